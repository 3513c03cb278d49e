/*
 * Shows the message list for one message type, either comments or likes. The type is read from the
 * "message_type" extra, and it picks three things: the page title, the MessageContentFragment
 * placed in fragment_container, and the parameter sent with the page-show event.
 */
package com.brirenix.hanju.ui.activity

import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView
import com.brirenix.hanju.app.BaseHJFragmentActivity
import com.brirenix.hanju.stats.EventParams
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.ui.fragments.MessageContentFragment
import com.ralmeza.common.base.stat.EventTracker
import com.bsy.hz.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

/**
 * 频道页面：评论 、 赞
 */
class ChannelActivity : BaseHJFragmentActivity() {

    private lateinit var mBackRL: RelativeLayout
    private lateinit var mTitleTV: TextView

    // 1：评论，2：赞
    private var mType = 1

    private fun initFragment() {
        val fragment = MessageContentFragment.create(mType)
        // commitAllowingStateLoss lets the replace go through even after the activity has saved
        // its state, at the cost that the transaction may be lost if the activity is later
        // restored.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commitAllowingStateLoss()
    }

    private fun initView() {
        mBackRL = findViewById(R.id.back_rl)
        mBackRL.setOnClickListener { view ->
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        mTitleTV = findViewById(R.id.title_tv)
        // Any type other than 1 or 2 leaves the title blank, but the fragment is still created
        // with that same type.
        mTitleTV.text = when(mType) {
            1 -> DimenUtils.getString(R.string.message_comment_name)
            2 -> DimenUtils.getString(R.string.message_like_name)
            else -> ""
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_like_or_comment_layout)
        setImmerseLayout(findViewById(R.id.status_bar_bg_fl), R.color.bg_color_ff5593_dark_2e2d2d)
        // The type must be read before initView and initFragment, because both of them read mType.
        // A missing extra gives 1, the comment list.
        mType = intent.getIntExtra("message_type", 1)
        initView()
        initFragment()
        EventTracker.track(this, "my_message_page_show", EventParams.build(mType))
    }

}
