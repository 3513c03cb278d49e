/*
 * Shows a two-button dialog whose layout, title, confirm label and content text come from the
 * fragment's arguments. onCreate applies a frameless theme, onCreateView picks the layout and
 * binds the views, and onActivityCreated fills in the text and wires the buttons. The view fields
 * are lateinit, so onCreateView must run before onActivityCreated touches them. The close button
 * stores false in mResultFromFrag and the confirm row stores true, each before calling
 * safeDismiss.
 */
package com.brirenix.hanju.ui.fragments.dialog.style

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.StyleRes
import com.brirenix.hanju.common.ColorUtils2
import com.bsy.hz.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class ExchangeVipDialogFragment : BaseDialogFragment() {

    private lateinit var mTitleTV: TextView
    private lateinit var mContentTV: TextView
    private lateinit var mConfirmTV: TextView
    private lateinit var mConfirmRL: RelativeLayout
    /**
     * Bound to the close RelativeLayout, not to a TextView.
     */
    private lateinit var mCancelTV: RelativeLayout

    /**
     * Captured from arguments in onCreateView and read again in onActivityCreated, so it stays
     * null when no arguments were set.
     */
    private var bundle: Bundle? = null
    /**
     * Default layout, replaced by the "layout" argument when one is present.
     */
    private var layoutId: Int = R.layout.exchange_vip_dialog_fragment

    protected val themeStyle: Int
        @StyleRes
        get() = R.style.DialogFragmentStyle

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        bundle?.let {
            mTitleTV.text = it.getString("title")
            mConfirmTV.text = it.getString("confirm")
            val contentStr = it.getString("content")
            val contentColorStart = it.getInt("contentColorStart", 0)
            val contentColorEnd = it.getInt("contentColorEnd", 0)
            // The span is only applied when the end index is above zero. For example, start 2 and
            // end 5 color the characters at indices 2 to 4, since the span is exclusive at both
            // ends.
            if (contentStr != null && contentColorEnd > 0) {
                val content = SpannableString(contentStr)
                content.setSpan(
                    ForegroundColorSpan(ColorUtils2.getColor(R.color.title_color_ff5593_dark_80_ff5593)),
                    contentColorStart,
                    contentColorEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                mContentTV.text = content
            } else {
                mContentTV.text = contentStr
            }
        }

        // The flag is set before safeDismiss, and the click is then reported to the Sensors
        // tracker.
        mCancelTV.setOnClickListener { view ->
            mResultFromFrag = false
            safeDismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        mConfirmRL.setOnClickListener { view ->
            mResultFromFrag = true
            safeDismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, themeStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        bundle = arguments
        bundle?.let {
            // Any substitute layout must contain all five view ids looked up below, or the
            // lateinit fields are bound to nothing.
            layoutId = it.getInt("layout", R.layout.exchange_vip_dialog_fragment);
        }
        // Passing false lets the dialog attach the view itself.
        val view = inflater.inflate(layoutId, container, false)
        mTitleTV = view.findViewById(R.id.exchange_vip_dialog_title_tv)
        mContentTV = view.findViewById(R.id.exchange_vip_content_tv)
        mConfirmRL = view.findViewById(R.id.exchange_vip_confirm_rl)
        mConfirmTV = view.findViewById(R.id.exchange_vip_confirm_tv)
        mCancelTV = view.findViewById(R.id.exchange_vip_dialog_close_rl)
        return view
    }
}
