/*
 * A settings screen with a classic-style toggle and a day/night theme picker. onCreate binds the
 * views, sets the toggle icon from VideoJumpHelper's jump type, draws the theme rows through
 * switchDayNightModeSetting, and only then attaches the listeners. Each theme click is throttled
 * for 2000 ms under its own key. It writes the mode through ThemeConfig.Mode and redraws the rows,
 * and in some cases it restarts this activity without animation, setting RESULT_CODE_FOR_DAY_NIGHT
 * as the result. The toggle flips the AppPref flag "classic_series_style" unless "config_sd_style"
 * is 1.
 */
package com.brirenix.hanju.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.brirenix.hanju.app.BaseHJFragmentActivity
import com.brirenix.hanju.common.ThemeConfig
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.tools.click.ClickThrottle
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.tv_library.AppPref
import com.brirenix.hanju.jump.VideoJumpHelper
import com.bsy.hz.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class ClassicStyleSettingActivity : BaseHJFragmentActivity() {

    /**
     * 基础设置模块 开启/关闭 ImageView
     */
    private lateinit var mSwitch: ImageView

    private lateinit var mBack: RelativeLayout

    private lateinit var mDayNightModeSettingLL: LinearLayout

    /**
     * This container holds the day and night rows, and it is hidden while the mode follows the
     * system.
     */
    private lateinit var mDayNightModeSelectRL: RelativeLayout
    private lateinit var mDayNightModeFollowSystemIV: ImageView

    private lateinit var mDayModeSelectLL: LinearLayout
    private lateinit var mDayModeSelectIV: ImageView

    private lateinit var mNightModeSelectLL: LinearLayout
    private lateinit var mNightModeSelectIV: ImageView



    private fun initListener() {
        mBack.setOnClickListener { view ->
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        // A missing "config_sd_style" counts as 1 through the getInt default, so in that case the
        // toggle does nothing beyond tracking the click.
        mSwitch.setOnClickListener { view ->
            if (AppPref.getInt("config_sd_style", 1) == 1) {
                // config_sd_style 为 1 时不允许切换
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return@setOnClickListener
            }
            val isOn = AppPref.getBoolean("classic_series_style", false)
            AppPref.putBoolean("classic_series_style", !isOn)
            // isOn is the value before the flip, so a stored true is written as false and shows
            // the off icon, and a stored false shows the on icon.
            mSwitch.setImageResource(if (isOn) {
                R.mipmap.cache_setting_off
            } else {
                R.mipmap.cache_setting_on
            })
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        mDayNightModeFollowSystemIV.setOnClickListener { view ->
            if (!ClickThrottle.getInstance().isAllowed("follow_system_click", 2000L)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return@setOnClickListener
            }

            val currentMode = ThemeConfig.Mode.currentMode()
            val savedMode = ThemeConfig.Mode.savedMode()
            val defaultMode = ThemeConfig.Mode.defaultMode()
            // While the system dark mode is on, the follow-system switch refuses every change with
            // a toast, before any mode is written.
            if (ThemeConfig.Mode.isSystemDarkMode()) {
                ToastUtils2.show("系统深色模式已打开，若切换白天模式请先关闭系统深色模式")
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return@setOnClickListener
            }
            // Following the existing 0/1/2 codes: if the app is not following the system and the
            // saved mode differs from the default, it sets mode 2 and restarts. If it is not
            // following but the saved mode equals the default, it only stores 2 as the saved mode,
            // with no restart.
            if (currentMode != 2 && savedMode != defaultMode) {
                //有储存模式且不是跟随系统
                ThemeConfig.Mode.setMode(2)
                switchDayNightModeSetting()
                ToastUtils2.show(DimenUtils.getString(R.string.open_follow_system_hint))
                restartActivity()
            } else if (currentMode != 2) {
                ThemeConfig.Mode.setSavedMode(2)
                switchDayNightModeSetting()
                ToastUtils2.show(DimenUtils.getString(R.string.open_follow_system_hint))
            } else {
                // If the app is already following the system, turning it off keeps the current
                // look: night stores 1 as the saved mode, and day sets mode 0. Neither path
                // restarts the activity.
                ToastUtils2.show(DimenUtils.getString(R.string.close_follow_system_hint))
                if (ThemeConfig.Mode.isNightMode()) {
                    ThemeConfig.Mode.setSavedMode(1)
                } else {
                    ThemeConfig.Mode.setMode(0)
                }
                switchDayNightModeSetting()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        mDayModeSelectLL.setOnClickListener { view ->
            if (!ClickThrottle.getInstance().isAllowed("day_click", 2000L)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return@setOnClickListener
            }

            // The click only acts when night mode is on, so tapping day while already in day mode
            // changes nothing.
            if (ThemeConfig.Mode.isNightMode()) {
                ThemeConfig.Mode.setMode(0)
                switchDayNightModeSetting()
                restartActivity()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        mNightModeSelectLL.setOnClickListener { view ->
            if (!ClickThrottle.getInstance().isAllowed("night_click", 2000L)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return@setOnClickListener
            }

            // This mirrors the day row: it switches to mode 1 only when night mode is not already
            // active.
            if (!ThemeConfig.Mode.isNightMode()) {
                ThemeConfig.Mode.setMode(1)
                switchDayNightModeSetting()
                restartActivity()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    /**
     * The result is set before finish so that a caller that started this screen for a result gets
     * RESULT_CODE_FOR_DAY_NIGHT. A fresh instance is then started, so the layout inflates again
     * under the new theme, with the transition animation turned off.
     */
    private fun restartActivity() {
        setResult(RESULT_CODE_FOR_DAY_NIGHT, Intent())
        val intent = Intent(this, ClassicStyleSettingActivity::class.java)
        overridePendingTransition(0, 0)
        startActivity(intent)
        finish()
    }

    private fun switchDayNightModeSetting() {
        // 0：白天，1：夜间，2：跟随系统
        when(ThemeConfig.Mode.currentMode()) {
            0 -> {
                mDayNightModeFollowSystemIV.setImageResource(R.mipmap.cache_setting_off)
                mDayNightModeSelectRL.visibility = View.VISIBLE
                mDayModeSelectIV.setImageResource(R.mipmap.day_night_mode_select_icon)
                mNightModeSelectIV.setImageResource(R.mipmap.day_night_mode_un_select_icon)
            }
            1 -> {
                mDayNightModeFollowSystemIV.setImageResource(R.mipmap.cache_setting_off)
                mDayNightModeSelectRL.visibility = View.VISIBLE
                mNightModeSelectIV.setImageResource(R.mipmap.day_night_mode_select_icon)
                mDayModeSelectIV.setImageResource(R.mipmap.day_night_mode_un_select_icon)
            }
            2 -> {
                mDayNightModeFollowSystemIV.setImageResource(R.mipmap.cache_setting_on)
                mDayNightModeSelectRL.visibility = View.GONE
            }
        }
    }

    /**
     * The exit animation is turned off for every finish, including the one in restartActivity.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cache_setting_layout)
        setImmerseLayout(findViewById(R.id.top_fl), R.color.theme_color_ff5593_dark_2e2d2d)
        mSwitch = findViewById(R.id.cache_switch)
        mBack = findViewById(R.id.back_rl)

        findViewById<TextView>(R.id.setting_title_tv).text = DimenUtils.getString(R.string.advanced_setting)
        findViewById<TextView>(R.id.setting_item_tv).text = DimenUtils.getString(R.string.change_to_classic_style)

        mDayNightModeSettingLL = findViewById(R.id.day_night_mode_setting_ll)

        mDayNightModeSelectRL = findViewById(R.id.day_night_mode_select_rl)
        mDayNightModeFollowSystemIV = findViewById(R.id.day_night_mode_follow_system_iv)

        mDayModeSelectLL = findViewById(R.id.day_mode_select_ll)
        mDayModeSelectIV = findViewById(R.id.day_mode_select_iv)

        mNightModeSelectLL = findViewById(R.id.night_mode_select_ll)
        mNightModeSelectIV = findViewById(R.id.night_mode_select_iv)

        // The day/night section is forced visible, whatever its visibility is in the layout.
        mDayNightModeSettingLL.visibility = View.VISIBLE

        // The starting icon reflects the jump type, while the toggle listener reads and writes the
        // "classic_series_style" flag.
        val videoJumpType = VideoJumpHelper.getJumpType()
        if (videoJumpType == VideoJumpHelper.JUMP_TYPE_CLASSIC) {
            mSwitch.setImageResource(R.mipmap.cache_setting_on)
        } else {
            mSwitch.setImageResource(R.mipmap.cache_setting_off)
        }

        // The theme rows are drawn before the listeners are attached, so the first click already
        // sees icons that match the mode.
        switchDayNightModeSetting()

        initListener()
    }

    /**
     * RESULT_CODE_FOR_DAY_NIGHT is the code restartActivity passes to setResult.
     */
    companion object {
         const val REQUEST_CODE_FOR_DAY_NIGHT = 999
         const val RESULT_CODE_FOR_DAY_NIGHT = 9999
    }

}
