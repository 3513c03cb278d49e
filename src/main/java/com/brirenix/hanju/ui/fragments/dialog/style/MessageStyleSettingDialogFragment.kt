/*
 * Shows a full-screen dialog with a transparent background and number, dot and cancel choices.
 * Picking a style writes it to AppPref, sets it as the result and dismisses; cancel dismisses with
 * no result.
 */
package com.brirenix.hanju.ui.fragments.dialog.style

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brirenix.hanju.tv_library.AppPref
import com.brirenix.hanju.ui.fragments.dialog.DialogWindowHelper
import com.brirenix.hanju.ui.fragments.dialog.tools.DialogFragmentAligner
import com.bsy.hz.R

/**
 * 消息提醒样式：数字提醒或红点提醒，保存在参数 "style_key" 所给的 AppPref 键下（true = 数字）。
 */
class MessageStyleSettingDialogFragment : BaseDialogFragment() {

    private var mStyleKey: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.HotVideoMoreFragmentStyle)
        // Without this argument nothing is written, but the pick is still the result.
        mStyleKey = arguments?.getString("style_key")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_message_style_setting, container, false)
        view.findViewById<TextView>(R.id.message_style_number_tv).setOnClickListener { save(true) }
        view.findViewById<TextView>(R.id.message_style_dot_tv).setOnClickListener { save(false) }
        view.findViewById<TextView>(R.id.cancel_tv).setOnClickListener { safeDismiss() }
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Window changes wait for onActivityCreated, when the dialog exists.
        DialogFragmentAligner.alignFullScreen(this)
        DialogWindowHelper.setWindowBackground(this, R.color.transparent)
    }

    private fun save(isNumberStyle: Boolean) {
        mStyleKey?.let { AppPref.putBoolean(it, isNumberStyle) }
        // Set before dismissing so the dismiss callback can read the choice.
        mResultFromFrag = isNumberStyle
        safeDismiss()
    }
}
