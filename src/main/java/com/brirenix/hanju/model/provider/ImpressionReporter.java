/*
 * Builds one FeedReportItem per shown video and hands the report request, as a one-element list,
 * to RequestHelper; a null item or gvid sends nothing.
 */
package com.brirenix.hanju.model.provider;

import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model.net.bean.FeedReportItem;
import com.brirenix.hanju.net.rx.RequestHelper;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.network.api.FeedReportApi;

import java.util.Collections;

/**
 * Tells the server that a video of a list was shown (at: when, in seconds; span: the page).
 */
public class ImpressionReporter {

    /**
     * One shared instance, built when the class loads.
     */
    private static final ImpressionReporter INSTANCE = new ImpressionReporter();

    public static ImpressionReporter getInstance() {
        return INSTANCE;
    }

    public void report(HotVideoItem item, String source) {
        if (item == null || item.getGvid() == null) {
            return;
        }
        FeedReportItem report = new FeedReportItem();
        // Milliseconds are divided down to whole seconds, so 1700000123456 becomes "1700000123".
        report.setAt(String.valueOf(System.currentTimeMillis() / 1000));
        report.setGvid(item.getGvid());
        report.setSpan(source);
        RequestHelper.subscribe(ServiceFactory.create(FeedReportApi.class).report(Collections.singletonList(report)));
    }
}
