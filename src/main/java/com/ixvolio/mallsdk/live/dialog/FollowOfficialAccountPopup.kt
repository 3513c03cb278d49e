/*
 * Shows a centered popup whose button copies a fixed account name and then launches a messaging
 * app through an explicit launcher component. While open, it registers itself in the view model's
 * activeDialog map under its simple class name, which keeps FollowCouponPopup from showing.
 * onDismiss removes that entry and reads the lateinit view model, so showPopupWindow must run
 * first.
 */
package com.ixvolio.mallsdk.live.dialog

import android.animation.Animator
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import com.ixvolio.mallsdk.R
import com.ixvolio.mallsdk.common.utils.copyToClipboard
import com.ixvolio.mallsdk.common.utils.showToast
import com.ixvolio.mallsdk.customview.button.StateButtonView
import com.ixvolio.mallsdk.live.LivePlayViewModel
import com.ixvolio.mallsdk.razerdp.basepopup.BasePopupWindow
import com.ixvolio.mallsdk.razerdp.util.animation.AlphaConfig
import com.ixvolio.mallsdk.razerdp.util.animation.AnimationHelper
import com.ixvolio.mallsdk.razerdp.util.animation.ScaleConfig

/**
 * 关注公众号
 */
class FollowOfficialAccountPopup(context: Context?) : BasePopupWindow(context) {
    init {
        popupGravity = Gravity.CENTER
        // Tapping outside closes the popup and still runs onDismiss.
        isOutSideTouchable = true
        isOutSideDismiss = true
    }

    private lateinit var mViewModel: LivePlayViewModel

    override fun onCreateContentView(): View = createPopupById(R.layout.layout_follow_official_account)

    override fun onCreateDismissAnimation(): Animation = AnimationHelper.asAnimation().withAlpha(AlphaConfig.OUT).toDismiss().apply { duration = 300 }

    override fun onCreateShowAnimator(): Animator = AnimationHelper.asAnimator().withScale(ScaleConfig.CENTER).toShow().setDuration(250).apply { interpolator = OvershootInterpolator() }

    override fun onDismiss() {
        super.onDismiss()
        // This key must match the one put in showPopupWindow, or the entry would keep blocking
        // other dialogs.
        mViewModel.activeDialog.remove(FollowOfficialAccountPopup::class.java.simpleName)
    }

    /**
     * 显示弹窗
     *
     * @param viewModel 直播间ViewModel
     */
    fun showPopupWindow(viewModel: LivePlayViewModel?) {
        // A null view model means nothing is shown or registered.
        viewModel ?: return
        mViewModel = viewModel
        super.showPopupWindow()
        mViewModel.activeDialog[FollowOfficialAccountPopup::class.java.simpleName] = this

        val closeImg = contentView.findViewById<ImageView>(R.id.close_img)
        val goBtn = contentView.findViewById<StateButtonView>(R.id.go_btn)

        closeImg.setOnClickListener { dismiss() }
        goBtn.setOnClickListener {
            // 复制公众号名称后打开微信
            val copied = copyToClipboard("示例商城")
            // The app is launched only after the copy succeeds, so the name can be pasted there.
            if (copied) {
                try {
                    val intent = Intent(Intent.ACTION_MAIN)
                    val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
                    intent.addCategory(Intent.CATEGORY_LAUNCHER)
                    // NEW_TASK is needed because this context may not be an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.component = cmp
                    context?.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    showToast(msg = "检查到您手机没有安装微信")
                }
            }
        }
    }
}
