package com.brirenix.hanju.stat;

import com.brirenix.hanju.report.event.EventBuilder;

/**
 * A star's detail page shown, with where it was opened from.
 */
public class StatReporter {

    public static void reportDetailShow(int starId, String starName, String source) {
        // starId is sent as its decimal string. starName and source are passed on as given.
        EventBuilder.create("star_detail_show")
                .put("star_id", String.valueOf(starId))
                .put("star_name", starName)
                .put("source", source)
                .send();
    }
}
