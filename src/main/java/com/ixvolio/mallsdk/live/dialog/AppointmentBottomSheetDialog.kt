/*
 * A bottom sheet shown in a live or replay room that lets the user either leave at once or add a
 * calendar reminder for the next session and then leave. When its view is created it takes the
 * next session from the host activity's view model: ReplayViewModel when the host is
 * ReplayActivity, otherwise LivePlayViewModel. Both exit paths post LivePlayFinishEvent and then
 * finish the host activity. The dialog is subscribed to EventBus from view creation until
 * onDestroy, and it writes a per-room flag to SharedPreferences each time its view is built.
 */
package com.ixvolio.mallsdk.live.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.google.gson.Gson
import com.ixvolio.mallsdk.R
import com.ixvolio.mallsdk.common.event.LivePlayFinishEvent
import com.ixvolio.mallsdk.common.event.ShowLiveRoomCompleteEvent
import com.ixvolio.mallsdk.common.net.HostUtils
import com.ixvolio.mallsdk.common.ui.BaseActivity
import com.ixvolio.mallsdk.common.ui.dialog.BaseBottomSheetDialogFragment
import com.ixvolio.mallsdk.common.utils.DateUtils
import com.ixvolio.mallsdk.common.utils.LiveCalendarUtil
import com.ixvolio.mallsdk.common.utils.SharedPreferencesUtils
import com.ixvolio.mallsdk.common.utils.glide.GlideUtils
import com.ixvolio.mallsdk.common.utils.showToast
import com.ixvolio.mallsdk.customview.button.StateButtonView
import com.ixvolio.mallsdk.live.LivePlayViewModel
import com.ixvolio.mallsdk.live.ReplayActivity
import com.ixvolio.mallsdk.live.ReplayViewModel
import com.ixvolio.mallsdk.live.model.SessionInfo
import com.ixvolio.mallsdk.mall.data.PointLogOption
import com.ixvolio.mallsdk.mall.data.ReminderBean

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class AppointmentBottomSheetDialog : BaseBottomSheetDialogFragment() {

    /**
     * Set in onViewCreated and left null when the host is ReplayActivity, so the analytics calls
     * and the activeDialog bookkeeping made through safe calls do nothing on replay screens.
     */
    private var mLiveViewModel: LivePlayViewModel? = null

    private var mReplayViewModel: ReplayViewModel? = null

    companion object {

        /**
         * 预约直播间弹出层
         */
        var bottomSheetDialog: AppointmentBottomSheetDialog? = null

        /**
         * Reuses the instance held in bottomSheetDialog and creates one only when the field is
         * null, so repeated calls show the same fragment object under a fixed tag.
         */
        fun show(activity: BaseActivity) {
            if (null == bottomSheetDialog) bottomSheetDialog = AppointmentBottomSheetDialog()
            bottomSheetDialog?.show(activity.supportFragmentManager, "AppointmentBottomSheetDialog")
        }
    }

    /**
     * The event is posted before finish so that other subscribers hear that the room is closing
     * while this activity still exists.
     */
    private fun exitLiveRoom() {
        //通知直播间和回放页面直播结束，并关闭当前页面
        EventBus.getDefault().post(LivePlayFinishEvent())
        activity?.finish()
    }

    private fun registerEventBus() {
        // EventBus throws if a subscriber registers twice, and onViewCreated can run again on this
        // reused instance, so the check keeps a second registration from crashing.
        if (!EventBus.getDefault().isRegistered(this)) {//加上判断
            EventBus.getDefault().register(this)
        }
    }

    private fun unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {//加上判断
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.layout_appointment_bottom_sheet,
            container, false
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterEventBus()
    }

    /**
     * Undoes the put into activeDialog from onViewCreated, using the same simple-name key; the map
     * is only touched for live hosts.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        mLiveViewModel?.activeDialog?.remove(AppointmentBottomSheetDialog::class.java.simpleName)
    }

    /**
     * Uses EventBus's default thread mode, so dismiss runs on the thread that posted
     * ShowLiveRoomCompleteEvent.
     */
    @Subscribe
    fun onShowLiveRoomCompleteEvent(event: ShowLiveRoomCompleteEvent) {
        dismiss()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            if (it is ReplayActivity) {
                mLiveViewModel = null
                mReplayViewModel = androidx.lifecycle.ViewModelProvider(
                    it,
                    androidx.lifecycle.ViewModelProvider.NewInstanceFactory()
                ).get(ReplayViewModel::class.java)
            } else {
                mReplayViewModel = null
                mLiveViewModel = androidx.lifecycle.ViewModelProvider(
                    it,
                    androidx.lifecycle.ViewModelProvider.NewInstanceFactory()
                ).get(LivePlayViewModel::class.java)
            }
        }

        mLiveViewModel?.activeDialog?.put(
            AppointmentBottomSheetDialog::class.java.simpleName,
            this
        )
        registerEventBus()

        // The source follows whichever view model was chosen above; if no activity was attached,
        // both are null and the avatar and time views keep their layout defaults.
        val sessionInfo: SessionInfo? = if (mLiveViewModel != null) mLiveViewModel?.nextAdvanceSessionInfo?.value
            else mReplayViewModel?.nextAdvanceSessionInfo?.value

        if (null != sessionInfo) {
            GlideUtils.load(
                requireView().findViewById(R.id.room_avatar_img),
                sessionInfo.roomIcon,
                R.drawable.ic_default_placeholder
            )

            // startTimeStamp is in milliseconds and is turned into whole seconds for DateUtils, so
            // 90_500 ms becomes "90".
            val startTimeText =
                DateUtils.formatMonthDayTime((sessionInfo.startTimeStamp / 1000).toString())//获取开始时间
            val nextSessionTimeTv = requireView().findViewById<TextView>(R.id.next_session_time_tv)
            nextSessionTimeTv.text = "下场直播" + "  " + startTimeText
        }

        requireView().findViewById<StateButtonView>(R.id.exit_btn).setOnClickListener {
            mLiveViewModel?.sendAnalyWeb("live_clickLiveAppoint", PointLogOption(appoint = "no"))

            exitLiveRoom()
        }

        requireView().findViewById<StateButtonView>(R.id.appointment_and_exit_btn).setOnClickListener {
            mLiveViewModel?.sendAnalyWeb("live_clickLiveAppoint", PointLogOption(appoint = "yes"))


            //日历提醒中进入直播间的链接
            val url =
                HostUtils.getDefaultH5Host() + "/#/sharePackages/transfer/index?roomId=" + sessionInfo?.roomId
            // When sessionInfo is null, both timestamps fall back to 0, and the room fields are
            // passed as null.
            val bean = ReminderBean(
                sessionInfo?.roomId,
                sessionInfo?.roomName,
                "看" + sessionInfo?.roomName,
                "打开示例应用-示例商城-示例直播，快捷入口：$url",
                sessionInfo?.startTimeStamp ?: 0,
                sessionInfo?.endTimeStamp ?: 0
            )
            // The reminder is handed over as JSON, and the outcome comes back through the
            // callback. On failure the sheet stays open, so the user can try again or pick plain
            // exit.
            LiveCalendarUtil.add(
                activity,
                Gson().toJson(bean)
            ) {

                // 0：加入成功；1：直接退出；其它：加入失败
                when (it) {
                    0 -> {
                        showToast(msg = "加入日历提醒成功")
                        exitLiveRoom()
                    }
                    1 -> {
                        exitLiveRoom()
                    }
                    else -> {
                        showToast(msg = "加入日历提醒失败")
                    }
                }

            }
        }

        // The key pairs the room ID with whatever DateUtils.formatDate returns for the current
        // time in seconds, so one flag is written per room for each distinct value of that string.
        // Code reading the same key has to build the time part the same way.
        val today = DateUtils.formatDate((System.currentTimeMillis() / 1000).toString())
        // Live hosts key by mRoomID and replay hosts by liveRoomId. For room "42", the key is
        // "42_" followed by the formatted current time.
        val key = "${if (mLiveViewModel != null) mLiveViewModel?.mRoomID else mReplayViewModel?.liveRoomId}_${today}"

        // Written with true on every view creation, whichever button is pressed later, even when
        // neither is.
        SharedPreferencesUtils.saveValue(
            key,
            true
        )

    }
}
