/*
 * Displays the outcome held in the view model's hongbaoResult as a centered popup. The caller must
 * use showPopupWindow(viewModel), which keeps the view model, shows the window and records itself
 * in activeDialog. It then shows the coupon, gift or failure layout, wires the buttons, and posts
 * HongbaoResultPopupShowEvent. onViewCreated subscribes the popup to EventBus so a
 * ShowLiveRoomCompleteEvent closes it, and onDismiss unsubscribes it and removes the activeDialog
 * entry.
 */
package com.ixvolio.mallsdk.live.dialog

import android.animation.Animator
import android.content.DialogInterface
import android.graphics.Paint
import android.text.Editable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.ixvolio.mallsdk.R
import com.ixvolio.mallsdk.common.event.HongbaoResultPopupShowEvent
import com.ixvolio.mallsdk.common.event.ShowLiveRoomCompleteEvent
import com.ixvolio.mallsdk.common.net.Api
import com.ixvolio.mallsdk.common.ui.BaseActivity
import com.ixvolio.mallsdk.common.ui.dialog.DialogUtil
import com.ixvolio.mallsdk.common.utils.gone
import com.ixvolio.mallsdk.common.utils.visible
import com.ixvolio.mallsdk.common.utils.glide.GlideUtils
import com.ixvolio.mallsdk.customview.OppoSansTextView
import com.ixvolio.mallsdk.live.LivePlayViewModel
import com.ixvolio.mallsdk.mall.MallActivity
import com.ixvolio.mallsdk.razerdp.basepopup.BasePopupWindow
import com.ixvolio.mallsdk.razerdp.util.animation.AlphaConfig
import com.ixvolio.mallsdk.razerdp.util.animation.AnimationHelper
import com.ixvolio.mallsdk.razerdp.util.animation.ScaleConfig
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class HongbaoResultPopup(val activity: BaseActivity) : BasePopupWindow(activity) {

    /**
     * Set only by showPopupWindow. onDismiss reads it, so the popup must be shown through that
     * method before it can be dismissed.
     */
    private lateinit var mViewModel: LivePlayViewModel

    init {
        // Outside touches neither pass through nor dismiss. Only the buttons, the close icon or
        // the live-room event close the popup.
        setPopupGravity(Gravity.CENTER)
        setOutSideTouchable(false)
        setOutSideDismiss(false)
    }

    override fun onCreateContentView(): View? {
        return createPopupById(R.layout.layout_hongbao_result_popup)
    }

    fun showPopupWindow(viewModel: LivePlayViewModel) {
        mViewModel = viewModel
        // When hongbaoResult holds null, nothing is shown and no event is posted, but mViewModel
        // has already been stored.
        viewModel.hongbaoResult.value?.let { hongbaoResult ->
            super.showPopupWindow()

            // The key is the class's simple name, so a later popup of this class replaces the
            // earlier entry. onDismiss removes the entry under the same key.
            mViewModel.activeDialog[HongbaoResultPopup::class.java.simpleName] = this

            val hongbao_result_close_img: ImageView =
                contentView.findViewById(R.id.hongbao_result_close_img)

            val hongbao_result_success_ly: ViewGroup =
                contentView.findViewById(R.id.hongbao_result_success_ly)

            val hongbao_result_success_btn: TextView =
                contentView.findViewById(R.id.hongbao_result_success_btn)

            val hongbao_result_coupon_info_ly: ViewGroup =
                contentView.findViewById(R.id.hongbao_result_coupon_info_ly)

            val coupon_amount: OppoSansTextView =
                contentView.findViewById(R.id.coupon_amount)

            val coupon_quota: TextView =
                contentView.findViewById(R.id.coupon_quota)

            val hongbao_result_gift_info_ly: ViewGroup =
                contentView.findViewById(R.id.hongbao_result_gift_info_ly)

            val gift_img: ImageView =
                contentView.findViewById(R.id.gift_img)

            val gift_name_tv: TextView =
                contentView.findViewById(R.id.gift_name_tv)

            val gift_price_tv: TextView =
                contentView.findViewById(R.id.gift_price_tv)

            val hongbao_result_fail_ly: ViewGroup =
                contentView.findViewById(R.id.hongbao_result_fail_ly)

            val hongbao_result_fail_btn: TextView =
                contentView.findViewById(R.id.hongbao_result_fail_btn)

            // This is the default close action. The gift branch below replaces it with a
            // confirmation dialog.
            hongbao_result_close_img.setOnClickListener {
                dismiss()
            }

            // hadLucky chooses between the success and failure layouts. isCoupon then chooses
            // between coupon and gift details inside the success layout.
            if (hongbaoResult.hadLucky) {
                hongbao_result_success_ly.visible()
                hongbao_result_fail_ly.gone()
                if (hongbaoResult.isCoupon) {
                    hongbao_result_coupon_info_ly.visible()
                    hongbao_result_gift_info_ly.gone()

                    val couponInfo = hongbaoResult.couponInfo

                    // Only the part before the decimal point is shown
                    val amount = (couponInfo?.amount ?: "").toString()
                    // For example, an amount of 12.50 splits into 12 and 50, so 12 is shown. An
                    // amount of 8 has one part and is shown whole. A null amount becomes an empty
                    // string and shows nothing.
                    val amountParts = amount.split(".")
                    coupon_amount.text = if (amountParts.size >= 2) amountParts[0] else amount
                    coupon_quota.text = couponInfo?.couponInfo.toString()

                    hongbao_result_success_btn.text = "真棒"
                    hongbao_result_success_btn.setOnClickListener {
                        dismiss()
                    }
                } else {
                    hongbao_result_coupon_info_ly.gone()
                    hongbao_result_gift_info_ly.visible()

                    val giftInfo = hongbaoResult.giftInfo

                    // Loads the gift image, with the default placeholder used while it loads. The
                    // 5f is passed to GlideUtils as is.
                    GlideUtils.load(
                        gift_img,
                        giftInfo?.giftImg,
                        R.drawable.ic_default_placeholder,
                        5f
                    )
                    gift_name_tv.text = giftInfo?.giftName ?: ""
                    gift_price_tv.text = "¥${giftInfo?.price}"
                    // This assignment replaces every paint flag with the strike-through flag
                    // alone, so the price is drawn crossed out.
                    gift_price_tv.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG

                    hongbao_result_success_btn.text = "填写地址"
                    hongbao_result_success_btn.setOnClickListener {
                        // The address page receives the redId of this result as a query parameter.
                        // The popup dismisses itself right after MallActivity is started.
                        val url = Api.ADDRESS_MANAGEMENT +
                                "?statusBarTextType=1" +
                                "&redId=${hongbaoResult.redId}"
                        MallActivity.startActivity(context, url)

                        dismiss()
                    }

                    // For gifts, closing asks for confirmation first. Only the left button of the
                    // normal dialog dismisses the popup. The right button's handler is empty, so
                    // the popup stays open.
                    hongbao_result_close_img.setOnClickListener {
                        DialogUtil.showNormalDialog(
                            activity,
                            "提示", "退出将放弃本次奖品",
                            "确定", true,
                            "取消", false,
                            true,
                            object : DialogUtil.DialogListener {
                                override fun onLeftClick(dialog: DialogInterface?) {
                                    dismiss()
                                }

                                override fun onRightClick(
                                    dialog: DialogInterface?,
                                    editable: Editable?
                                ) {
                                }
                            })
                    }
                }
            } else {
                hongbao_result_success_ly.gone()
                hongbao_result_fail_ly.visible()

                hongbao_result_fail_btn.setOnClickListener {
                    dismiss()
                }
            }

            // Posted only after a non-null result has been shown and every view has been
            // configured.
            EventBus.getDefault().post(HongbaoResultPopupShowEvent())
        }
    }

    /**
     * The popup scales in from the center over 250 ms, and the overshoot interpolator makes it
     * briefly grow past full size.
     */
    override fun onCreateShowAnimator(): Animator? {
        return AnimationHelper.asAnimator()
            .withScale(ScaleConfig.CENTER)
            .toShow()
            .apply {
                setDuration(250)
                setInterpolator(OvershootInterpolator())
            }
    }

    /**
     * The popup fades out over 300 ms when dismissed.
     */
    override fun onCreateDismissAnimation(): Animation? {
        return AnimationHelper.asAnimation()
            .withAlpha(AlphaConfig.OUT)
            .toDismiss()
            .apply { setDuration(300) }
    }

    private fun registerEventBus() {
        // The isRegistered check stops EventBus from registering the same subscriber twice, which
        // it rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    private fun unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Events arrive only while the popup is registered, which is from onViewCreated until
     * onDismiss.
     */
    @Subscribe
    fun onShowLiveRoomCompleteEvent(event: ShowLiveRoomCompleteEvent) {
        dismiss()
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        // Registration is tied to content view creation, not to each call of showPopupWindow.
        registerEventBus()
    }

    override fun onDismiss() {
        super.onDismiss()
        // Unregistering here keeps a dismissed popup from still receiving events.
        unregisterEventBus()
        mViewModel.activeDialog.remove(HongbaoResultPopup::class.java.simpleName)
    }
}
