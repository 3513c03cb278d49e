/*
 * Shows a bottom sheet tied to a live-room view model, where the viewer either leaves the room or
 * copies a fixed text and opens another app's launcher screen. The companion keeps one shared
 * instance. show stores the view model before the view exists, so onViewCreated can read the next
 * session's icon and room ID from it. While the view exists the dialog listens on the default
 * EventBus and closes on ShowLiveRoomCompleteEvent. On dismissal it removes its own entry from the
 * view model's activeDialog map.
 */
package com.ixvolio.mallsdk.live.dialog

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager

import com.ixvolio.mallsdk.R
import com.ixvolio.mallsdk.common.event.LivePlayFinishEvent
import com.ixvolio.mallsdk.common.event.ShowLiveRoomCompleteEvent
import com.ixvolio.mallsdk.common.ui.BaseActivity
import com.ixvolio.mallsdk.common.ui.dialog.BaseBottomSheetDialogFragment
import com.ixvolio.mallsdk.common.utils.DateUtils
import com.ixvolio.mallsdk.common.utils.SharedPreferencesUtils
import com.ixvolio.mallsdk.common.utils.copyToClipboard
import com.ixvolio.mallsdk.common.utils.showToast
import com.ixvolio.mallsdk.common.utils.glide.GlideUtils
import com.ixvolio.mallsdk.customview.button.StateButtonView
import com.ixvolio.mallsdk.live.BaseLiveViewModel
import com.ixvolio.mallsdk.mall.data.PointLogOption

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class LotteryRemindBottomSheetDialog : BaseBottomSheetDialogFragment() {


    /**
     * Set only by show(manager, tag, viewModel). If it stays null, every use below is skipped.
     */
    private var mViewModel: BaseLiveViewModel? = null


    /**
     * Posts the finish event on the default bus, then finishes the host activity. If the fragment
     * is detached, activity is null and the finish call is skipped.
     */
    private fun exitLiveRoom() {
        EventBus.getDefault().post(LivePlayFinishEvent())
        activity?.finish()
    }


    /**
     * The check matters because the shared instance can have its view created more than once, and
     * EventBus throws if the same subscriber registers twice.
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

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_lottery_remind_bottom_sheet, container, false)
    }

    /**
     * Balances the registration made in onViewCreated.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterEventBus()
    }




    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Uses the same simple-class-name key that show put into the map, so only this dialog's
        // entry is removed.
        mViewModel?.activeDialog?.remove(this::class.java.simpleName)
    }

    @Subscribe
    fun onShowLiveRoomCompleteEvent(event: ShowLiveRoomCompleteEvent) {
        dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        registerEventBus()

        // The icon loads only when the view model and its next-session value are both present,
        // with corners rounded to 8.
        mViewModel?.nextAdvanceSessionInfo?.value?.let {
            GlideUtils.load(
                requireView().findViewById(R.id.lottery_img),
                it.roomIcon,
                R.drawable.ic_default_placeholder, roundedCorners = 8f
            )
        }

        requireView().findViewById<StateButtonView>(R.id.exit_btn).setOnClickListener {
            // Both buttons log the same event name and differ only in isFocus, "no" here and "yes"
            // below.
            mViewModel?.sendAnalyWeb("live_clickWXFocus", PointLogOption(isFocus = "no"))
            exitLiveRoom()
        }
        requireView().findViewById<StateButtonView>(R.id.copy_btn).setOnClickListener {
            mViewModel?.sendAnalyWeb("live_clickWXFocus", PointLogOption(isFocus = "yes"))
            // The app launch is attempted only when copyToClipboard reports success.
            if (copyToClipboard("示例商店")) {
                try {    //不加这个捕获异常，当检测到手机没有安装微信的时候，程序会Crash
                    // An explicit component with action MAIN and category LAUNCHER opens the
                    // target app at its entry screen. FLAG_ACTIVITY_NEW_TASK starts it in its own
                    // task.
                    val intent = Intent("android.intent.action.MAIN")
                    val component = ComponentName(
                        "com.tencent.mm",
                        "com.tencent.mm.ui.LauncherUI"
                    )
                    intent.addCategory("android.intent.category.LAUNCHER")
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.component = component
                    activity?.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    showToast(msg = "检查到您手机没有安装微信")
                }
            }
        }

        // The key joins the room ID and today's formatted date from epoch seconds, for example
        // room 42 gives "42_" plus the date. A null view model yields "null_" plus the date.
        val today = DateUtils.formatDate((System.currentTimeMillis() / 1000).toString())
        var key = mViewModel?.mRoomID + "_" + today
        SharedPreferencesUtils.saveValue(key, true)

    }

    /**
     * The view model is set before super.show because onViewCreated reads it later. The map entry
     * is added afterwards so onDismiss can remove it.
     */
    fun show(manager: FragmentManager, tag: String?, viewModel: BaseLiveViewModel?) {
        mViewModel = viewModel
        super.show(manager, tag)
        mViewModel?.activeDialog?.put(this::class.java.simpleName, this)


    }


    companion object {

        /**
         * The instance is created once and never cleared here, so every later show reuses the same
         * fragment object.
         */
        var bottomSheetDialog: LotteryRemindBottomSheetDialog? = null


        fun show(activity: BaseActivity, viewModel: BaseLiveViewModel?) {
            if (bottomSheetDialog == null) {
                bottomSheetDialog = LotteryRemindBottomSheetDialog()
            }
            bottomSheetDialog?.show(
                activity.supportFragmentManager,
                "LotteryRemindBottomSheetDialog",
                viewModel
            )
        }
    }
}
