/*
 * A stateless singleton click listener, so one instance can serve any number of views. A tap opens
 * VipPayActivity with the source "我的" and logs my_message_click with source 6.
 */
package com.brirenix.hanju.ui.adapters

import android.view.View
import com.brirenix.hanju.stats.EventParams
import com.brirenix.hanju.ui.activity.VipPayActivity
import com.ralmeza.common.base.stat.EventTracker
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

object VnjoyNotifyClickListener : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(view: View) {
        VipPayActivity.startJump(view.context, "我的")
        EventTracker.track(view.context,
            "my_message_click",
            EventParams.sourceParams(6))
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
