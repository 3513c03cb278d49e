/*
 * Shows a centered red-packet popup in a live room. A one-shot frame animation plays first, then a
 * grab layout appears with an 8-second countdown ring. For a logged-in user, each tap on the ring
 * bounces it, may send a barrage once, vibrates, and redraws a combo counter from digit images.
 * When the bounce ends, a grab request goes through the view model, at most once per 3 seconds.
 * While shown, the popup registers itself in the view model's activeDialog map; on dismiss it
 * removes itself, cancels both timers and leaves EventBus.
 */
package com.ixvolio.mallsdk.live.dialog

import android.animation.Animator
import android.graphics.drawable.AnimationDrawable
import android.os.CountDownTimer
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.OvershootInterpolator
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ixvolio.mallsdk.R
import com.ixvolio.mallsdk.common.event.HongbaoResultPopupShowEvent
import com.ixvolio.mallsdk.common.event.ShowLiveRoomCompleteEvent
import com.ixvolio.mallsdk.common.ui.BaseActivity
import com.ixvolio.mallsdk.common.utils.getDp
import com.ixvolio.mallsdk.common.utils.gone
import com.ixvolio.mallsdk.common.utils.visible
import com.ixvolio.mallsdk.common.MallContext
import com.ixvolio.mallsdk.common.utils.VibrateHelp
import com.ixvolio.mallsdk.customview.progress.MagicProgressCircle
import com.ixvolio.mallsdk.live.LivePlayViewModel
import com.ixvolio.mallsdk.live.model.HongbaoInfo
import com.ixvolio.mallsdk.live.model.RedPacketsInfo
import com.ixvolio.mallsdk.razerdp.basepopup.BasePopupWindow
import com.ixvolio.mallsdk.razerdp.util.animation.AlphaConfig
import com.ixvolio.mallsdk.razerdp.util.animation.AnimationHelper
import com.ixvolio.mallsdk.razerdp.util.animation.ScaleConfig

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class HongbaoPopup(val activity: BaseActivity) : BasePopupWindow(activity){
    /**
     * Length of the grab window. onTick divides the elapsed time by it to get a 0..1 ring
     * progress, and onFinish closes the popup.
     */
    private val COUNTDOWN_MS = 8000L
    /**
     * Both lateinit fields are set only by showPopupWindow(hongbaoInfo, viewModel). onDismiss
     * reads mViewModel, so that call must come before any dismiss.
     */
    private lateinit var mHongbaoInfo: HongbaoInfo
    private lateinit var mViewModel: LivePlayViewModel
    private var countDownTimer: CountDownTimer? = null
    /**
     * Non-null for 3 seconds after a grab request is sent. While it is set, grabRedPackets returns
     * without sending another.
     */
    private var grabCountDownTimer: CountDownTimer? = null
    /**
     * Built once in the delayed reveal and reused by every startCombo call. Taps only become
     * possible after the reveal, so it is set by then.
     */
    private var comboAnim: Animation? = null
    private var comboLy:LinearLayout? = null
    private var combo = 0                                       //连击数
    /**
     * Limits the speak barrage to one per showPopupWindow call, which resets it.
     */
    private var isSendSpeakMessage = false

    init {
        popupGravity = Gravity.CENTER
        // With outside touches neither passing through nor dismissing, only the close button, the
        // countdown end or the two subscribed events close the popup.
        isOutSideTouchable = false
        isOutSideDismiss = false
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.layout_hongbao_popup)
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        // The registration is guarded by isRegistered, so a repeated view creation does not
        // register twice.
        registerEventBus()
    }

    override fun onCreateShowAnimator(): Animator {
        // The popup scales in from the center over 250 ms with an overshoot, and fades out over
        // 300 ms on dismiss.
        return AnimationHelper.asAnimator().withScale(ScaleConfig.CENTER).toShow().apply {
            duration = 250
            interpolator = OvershootInterpolator()
        }
    }

    override fun onCreateDismissAnimation(): Animation {
        return AnimationHelper.asAnimation().withAlpha(AlphaConfig.OUT).toDismiss().apply {
            duration=300
        }
    }

    fun showPopupWindow(hongbaoInfo: HongbaoInfo?, viewModel: LivePlayViewModel?) {
        // If either argument is null, the method returns without showing anything or touching the
        // lateinit fields.
        if (hongbaoInfo == null || viewModel == null) return
        mHongbaoInfo = hongbaoInfo
        mViewModel = viewModel
        isSendSpeakMessage = false
        showPopupWindow()
        // The entry is keyed by the class's simple name, so a second show replaces the first
        // entry, and onDismiss removes it by the same key.
        viewModel.activeDialog[HongbaoPopup::class.java.simpleName] = this
        val hongbaoComeImg = contentView.findViewById< ImageView>(R.id.hongbao_come_img)
        val closeImg = contentView.findViewById<ImageView>(R.id.rob_hongbao_close_img)
        val robHongbaoLy = contentView.findViewById<ViewGroup>(R.id.rob_hongbao_ly)
        val hongbaoNameTv = contentView.findViewById<TextView>(R.id.hongbao_pop_name_tv)
        comboLy = contentView.findViewById(R.id.combo_ly)
        closeImg.setOnClickListener {
            dismiss()
        }

        hongbaoComeImg.setImageResource(R.drawable.anim_hongbao_comming)
        //获取帧动画
        val mAnimationDrawable = hongbaoComeImg.drawable as AnimationDrawable
        // One-shot makes the animation stop on its last frame instead of looping, so the summed
        // frame time below is when it ends.
        mAnimationDrawable.isOneShot = true
        //启动动画
        mAnimationDrawable.start()
        var totalDuration: Long = 0
        //获取动画播放的总时长
        for (i in 0 until mAnimationDrawable.numberOfFrames) {
            totalDuration += mAnimationDrawable.getDuration(i).toLong()
        }
        // The reveal waits totalDuration ms, the sum of all frame durations of the one-shot
        // "coming" animation, so the grab layout replaces the image only after the last frame.
        // Example: 10 frames of 80 ms give totalDuration = 800.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                // Category 0 shows the coupon text with 券 appended; any other category shows the
                // gift name. If the matching info is null, the label keeps its layout text.
                if (mHongbaoInfo.category == 0) {                       //优惠券
                    mHongbaoInfo.couponInfo?.let {
                        hongbaoNameTv.text = it.couponInfo +"券"
                    }
                } else {
                    mHongbaoInfo.giftInfo?.let {
                        hongbaoNameTv.text = it.giftName.toString()
                    }
                }
                // The combo row scales from half size to full around its center in 200 ms.
                comboAnim = ScaleAnimation(0.5f, 1f, 0.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
                    duration = 200
                }
                hongbaoComeImg.gone()
                robHongbaoLy.visible()
                val robProgress = contentView.findViewById<MagicProgressCircle>(R.id.rob_hongbao_progress)
                val progressLy = contentView.findViewById<ViewGroup>(R.id.rob_hongbao_progress_ly)
                progressLy.setOnClickListener {
                    // For a user who is not logged in, a tap does nothing: no bounce, no combo and
                    // no grab.
                    if (!MallContext.isLogin()) return@setOnClickListener
                    val scaleAnim = ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
                        duration = 250
                        interpolator = OvershootInterpolator()
                    }
                    scaleAnim.setAnimationListener(object : Animation.AnimationListener {
                        // Barrage, vibration and combo fire when the bounce starts. The grab
                        // request waits until onAnimationEnd, 250 ms later.
                        override fun onAnimationStart(animation: Animation?) {
                            sendSpeakMessage()
                            VibrateHelp.vibrate(context, 30)
                            startCombo()
                        }

                        override fun onAnimationRepeat(animation: Animation?) {
                        }

                        override fun onAnimationEnd(animation: Animation?) {
                            grabRedPackets()
                        }
                    })
                    it.startAnimation(scaleAnim)
                }
                // Ticks once per second across 8000 ms. onFinish closes the popup, which also
                // cancels any pending grab throttle.
                countDownTimer = object : CountDownTimer(COUNTDOWN_MS, 1000) {
                    override fun onFinish() {                       //惊喜已过
                        dismiss()
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        // Example: with 6000 ms left, diff = 2000 and progress = 0.25, which the
                        // ring animates to over 1000 ms.
                        val diff = COUNTDOWN_MS - millisUntilFinished
                        val popProgress = diff.toFloat() / COUNTDOWN_MS
                        robProgress.setSmoothPercent(popProgress, 1000)
                    }
                }.start()
            }
        }, totalDuration)
    }

    private fun grabRedPackets() {
        // Taps during the 3-second window still bounce, vibrate and raise the combo, but they send
        // no request.
        if(grabCountDownTimer!=null) return
        grabCountDownTimer = object : CountDownTimer(3000,1000){
            override fun onFinish() {
                grabCountDownTimer = null
            }

            override fun onTick(millisUntilFinished: Long) {

            }
        }.start()
        mViewModel.fetchGrabRedPackets(mHongbaoInfo.id.toString())
    }

    private fun sendSpeakMessage(){
        // Only the SPEAK condition sends a barrage. If desc is null, the flag stays false, and the
        // next tap checks again.
        if(mHongbaoInfo.condition == RedPacketsInfo.Condition.SPEAK.type){
            if(!isSendSpeakMessage){
                mHongbaoInfo.desc?.let {
                    mViewModel.sendBarrage(it)
                    isSendSpeakMessage = true
                }
            }
        }
    }

    /**
     * Each call raises the count by one and rebuilds the row: an "x" image at 44x46 dp, then one
     * image per decimal digit. Example: combo 12 gives x, 1, 2.
     */
    private fun startCombo(){
        combo++
        val comboStr = "$combo"
        // Clearing the row first keeps only the current count visible. Stopping the running
        // animation lets the scale-in restart on every tap.
        comboLy?.clearAnimation()
        comboLy?.removeAllViews()
        val comboImageView = ImageView(context)
        comboImageView.layoutParams = LinearLayout.LayoutParams(getDp(44),
            getDp(46))
        comboImageView.setImageResource(R.drawable.ic_combo_x)
        comboLy?.addView(comboImageView)
        for (char in comboStr.toCharArray()){
            when(char.toString()){
                "1" -> {
                    comboLy?.addView(ImageView(context).apply {
                        setImageResource(R.drawable.ic_combo_1)
                    })
                }
                "2" -> {
                    comboLy?.addView(ImageView(context).apply {
                        setImageResource(R.drawable.ic_combo_2)
                    })
                }
                "3" -> {
                    comboLy?.addView(ImageView(context).apply {
                        setImageResource(R.drawable.ic_combo_3)
                    })
                }
                "4" -> {
                    comboLy?.addView(ImageView(context).apply {
                        setImageResource(R.drawable.ic_combo_4)
                    })
                }
                "5" -> {
                    comboLy?.addView(ImageView(context).apply {
                        setImageResource(R.drawable.ic_combo_5)
                    })
                }
                "6" -> {
                    comboLy?.addView(ImageView(context).apply {
                        setImageResource(R.drawable.ic_combo_6)
                    })
                }
                "7" -> {
                    comboLy?.addView(ImageView(context).apply {
                        setImageResource(R.drawable.ic_combo_7)
                    })
                }
                "8" -> {
                    comboLy?.addView(ImageView(context).apply {
                        setImageResource(R.drawable.ic_combo_8)
                    })
                }
                "9" -> {
                    comboLy?.addView(ImageView(context).apply {
                        setImageResource(R.drawable.ic_combo_9)
                    })
                }
                "0" -> {
                    comboLy?.addView(ImageView(context).apply {
                        setImageResource(R.drawable.ic_combo_0)
                    })
                }
            }
        }
        // comboAnim is set in the delayed reveal, and taps reach this method only after that
        // reveal.
        comboLy?.startAnimation(comboAnim)
    }

    override fun onDismiss() {
        super.onDismiss()
        // Unregistering here means the event handlers below can no longer fire on a dismissed
        // popup.
        unregisterEventBus()
        countDownTimer?.cancel()
        countDownTimer = null
        // Cancelling and nulling the throttle timer lets the next show send a grab right away.
        grabCountDownTimer?.cancel()
        grabCountDownTimer = null
        mViewModel.activeDialog.remove(HongbaoPopup::class.java.simpleName)
    }

    private fun registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    private fun unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe
    fun onShowLiveRoomCompleteEvent(event: ShowLiveRoomCompleteEvent) {
        // The live room finishing closes the popup.
        dismiss()
    }

    @Subscribe
    fun onHongbaoResultPopupShowEvent(event: HongbaoResultPopupShowEvent){
        // A result popup appearing closes this one, so the two are never shown together.
        dismiss()
    }
}
