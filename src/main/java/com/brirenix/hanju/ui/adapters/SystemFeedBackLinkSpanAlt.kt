/*
 * Same behavior as SystemFeedBackLinkSpan: the text is underlined in a fixed theme color, and a
 * tap opens SimpleWebViewActivity with the span's url before the click is sent to analytics.
 */
package com.brirenix.hanju.ui.adapters

import android.content.Intent
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.brirenix.hanju.common.ColorUtils2
import com.brirenix.hanju.contribute.ui.SimpleWebViewActivity
import com.bsy.hz.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class SystemFeedBackLinkSpanAlt(private val url: String) : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        ds.color = ColorUtils2.colorInt(R.color.title1_color_000000_dark_cccccc)
        ds.isUnderlineText = true
        ds.clearShadowLayer()
    }

    @SensorsDataInstrumented
    override fun onClick(widget: View) {
        val intent = Intent()
        // The extras, web_type 11 and web_url, match SystemFeedBackLinkSpan's, so either span
        // opens the same page for the same url.
        intent.putExtra("web_type", 11)
        intent.putExtra("web_url", url)
        intent.setClass(widget.context, SimpleWebViewActivity::class.java)
        widget.context.startActivity(intent)
        SensorsDataAutoTrackHelper.trackViewOnClick(widget)
    }
}
