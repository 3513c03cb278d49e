package com.brirenix.hanju.model.provider;

import com.brirenix.hanju.net.rx.RequestHelper;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.network.api.StatApi;

/**
 * Tells the server that a topic of a list was seen (shown or opened); the lists send each tid once.
 */
public class ReportProvider {

    /**
     * Holder idiom: INSTANCE is built when Holder is first loaded, on the first getInstance call.
     */
    public static class Holder {
        private static final ReportProvider INSTANCE = new ReportProvider();

        public static ReportProvider getInstance() {
            return INSTANCE;
        }
    }

    public void reportTopic(int tid) {
        // Sent every time it is called; sending each tid only once is up to the lists.
        RequestHelper.subscribe(ServiceFactory.create(StatApi.class).topicStat(tid));
    }
}
