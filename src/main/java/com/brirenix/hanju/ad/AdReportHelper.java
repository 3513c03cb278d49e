package com.brirenix.hanju.ad;

import android.net.Uri;
import android.text.TextUtils;

import com.ralmeza.common.advertisement.report.AdStatsReporter;

/**
 * Reports an owner ad's show or click to the app's own ad stats URL (the ad's rpbaoyun), with the
 * ad and material ids.
 */
public class AdReportHelper {

    public static void report(String url, int aid, int mid, boolean show, boolean click) {
        // With no stats URL the event is not reported at all.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon()
                .appendQueryParameter("aid", String.valueOf(aid))
                .appendQueryParameter("mid", String.valueOf(mid));
        // The flags are independent: both true sends show=1 and click=1 in one request, and both
        // false sends only aid and mid.
        if (show) {
            builder.appendQueryParameter("show", "1");
        }
        if (click) {
            builder.appendQueryParameter("click", "1");
        }
        AdStatsReporter.report(builder.build().toString());
    }
}
