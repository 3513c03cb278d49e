/*
 * Shows a full-screen, frameless dialog that gives either the user's VIP level notice or a prompt
 * to buy VIP. The level, VIP type, status and a grade-detail URL arrive as fragment arguments,
 * which onCreate reads with defaults. After the views are bound, onActivityCreated picks one of
 * two text sets. The action button later tests the same condition, so the text shown and the
 * action taken always match. Both the cancel and action buttons dismiss the dialog.
 */
package com.brirenix.hanju.ui.fragments.dialog.style

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brirenix.hanju.contribute.ui.SimpleWebViewActivity
import com.brirenix.hanju.utils.res.ResUtil
import com.brirenix.hanju.ui.activity.VipPayActivity
import com.brirenix.hanju.ui.fragments.dialog.tools.DialogFragmentAligner
import com.bsy.hz.R

class VipLevelNotifyDialogFragment : BaseDialogFragment() {

    private var mLevel = 0
    private var mVipType = 0
    /**
     * Defaults to 1 when the argument is absent, so a missing status counts as active whenever the
     * VIP type is nonzero.
     */
    private var mVipStatus = 1
    private var mVnjoyGradeDetail = ""

    private lateinit var mTitleTV: TextView
    private lateinit var mHintTV: TextView
    private lateinit var mCancelTV: TextView
    private lateinit var mUpgradeStrategyTV: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle is called in onCreate because it must run before the dialog itself is created.
        setStyle(STYLE_NO_FRAME, R.style.DialogFragmentStyle)
        mLevel = arguments?.getInt("level", 0) ?: 0
        mVipType = arguments?.getInt("vip_type", 0) ?: 0
        mVipStatus = arguments?.getInt("vip_status", 1) ?: 1
        mVnjoyGradeDetail = arguments?.getString("vnjoyGradeDetail", "") ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.vip_level_notify_layout, container, false)
        mTitleTV = view.findViewById(R.id.vip_level_hint_title_tv)
        mHintTV = view.findViewById(R.id.vip_level_hint_tv)
        mCancelTV = view.findViewById(R.id.vip_cancel_tv)
        mUpgradeStrategyTV = view.findViewById(R.id.vip_upgrade_strategy_tv)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        DialogFragmentAligner.alignFullScreen(this)
        // Example: type 2, status 1 and level 3 give a level title and hint formatted with 3. Type
        // 0 shows the buy texts whatever the status is.
        if (mVipType != 0 && mVipStatus == 1) {
            mTitleTV.text = String.format(ResUtil.getStringValue(R.string.vip_level_hint_title), mLevel)
            mHintTV.text = String.format(ResUtil.getStringValue(R.string.vip_level_hint), mLevel)
            mUpgradeStrategyTV.text = ResUtil.getStringValue(R.string.vip_upgrade_strategy)
        } else {
            mTitleTV.text = ResUtil.getStringValue(R.string.vip_buy_hint_title)
            mHintTV.text = ResUtil.getStringValue(R.string.vip_buy_hint)
            mUpgradeStrategyTV.text = ResUtil.getStringValue(R.string.vip_buy_button)
        }

        mCancelTV.setOnClickListener {
            safeDismiss()
        }
        // Members open the grade-detail page in SimpleWebViewActivity with web type 6, and
        // everyone else goes to VipPayActivity with a fixed source label. In both branches the
        // dialog is dismissed after the launch.
        mUpgradeStrategyTV.setOnClickListener {

            if (mVipType != 0 && mVipStatus == 1) {
                val intent = Intent(context, SimpleWebViewActivity::class.java)
                intent.putExtra("web_type", 6)
                intent.putExtra("web_url", mVnjoyGradeDetail)
                startActivity(intent)
            } else {
                VipPayActivity.startJump(context, "弹幕发送")
            }
            safeDismiss()
        }
    }
}
