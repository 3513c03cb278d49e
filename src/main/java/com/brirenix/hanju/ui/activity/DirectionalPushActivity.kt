/*
 * Shows a settings screen with one on/off switch, saved as a boolean under the key
 * "directional_push_setting", which defaults to true when nothing is stored. onCreate loads the
 * stored value into mOpenDirectionalPush before initView runs, so the first switch image matches
 * it. Each click flips the field, saves it, redraws the switch and sends a tracking event.
 */
package com.brirenix.hanju.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.brirenix.hanju.app.BaseHJFragmentActivity
import com.brirenix.hanju.common.ThemeConfig
import com.brirenix.hanju.tv_library.AppPref
import com.ralmeza.common.base.stat.EventTracker
import com.bsy.hz.R

class DirectionalPushActivity : BaseHJFragmentActivity() {

    private var mOpenDirectionalPush: Boolean = true

    private lateinit var mSwitchIV: ImageView

    private lateinit var mIconIV: ImageView

    private lateinit var mBackView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_directional_push_layout)
        setImmerseLayout(findViewById(R.id.top_fl), R.color.theme_color_ff5593_dark_2e2d2d)
        // This must run before initView, because initView calls initSwitchIV, which draws from
        // this field; loading it later would show a stored false as on until the first click.
        mOpenDirectionalPush = AppPref.get("directional_push_setting", true)

        initView()
        initListener()
    }

    private fun initListener() {
        mSwitchIV.setOnClickListener {
            // The switch is flipped, saved and redrawn before tracking, so the tracked label
            // always describes the new state, not the one that was clicked away.
            mOpenDirectionalPush = !mOpenDirectionalPush
            AppPref.put("directional_push_setting", mOpenDirectionalPush)
            initSwitchIV()
            EventTracker.track(this@DirectionalPushActivity, "targeted_ad_switch_clicked",
                if(mOpenDirectionalPush) "开启" else "关闭")
        }

        mBackView.setOnClickListener { finish() }
    }

    private fun initSwitchIV() {
        mSwitchIV.setImageResource(if (mOpenDirectionalPush) R.mipmap.cache_setting_on else R.mipmap.cache_setting_off)
    }

    private fun initView() {
        mIconIV = findViewById(R.id.directional_push_icon_iv)
        mSwitchIV = findViewById(R.id.switch_iv)
        mBackView = findViewById(R.id.back_view)
        // The icon is picked once, when the screen is created, so it does not follow a night-mode
        // change made while the screen is open.
        mIconIV.setImageResource(if (ThemeConfig.Mode.isNightMode()) R.mipmap.directional_push_icon_night else R.mipmap.directional_push_icon_day)
        initSwitchIV()
    }
}
