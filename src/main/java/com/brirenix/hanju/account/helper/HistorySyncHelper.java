package com.brirenix.hanju.account.helper;

import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.network.api.FavoriteApi;
import com.brirenix.hanju.network.rx.RxHelper;
import com.brirenix.hanju.tv_library.AppPref;

/**
 * Sends the series of the local play records to the server; a sync that went through is the
 * "last_sync_history_time" the record pages wait a day after before pulling again.
 */
public class HistorySyncHelper {

    public static void sync(String sids) {
        // Only a reply with rescode 0 stamps the sync time; any other reply, or a failed request,
        // leaves the previous stamp as it was.
        RxHelper.subscribe(ServiceFactory.create(FavoriteApi.class).sync(sids), result -> {
            if (result.getRescode() == 0) {
                AppPref.putLong("last_sync_history_time", System.currentTimeMillis());
            }
        });
    }
}
