/*
 * Shows a dialog that guides the user through binding a phone number and reports which of three
 * options they picked. onCreate reads an optional SvrChangePhoneInfo from the arguments,
 * onCreateView inflates the layout and finds the three clickable views, and onActivityCreated
 * attaches their click handlers. Android runs these in that order, so the lateinit views are set
 * before any listener uses them. Each handler stores a ChangePhoneResult in mResultFromFrag,
 * holding its code and the same info object, then dismisses the dialog and reports the click to
 * Sensors Data.
 */
package com.brirenix.hanju.ui.fragments.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.brirenix.hanju.model2.data.parse.ChangePhoneResult
import com.brirenix.hanju.model2.data.parse.SvrChangePhoneInfo
import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment
import com.bsy.hz.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class BindPhoneGuideDialogFragment : BaseDialogFragment() {

    private lateinit var mCloseRL: RelativeLayout
    private lateinit var mChangeTV:TextView
    private lateinit var mContinueTV:TextView

    /**
     * Null when there are no arguments or the "changePhoneInfo" entry is missing or has another
     * type.
     */
    private var mSvrChangePhoneInfo: SvrChangePhoneInfo? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        DialogWindowHelper.setWindowBackground(this, R.color.transparent)

        // Result codes: 1 = closed, 2 = change phone, 3 = continue binding
        mCloseRL.setOnClickListener {
            mResultFromFrag = ChangePhoneResult(1,mSvrChangePhoneInfo)
            safeDismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        mChangeTV.setOnClickListener {
            mResultFromFrag = ChangePhoneResult(2,mSvrChangePhoneInfo)
            safeDismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        mContinueTV.setOnClickListener {
            mResultFromFrag = ChangePhoneResult(3,mSvrChangePhoneInfo)
            safeDismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.DialogFragmentStyle)
        // The safe cast as? gives null instead of throwing when the stored value is not a
        // SvrChangePhoneInfo.
        mSvrChangePhoneInfo = arguments
                ?.run { getSerializable("changePhoneInfo") }
                as? SvrChangePhoneInfo
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_bind_phone_guide_layout, container, false)
        mCloseRL = view.findViewById(R.id.bind_phone_guide_close_rl)
        mChangeTV = view.findViewById(R.id.change_bind_phone_tv)
        mContinueTV = view.findViewById(R.id.continue_bind_phone_tv)
        return view
    }

}
