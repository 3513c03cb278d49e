package com.brirenix.hanju.report.event;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One SensorsData event: its name and the properties the page puts on it. A property put again
 * is replaced, so a builder kept by a page can be sent more than once with new values.
 */
public class EventBuilder {

    private final String mEventName;
    /**
     * The properties are kept across sends, so any property not put again carries over to the next
     * send.
     */
    private final JSONObject mProperties = new JSONObject();

    private EventBuilder(String eventName) {
        mEventName = eventName;
    }

    public static EventBuilder create(String eventName) {
        return new EventBuilder(eventName);
    }

    /**
     * A null value leaves the property out.
     */
    public EventBuilder put(String key, Object value) {
        try {
            // JSONObject.put throws for a NaN or infinite number. That property is then left out,
            // and the rest still go.
            mProperties.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public void send() {
        try {
            // A copy, as the SDK may read the properties after later puts on this builder.
            SensorsDataAPI.sharedInstance().track(mEventName, new JSONObject(mProperties.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
