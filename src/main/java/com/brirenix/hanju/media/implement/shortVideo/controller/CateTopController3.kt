/*
 * Builds the top bar of the landscape short-video player: a back button, the video title, hidden
 * cast and share buttons, a settings button, and a battery and clock readout. initViews inflates
 * and binds the views, hides buttons, wires clicks and registers battery and minute-tick receivers
 * on the context. init later sets the title and attaches the controller once to the video view's
 * lifecycle. On ON_DESTROY, onDestroy unregisters both receivers and detaches the controller.
 * Share and settings clicks send numeric event codes through mCallback, except in multi-window
 * mode, where a toast is shown instead.
 */
package com.brirenix.hanju.media.implement.shortVideo.controller

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.brirenix.hanju.common.BatteryViewUpdater
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.common.ViewSizer
import com.brirenix.hanju.module.time.TimeFormatUtils
import com.brirenix.hanju.tv_library.common.MultiWindowUtil
import com.brirenix.hanju.youngmode.manager.YoungModeManager
import com.brirenix.tv.controller.AbsTopController
import com.brirenix.tv.player.ControllerCallback
import com.brirenix.tv.info.VideoInfo
import com.ralmeza.common.base.stat.EventTracker
import com.bsy.hz.R

class CateTopController3 : AbsTopController, LifecycleObserver {


    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private lateinit var mTopLL: LinearLayout
    private lateinit var mBackRL: RelativeLayout
    private lateinit var mTitleTV: TextView
    private lateinit var mDlnaRL: RelativeLayout
    private lateinit var mShareRL: RelativeLayout
    private lateinit var mSettingRL: RelativeLayout

    private lateinit var mBatteryLevelTV: TextView
    private lateinit var mChargingIV: ImageView
    private lateinit var mTimeTV: TextView

    /**
     * Kept so onDestroy can unregister the exact instance that was registered; it stays null until
     * initViews runs.
     */
    private var mBatteryBroadcastReceiver: BatteryBroadcastReceiver? = null

    private var mTimeBroadcastReceiver: TimeBroadcastReceiver? = null

    /**
     * Stays null until a lifecycle owner is found, so a later init call can retry the lookup.
     */
    private var mLifecycleOwner: LifecycleOwner? = null

    /**
     * mTitleTV is lateinit, so initViews must run before this method or the title assignment
     * throws.
     */
    @SuppressLint("SetTextI18n")
    override fun init(info: VideoInfo) {
        initLifecycleOwner()
        mTitleTV.text = info.title
    }

    override fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.landscape_short_video_top_controller, this)

        mTopLL = findViewById(R.id.landscape_short_video_top_ll)
        mBackRL = findViewById(R.id.landscape_short_video_back_rl)
        mTitleTV = findViewById(R.id.landscape_short_video_title_tv)
        mDlnaRL = findViewById(R.id.landscape_short_video_dlna_rl)
        mShareRL = findViewById(R.id.landscape_short_video_share_rl)
        mSettingRL = findViewById(R.id.landscape_short_video_settings_rl)

        mBatteryLevelTV = findViewById(R.id.landscape_short_video_battery_tv)
        mChargingIV = findViewById(R.id.be_charging_iv)
        mTimeTV = findViewById(R.id.landscape_short_video_time_tv)
        // ACTION_TIME_TICK fires only at each minute boundary, so the clock is filled here rather
        // than left blank until the first tick.
        mTimeTV.text = TimeFormatUtils.formatTime(System.currentTimeMillis())

        //短视频隐藏DLNA按钮
        mDlnaRL.visibility = View.GONE

        // The share button ends up hidden in every mode by the line after this block, so young
        // mode only changes the settings button.
        if (YoungModeManager.isYoungMode()) {
            mShareRL.visibility = View.GONE
            mSettingRL.visibility = View.GONE
        }
        mShareRL.visibility = View.GONE

        initListener()
        initBatteryReceiver()
        initTimeReceiver()
    }

    /**
     * The back and share handlers cast context to Activity, so the controller must be hosted in an
     * Activity context or a click throws ClassCastException.
     */
    private fun initListener() {
        mBackRL.setOnClickListener {
            (context as Activity).onBackPressed()
        }
        mDlnaRL.setOnClickListener {
            mCallback?.onEvent(6, null)
            EventTracker.track(context, "airplay_clicked")
        }
        mShareRL.setOnClickListener {
            if (MultiWindowUtil.isInMultiWindow(context as Activity)) {
                ToastUtils2.show(R.string.forbid_click_in_multi_window)
            } else {
                // The share and settings buttons send different codes, 7 and 102; only the
                // settings event puts a "key" entry in its bundle.
                mCallback?.onEvent(7, Bundle())
            }
        }
        mSettingRL.setOnClickListener {
            if (MultiWindowUtil.isInMultiWindow(context as Activity)) {
                ToastUtils2.show(R.string.forbid_click_in_multi_window)
            } else {
                val bundle = Bundle()
                bundle.putString("key", "video_setting")
                mCallback?.onEvent(102, bundle)
            }
        }
    }

    private fun initBatteryReceiver() {
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
        // state as soon as it is registered, without waiting for a change.
        val batteryFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        mBatteryBroadcastReceiver = BatteryBroadcastReceiver()
        context.registerReceiver(mBatteryBroadcastReceiver, batteryFilter)
    }

    private fun initTimeReceiver() {
        val timeFilter = IntentFilter(Intent.ACTION_TIME_TICK)
        mTimeBroadcastReceiver = TimeBroadcastReceiver()
        context.registerReceiver(mTimeBroadcastReceiver, timeFilter)
    }

    override fun resizeTopController(videoViewWidth: Int, videoViewHeight: Int) {
        super.resizeTopController(videoViewWidth, videoViewHeight)
        // The superclass resize runs first, then the inner bar is fitted to the same video
        // dimensions.
        ViewSizer.resize(mTopLL, videoViewWidth, videoViewHeight)
    }

    inner class BatteryBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Both the level text and the charging icon are derived from the same battery intent.
            BatteryViewUpdater.update(mBatteryLevelTV, mChargingIV, intent)
        }
    }

    inner class TimeBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            mTimeTV.text = TimeFormatUtils.formatTime(System.currentTimeMillis())
        }
    }

    private fun initLifecycleOwner() {
        // The guard keeps repeated init calls from adding this observer twice. If the video view
        // or its owner is missing, the field stays null and the lookup runs again on the next
        // init.
        if (mLifecycleOwner == null) {
            mLifecycleOwner = getOwnerControllerVideoView()?.lifecycleOwner
            mLifecycleOwner?.lifecycle?.addObserver(this)
        }
    }

    /**
     * Only called if initLifecycleOwner registered this object with a lifecycle, because nothing
     * else calls this method.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        mBatteryBroadcastReceiver?.apply {
            context.unregisterReceiver(this)
        }

        mTimeBroadcastReceiver?.apply {
            context.unregisterReceiver(this)
        }

        // Removing the observer last means the lifecycle no longer holds this view after the
        // receivers are released.
        mLifecycleOwner?.lifecycle?.removeObserver(this)

    }
}
