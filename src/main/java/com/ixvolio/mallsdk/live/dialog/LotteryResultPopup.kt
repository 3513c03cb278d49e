/*
 * Shows the outcome of a red-envelope draw as a centered modal: a coupon win, a physical-gift win,
 * or a miss, chosen from the view model's hongbaoResult. showPopupWindow must be called with the
 * view model first. It stores the view model, records the popup in its activeDialog map, fills in
 * the matching section of the layout and posts HongbaoResultPopupShowEvent. The popup is
 * subscribed to EventBus from view creation until dismissal, so a ShowLiveRoomCompleteEvent closes
 * it. onDismiss removes the activeDialog entry under the same key used when showing.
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

/**
 * 红包抽奖结果弹窗：优惠券、实物或未中奖
 */
class LotteryResultPopup(val activity: BaseActivity):BasePopupWindow(activity) {
    /**
     * Set only by showPopupWindow(viewModel), and onDismiss reads it, so the popup is expected to
     * be shown through that method rather than the inherited no-argument one.
     */
    private lateinit var mViewModel: LivePlayViewModel

    /**
     * Outside taps neither pass through nor dismiss, so the popup closes only through its own
     * buttons or a ShowLiveRoomCompleteEvent.
     */
    init {
        setPopupGravity(Gravity.CENTER)

        setOutSideTouchable(false)
        setOutSideDismiss(false)
    }


    /**
     * The isRegistered check stops a repeated call from registering twice, which EventBus rejects
     * with an exception.
     */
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

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.layout_hongbao_result_popup)
    }

    override fun onCreateShowAnimator(): Animator {
        return AnimationHelper.asAnimator()
            .withScale(ScaleConfig.CENTER)
            .toShow().apply {
                duration = 250
                interpolator = OvershootInterpolator()
            }
    }

    override fun onCreateDismissAnimation(): Animation {
        return AnimationHelper.asAnimation()
            .withAlpha(AlphaConfig.OUT)
            .toDismiss().apply {
                duration = 300
            }
    }

    /**
     * Unregistering stops a later ShowLiveRoomCompleteEvent from reaching a closed popup, and the
     * removal drops the entry that showPopupWindow put in activeDialog.
     */
    override fun onDismiss() {
        super.onDismiss()
        unregisterEventBus()
        mViewModel.activeDialog.remove(LotteryPopup::class.java.simpleName)
    }

    @Subscribe
    fun onShowLiveRoomCompleteEvent(event: ShowLiveRoomCompleteEvent) {
        dismiss()
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        registerEventBus()
    }

    /**
     * With no hongbaoResult the method returns before showing anything or touching activeDialog.
     */
    fun showPopupWindow(viewModel: LivePlayViewModel) {
        mViewModel = viewModel
        val hongbaoResult = viewModel.hongbaoResult.value ?: return
        super.showPopupWindow()
        // Keyed by the LotteryPopup class name, the same key onDismiss removes.
        mViewModel.activeDialog.set(LotteryPopup::class.java.simpleName, this)
        val closeImg = contentView.findViewById<ImageView>(R.id.hongbao_result_close_img)
        val successLy = contentView.findViewById<ViewGroup>(R.id.hongbao_result_success_ly)
        val successBtn = contentView.findViewById<TextView>(R.id.hongbao_result_success_btn)
        val couponInfoLy = contentView.findViewById<ViewGroup>(R.id.hongbao_result_coupon_info_ly)
        val couponAmount = contentView.findViewById<OppoSansTextView>(R.id.coupon_amount)
        val couponQuota = contentView.findViewById<TextView>(R.id.coupon_quota)
        val giftInfoLy = contentView.findViewById<ViewGroup>(R.id.hongbao_result_gift_info_ly)
        val giftImg = contentView.findViewById<ImageView>(R.id.gift_img)
        val giftNameTv = contentView.findViewById<TextView>(R.id.gift_name_tv)
        val giftPriceTv = contentView.findViewById<TextView>(R.id.gift_price_tv)
        val failLy = contentView.findViewById<ViewGroup>(R.id.hongbao_result_fail_ly)
        val failBtn = contentView.findViewById<TextView>(R.id.hongbao_result_fail_btn)
        // Default close behaviour for the coupon and miss cases; the gift branch replaces this
        // listener with one that asks for confirmation.
        closeImg.setOnClickListener({
            dismiss()
        })

        if (hongbaoResult.hadLucky) { //中奖
            visible(successLy)
            gone(failLy)

            if (hongbaoResult.isCoupon) {
                val couponInfo = hongbaoResult.couponInfo
                gone(giftInfoLy)
                visible(couponInfoLy)

                // Only the integer part is shown: "20.00" splits into ["20", "00"] and displays
                // "20", while "20" has no dot and is used whole. A missing couponInfo gives "",
                // which also passes through unchanged.
                val amount = (couponInfo?.amount ?: "").toString()
                val amountArray = amount.split(".")
                couponAmount.text = if (amountArray.size >= 2) amountArray[0] else amount
                couponQuota.text = couponInfo?.couponInfo.toString()
                successBtn.text = "真棒"
                successBtn.setOnClickListener({
                    dismiss()
                })
            } else {//实物
                val giftInfo = hongbaoResult.giftInfo
                gone(couponInfoLy)
                visible(giftInfoLy)

                GlideUtils.load(giftImg, giftInfo?.giftImg, R.drawable.ic_default_placeholder,
                    5F)
                val giftName = giftInfo?.giftName ?: ""
                giftNameTv.text = giftName
                // Trailing zeros are stripped first, then a bare trailing dot: "¥12.50" becomes
                // "¥12.5", and "¥12.00" becomes "¥12." and then "¥12". The dot test is > 0 because
                // index 0 always holds the currency sign.
                var price = "¥${giftInfo?.price}"
                if (price.indexOf(".") > 0) {
                    price = price.replace("0+?$".toRegex(), "")
                    price = price.replace("[.]$".toRegex(), "")
                }
                giftPriceTv.text = price
                giftPriceTv.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG //添加删除线
                successBtn.text = "填写地址"
                successBtn.setOnClickListener({
                    // The address page opens in MallActivity carrying this draw's redId.
                    val url =
                        "${Api.ADDRESS_MANAGEMENT}?statusBarTextType=1&redId=${hongbaoResult.redId}"
                    MallActivity.startActivity(context, url)
                    dismiss()
                })

                // For a gift win, closing first asks for confirmation, warning that leaving gives
                // up the prize. Only the left button dismisses the popup; the right one leaves it
                // open.
                closeImg.setOnClickListener({
                    DialogUtil.showNormalDialog(activity,"提示","退出将放弃本次奖品","确定",
                        true,"取消",false,true,object : DialogUtil.DialogListener{
                        override fun onLeftClick(di: DialogInterface?) {
                            dismiss()
                        }

                        override fun onRightClick(`di`: DialogInterface?, editable: Editable?) {
                        }
                    })

                })
            }
        } else {
            gone(successLy)
            visible(failLy)
            failBtn.setOnClickListener({
                dismiss()
            })
        }
        // Posted after the views are bound, on every path that reached super.showPopupWindow().
        EventBus.getDefault().post(HongbaoResultPopupShowEvent())
    }
}
