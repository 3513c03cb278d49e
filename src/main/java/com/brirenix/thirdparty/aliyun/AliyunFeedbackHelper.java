/*
 * Registers the app with the Aliyun feedback SDK, attaches the user's id, channel, token and
 * sub-channel as extra info, and starts the feedback screen.
 */
package com.brirenix.thirdparty.aliyun;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets up Aliyun user feedback with the app's key and the user's details, and opens the feedback
 * page.
 */
public class AliyunFeedbackHelper {

    public static void init(Application application, String appKey, String appSecret, String userId,
                            String channel, String token, String subChannel) {
        FeedbackAPI.init(application, appKey, appSecret);
        JSONObject extInfo = new JSONObject();
        try {
            extInfo.put("userId", userId);
            extInfo.put("channel", channel);
            extInfo.put("token", token);
            extInfo.put("subChannel", subChannel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The extra info is set even if a put failed, with whichever fields were added before the
        // failure.
        FeedbackAPI.setAppExtInfo(extInfo);
    }

    public static void openFeedback(Activity activity) {
        activity.startActivity(new Intent(activity, AliyunFeedbackActivity.class));
    }
}
