/*
 * A clickable text span that only restyles its text and records the click with the analytics
 * helper; it opens nothing.
 */
package com.brirenix.hanju.ui.adapters

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.brirenix.hanju.common.ColorUtils2
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class MessageColorLinkSpan(private val color: Int) : ClickableSpan() {
    /**
     * The tint comes from ColorUtils2.colorInt on the constructor value, and underline and shadow
     * are removed.
     */
    override fun updateDrawState(ds: TextPaint) {
        ds.color = ColorUtils2.colorInt(color)
        ds.isUnderlineText = false
        ds.clearShadowLayer()
    }

    @SensorsDataInstrumented
    override fun onClick(widget: View) {
        SensorsDataAutoTrackHelper.trackViewOnClick(widget)
    }
}
