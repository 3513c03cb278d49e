/*
 * Fires an ad's show or click tracking URL as an asynchronous GET. reportShow and reportClick take
 * the URL from the ad's report-URL holder and pass it to report. report skips empty URLs and URLs
 * it cannot parse, and throws away any reply.
 */
package com.ralmeza.common.advertisement.report;

import android.text.TextUtils;
import android.util.Log;

import com.ralmeza.common.advertisement.bean.owner.OwnerAdInfo;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Calls an ad's impression and click tracking URLs (a plain GET whose answer is ignored).
 */
public class AdStatsReporter {

    /**
     * One client serves every report, so all calls share its connection pool and dispatcher
     * threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void report(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Request request;
        // OkHttp's builder throws IllegalArgumentException for a URL it cannot parse, such as one
        // without an http or https scheme, so the report is logged and dropped.
        try {
            request = new Request.Builder().url(url).get().build();
        } catch (IllegalArgumentException e) {
            Log.e("zxf", "bad report url " + url);
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("zxf", "ad report failed", e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closing the response hands its connection back to the pool, since the body is
                // never read.
                response.close();
            }
        });
    }

    public static void reportShow(OwnerAdInfo adInfo) {
        if (adInfo != null && adInfo.getReportUrl() != null) {
            report(adInfo.getReportUrl().getRpshow());
        }
    }

    public static void reportClick(OwnerAdInfo adInfo) {
        if (adInfo != null && adInfo.getReportUrl() != null) {
            report(adInfo.getReportUrl().getRpclick());
        }
    }
}
