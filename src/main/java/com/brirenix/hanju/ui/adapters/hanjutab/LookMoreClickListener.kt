/*
 * Opens MyChaseDramaActivity when a view is clicked, then logs the click with EventTracker and the
 * Sensors Data helper. The listener holds no state, so the companion object exposes one instance
 * for callers to share.
 */
package com.brirenix.hanju.ui.adapters.hanjutab

import android.content.Intent
import android.view.View

import com.brirenix.hanju.ui.activity.MyChaseDramaActivity
import com.ralmeza.common.base.stat.EventTracker
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import org.litepal.LitePalApplication

internal class LookMoreClickListener : View.OnClickListener {
    companion object {
        val instance = LookMoreClickListener()
    }

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        v.context.startActivity(Intent(v.context, MyChaseDramaActivity::class.java))
        // The event is logged with the application context from LitePal rather than the clicked
        // view's context.
        EventTracker.track(LitePalApplication.getContext(), "index_section_myfav_click")
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
