/*
 * Shows a centered follow-coupon dialog for a live room. It closes after a five-second countdown,
 * when the close icon is tapped, when a ShowLiveRoomCompleteEvent arrives on the default EventBus,
 * or once a follow and coupon claim succeed. showPopupWindow fills the views from the view model's
 * room info and starts the timer. onViewCreated subscribes to the bus, and onDismiss cancels the
 * timer and unsubscribes.
 */
package com.ixvolio.mallsdk.live.dialog

import android.animation.Animator
import android.content.Context
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.ixvolio.mallsdk.R
import com.ixvolio.mallsdk.common.MallContext
import com.ixvolio.mallsdk.common.event.ShowLiveRoomCompleteEvent
import com.ixvolio.mallsdk.common.utils.gone
import com.ixvolio.mallsdk.common.utils.showToast
import com.ixvolio.mallsdk.customview.FollowAnimationButton
import com.ixvolio.mallsdk.customview.OppoSansTextView
import com.ixvolio.mallsdk.live.LivePlayViewModel
import com.ixvolio.mallsdk.razerdp.basepopup.BasePopupWindow
import com.ixvolio.mallsdk.razerdp.util.animation.AlphaConfig
import com.ixvolio.mallsdk.razerdp.util.animation.AnimationHelper
import com.ixvolio.mallsdk.razerdp.util.animation.ScaleConfig
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 关注优惠券弹框
 */
class FollowCouponPopup(context: Context) : BasePopupWindow(context) {
    //倒计时
    private var countDownTimer: CountDownTimer? = null

    /**
     * Outside touches neither pass through nor close the dialog.
     */
    init {
        popupGravity = Gravity.CENTER
        isOutSideTouchable = false
        isOutSideDismiss = false
    }

    //注册事件
    private fun registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    //解绑事件
    private fun unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onCreateContentView(): View = createPopupById(R.layout.layout_follow_coupon_popup)

    override fun onCreateDismissAnimation(): Animation = AnimationHelper.asAnimation().withAlpha(AlphaConfig.OUT).toDismiss().apply { duration = 300 }

    override fun onCreateShowAnimator(): Animator = AnimationHelper.asAnimator().withScale(ScaleConfig.CENTER).toShow().setDuration(250).apply { interpolator = OvershootInterpolator() }

    override fun onDismiss() {
        super.onDismiss()
        // Cancelling here stops a pending onFinish from calling dismiss again.
        countDownTimer?.cancel()
        countDownTimer = null

        unregisterEventBus()
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        registerEventBus()
    }

    /**
     * 收到直播间展示完成事件时关闭弹窗
     *
     */
    @Subscribe
    fun onShowLiveRoomCompleteEvent(event: ShowLiveRoomCompleteEvent) {
        dismiss()
    }

    /**
     * 显示弹窗
     *
     * @param followAnimBtn 关注动画按钮
     * @param viewModel 直播间ViewModel
     */
    fun showPopupWindow(followAnimBtn: FollowAnimationButton, viewModel: LivePlayViewModel) {
        // Any entry in activeDialog blocks this dialog, for example the one
        // FollowOfficialAccountPopup adds while it is open.
        if (viewModel.activeDialog.isNotEmpty()) return

        val followCoupon = viewModel.mRoomInfo.value?.followCoupon ?: return
        // With no follow coupon, nothing is shown. The super call must come before contentView is
        // read below.
        super.showPopupWindow()

        val closeImg = contentView.findViewById<ImageView>(R.id.follow_coupon_close_img)
        val amountTv = contentView.findViewById<OppoSansTextView>(R.id.coupon_amount)
        val nameTv = contentView.findViewById<TextView>(R.id.coupon_name)
        val couponInfoTv = contentView.findViewById<TextView>(R.id.coupon_info)
        val countDownTv = contentView.findViewById<TextView>(R.id.countdown_tv)
        val followBtn = contentView.findViewById<TextView>(R.id.follow_btn)

        // 去掉金额小数部分末尾的0和多余的小数点
        amountTv.text = (followCoupon.amount ?: 0).toString().run {
            if (indexOf(".") > 0) {
                replace("0+?$".toRegex(), "")
                    .replace("[.]$".toRegex(), "")
            } else {
                this
            }
        }
        couponInfoTv.text = followCoupon.couponInfo ?: ""
        countDownTimer = object : CountDownTimer(5 * 1000L, 1000L) {
            override fun onFinish() {
                countDownTv.text = "0秒后自动关闭"
                dismiss()
            }

            override fun onTick(millisUntilFinished: Long) {
                // toSeconds truncates, so 4999 ms left shows 4.
                val second = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                countDownTv.text = "${second}秒后自动关闭"
            }
        }.apply { start() }

        closeImg.setOnClickListener { dismiss() }
        followBtn.setOnClickListener {
            // Logged-out users get no feedback, and the countdown keeps running.
            if (!MallContext.isLogin()) return@setOnClickListener

            // Stopping the countdown keeps the dialog from auto-closing while the follow and claim
            // requests are pending.
            countDownTv.text = ""
            countDownTimer?.cancel()
            countDownTimer = null

            viewModel.follow {
                // While the button's animation is running, this callback skips the coupon claim.
                if (followAnimBtn.isAnimating) return@follow

                followAnimBtn.startFollowAnimation() {
                    followAnimBtn.gone()
                }

                // Room info is read again in this callback. If it holds no coupon, the dialog
                // stays open.
                val followCoupon = viewModel.mRoomInfo.value?.followCoupon ?: return@follow

                viewModel.receiveLiveCoupon(followCoupon.couponId) {
                    // A null coupon id is stored as an empty string.
                    viewModel.receiveLiveCouponId = followCoupon.couponId ?: ""
                    showToast(msg = "感谢关注，优惠券记得尽快使用哦~")
                    dismiss()
                }
            }
        }
    }
}
