package com.brirenix.hanju.ui.adapters

import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

// Only reports the click to the analytics SDK; the view has no action of its own.
internal object ViewClickTracker : View.OnClickListener {
    /**
     * The annotation marks this listener as already instrumented, so the SDK does not track the
     * click twice.
     */
    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
