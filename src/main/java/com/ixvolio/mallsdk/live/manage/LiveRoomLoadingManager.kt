/*
 * Full-screen loading layer for the live room, built on ScreenView, with a close button and an
 * animated progress image. initialize inflates the layout and caches the image and its
 * AnimationDrawable. onShow and onHide then start or stop that animation and toggle the image's
 * visibility.
 */
package com.ixvolio.mallsdk.live.manage

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.ImageView
import com.ixvolio.mallsdk.R
import com.ixvolio.mallsdk.common.event.LivePlayFinishEvent
import com.ixvolio.mallsdk.common.ui.BaseActivity
import com.ixvolio.mallsdk.common.ui.ScreenView
import com.ixvolio.mallsdk.common.utils.ScreenUtils
import com.ixvolio.mallsdk.common.utils.getDp
import org.greenrobot.eventbus.EventBus

/**
 * 直播间ScreenView
 */
class LiveRoomLoadingManager constructor(activity: BaseActivity) : ScreenView(activity) {

    override fun initialize() {
        inflateRoot(R.layout.layout_live_room_loading)

        val statusHeight = ScreenUtils.getStatusHeight(activity)
        // Top padding equal to the status bar height plus 10 dp keeps the button below the status
        // bar.
        containerView.findViewById<ImageView>(R.id.live_close_btn)
            .setPadding(0, statusHeight + 10.getDp(), 0, 0)
        containerView.findViewById<ImageView>(R.id.live_close_btn)
            .setOnClickListener {
                // The event is posted before the activity finishes, so subscribers learn of the
                // exit.
                EventBus.getDefault().post(LivePlayFinishEvent())
                activity.finish()
            }

        this.mProgressView = root.findViewById(R.id.progress_view)
        mProgressView?.setImageResource(R.drawable.idolyc_header_loading)
        // The drawable must be an AnimationDrawable for this cast to succeed.
        this.mProgressDrawable = mProgressView?.drawable as AnimationDrawable
    }

    //禁用返回 键关闭window
    override fun enableBackPressHide(): Boolean {
        return false
    }

    private var mProgressView: ImageView? = null
    private var mProgressDrawable: AnimationDrawable? = null

    override fun onHide(byBackPress: Boolean) {
        super.onHide(byBackPress)
        mProgressDrawable?.stop()
        mProgressView?.visibility = View.GONE
    }

    override fun onShow() {
        super.onShow()
        mProgressView?.visibility = View.VISIBLE
        mProgressDrawable?.start()
    }

}
