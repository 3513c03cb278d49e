package com.brirenix.hanju.model.provider

import com.brirenix.hanju.net.rx.RequestHelper
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.network.api.StatApi

/**
 * Tells the server that a block (mid) of a page (gid: 1 韩剧 tab, 3 推荐 tab, or the media
 * page's group) was shown or clicked.
 */
object StatProvider {

    @JvmStatic
    fun reportStat(gid: Int, mid: Int, show: Boolean, click: Boolean) {
        // Flags are sent as 1 or 0: a show without a click sends 1, 0.
        RequestHelper.subscribe(ServiceFactory.create(StatApi::class.java)
                .blockStat(gid, mid, if (show) 1 else 0, if (click) 1 else 0))
    }
}
