/*
 * Shows the live room's web page by putting a MallFragment, loaded with the passed URL, into the
 * layout, and links it to the LivePlayViewModel of the activity that opened it. startActivity
 * stores that launcher in a static field, and onCreate reads it to fetch the shared view model. If
 * startActivity was not used, the view model stays null and coupon calls do nothing. A coupon is
 * claimed through the view model, after which the fragment is told and the stored coupon id is
 * cleared.
 */
package com.ixvolio.mallsdk.live

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.ixvolio.mallsdk.R
import com.ixvolio.mallsdk.common.event.LivePlayFinishEvent
import com.ixvolio.mallsdk.common.ui.BaseActivity
import com.ixvolio.mallsdk.immersionbar.ImmersionBar
import com.ixvolio.mallsdk.live.floating.FloatingLiveRoomView
import com.ixvolio.mallsdk.mall.MallFragment
import org.greenrobot.eventbus.Subscribe

/**
 * 直播间web页面
 */
class LiveRoomWebActivity : BaseActivity() {

    companion object {

        const val TAG = "LiveRoomWebActivity"

        const val EXTRA_URL = "url"
        const val EXTRA_ROOM_ID = "extra_room_id"

        /**
         * Written only by startActivity; onCreate uses it as the view model owner, and onResume
         * checks its type.
         */
        var fromContext: AppCompatActivity? = null

        fun startActivity(context: AppCompatActivity, url: String, roomId: String?) {
            fromContext = context
            val intent = Intent(context, LiveRoomWebActivity::class.java).apply {
                putExtra(EXTRA_URL, url)
                putExtra(EXTRA_ROOM_ID, roomId)
            }
            context.startActivity(intent)
        }
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .fullScreen(false)
            .transparentStatusBar()
            .navigationBarEnable(true)
            .navigationBarColor(R.color.white)
            .autoNavigationBarDarkModeEnable(true)
            .init()
    }

    private var mRoomId: String? = null
    private var mViewModel: LivePlayViewModel? = null

    fun getReceiveLiveCouponId(): String? {
        return mViewModel?.receiveLiveCouponId
    }

    private var mallFragment: MallFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_live_room_web)
        // A missing URL becomes an empty string, so the fragment never gets null.
        val url = intent.getStringExtra(EXTRA_URL) ?: ""
        mRoomId = intent.getStringExtra(EXTRA_ROOM_ID)
        mallFragment = MallFragment.newInstance(url, true)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.mall_frag_container, mallFragment!!)
        transaction.commit()
        fromContext?.let {
            // Scoping the provider to the launcher returns the LivePlayViewModel already held by
            // that activity, so both screens share coupon state.
            mViewModel = ViewModelProvider(it, ViewModelProvider.NewInstanceFactory()).get(
                LivePlayViewModel::class.java
            )
        }
    }

    @Subscribe
    fun onLivePlayFinishEvent(event: LivePlayFinishEvent?) {
        finish()
    }

    override fun onResume() {
        super.onResume()
        if (fromContext is LivePlayActivity) {
            mRoomId?.let {
                // This runs on every resume, so add can get the same room id more than once.
                FloatingLiveRoomView.get().add(it)
            }
        }
    }

    fun receiveLiveCoupon(couponId: String) {
        // With no view model, the success callback never runs and the coupon id stays as it was.
        if (mViewModel == null) return
        mViewModel?.let {
            it.receiveLiveCoupon(couponId) {
                mallFragment?.onPickFollowCoupon(couponId)
                // Clearing the id after the coupon call succeeds means getReceiveLiveCouponId
                // returns an empty string, not null, once the coupon is handled.
                setReceiveLiveCouponIdEmpty()
            }
        }
    }

    fun setReceiveLiveCouponIdEmpty() {
        mViewModel?.let {
            it.receiveLiveCouponId = ""
        }
    }
}
