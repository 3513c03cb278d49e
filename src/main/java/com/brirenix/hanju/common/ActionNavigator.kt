package com.brirenix.hanju.common

import android.content.Context
import com.brirenix.hanju.model2.data.parse.SvrAction
import com.ralmeza.common.base.stat.EventTracker

/**
 * Opens what a home block's "more" entry points at (its SvrAction); type 0 opens nothing.
 */
object ActionNavigator {

    fun handleAction(context: Context, action: SvrAction?, blocksPos: Int?, source: String?) {
        if (action == null || action.type == 0) {
            return
        }
        ActionRouter.route(context, action.type, action.url, source, "block_more")
        val params = HashMap<String, String>()
        params["position"] = blocksPos?.toString() ?: ""
        params["source"] = source ?: ""
        EventTracker.track(context, "block_more_click", params)
    }
}
