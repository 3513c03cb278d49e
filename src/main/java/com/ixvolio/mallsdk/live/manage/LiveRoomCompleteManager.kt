/*
 * Shows the end-of-live screen for a live room and keeps it in step with the LivePlayViewModel's
 * LiveData. initialize inflates the layout and wires header collapse and the goods list, then
 * registers observers that redraw room info, goods, online count, follow state and the
 * next-session reminder whenever the view model emits. show posts a screen-shown event, hides the
 * keyboard and asks the view model for either closed-room goods or live-session goods; the results
 * come back through those observers. The goods observers switch header scrolling between locked
 * and released, depending on whether there are any goods.
 */
package com.ixvolio.mallsdk.live.manage

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.gson.Gson
import com.ixvolio.mallsdk.R
import com.ixvolio.mallsdk.common.MallContext
import com.ixvolio.mallsdk.common.event.LivePlayFinishEvent
import com.ixvolio.mallsdk.common.event.OpenGoodsDetailEvent
import com.ixvolio.mallsdk.common.event.OpenHalfSizeGoodsDetailEvent
import com.ixvolio.mallsdk.common.event.ShowLiveRoomCompleteEvent
import com.ixvolio.mallsdk.common.ui.BaseActivity
import com.ixvolio.mallsdk.common.ui.ScreenView
import com.ixvolio.mallsdk.common.utils.KeyboardUtils
import com.ixvolio.mallsdk.common.utils.ScreenUtils
import com.ixvolio.mallsdk.common.utils.DateUtils
import com.ixvolio.mallsdk.common.utils.LiveCalendarUtil
import com.ixvolio.mallsdk.common.utils.countFormatTenThousand
import com.ixvolio.mallsdk.common.utils.getDp
import com.ixvolio.mallsdk.common.utils.setMargins
import com.ixvolio.mallsdk.common.utils.invisible
import com.ixvolio.mallsdk.common.utils.visible
import com.ixvolio.mallsdk.common.utils.gone
import com.ixvolio.mallsdk.common.utils.showToast
import com.ixvolio.mallsdk.common.utils.glide.GlideUtils
import com.ixvolio.mallsdk.common.net.HostUtils
import com.ixvolio.mallsdk.customview.FollowAnimationButton
import com.ixvolio.mallsdk.customview.button.StateButtonView
import com.ixvolio.mallsdk.live.LivePlayViewModel
import com.ixvolio.mallsdk.live.adapter.ClosedRoomGoodsAdapter
import com.ixvolio.mallsdk.live.dialog.FollowOfficialAccountPopup
import com.ixvolio.mallsdk.live.helper.AppBarStateChangeListener
import com.ixvolio.mallsdk.live.model.GoodsInfo
import com.ixvolio.mallsdk.live.model.RoomInfo
import com.ixvolio.mallsdk.live.model.SessionInfo
import com.ixvolio.mallsdk.mall.data.ReminderBean
import org.greenrobot.eventbus.EventBus

/**
 * viewModel may be null: then no observers are registered and no data is requested, but the close
 * and follow-official-account buttons still work.
 */
class LiveRoomCompleteManager(activity: BaseActivity, val viewModel: LivePlayViewModel?) : ScreenView(activity) {

    override fun initialize() {
        inflateRoot(R.layout.layout_live_room_complete)

        val statusHeight = ScreenUtils.getStatusHeight(activity)
        // The toolbar's top padding is the status bar height plus 10dp, which keeps its contents
        // below the status bar area.
        containerView.findViewById<Toolbar>(R.id.toolBar).setPadding(0, statusHeight + getDp(10), 0, 0)
        containerView.findViewById<Toolbar>(R.id.toolBar).setMargins(0, 0, 0, getDp(10))

        // The room info row is hidden only when the header is fully collapsed and shown in any
        // intermediate state. EXPANDED changes nothing, because the row was already made visible
        // on the way through the intermediate states.
        containerView.findViewById<AppBarLayout>(R.id.appbar_ly).addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout?, state: State?) {
                when (state) {
                    State.EXPANDED -> {
                    }
                    State.COLLAPSED -> {
                        containerView.findViewById<LinearLayout>(R.id.live_room_info_ly).invisible()
                    }
                    else -> {
                        containerView.findViewById<LinearLayout>(R.id.live_room_info_ly).visible()
                    }
                }
            }
        })

        val goodsAdapter = ClosedRoomGoodsAdapter(ArrayList()) {
            viewModel?.sendAnalyWeb("liveEnd_clickGood")
            EventBus.getDefault().post(OpenHalfSizeGoodsDetailEvent(it.goodsId))
        }
        goodsAdapter.setOnItemChildClickListener { adapter, _, position ->
            viewModel?.sendAnalyWeb("liveEnd_clickGood")
            // The cast assumes every item in the adapter is a GoodsInfo, which holds because only
            // GoodsInfo lists are assigned below.
            val goodsInfo = adapter.data[position] as GoodsInfo
            EventBus.getDefault().post(OpenGoodsDetailEvent(goodsInfo.goodsId))
        }
        val recyclerView: RecyclerView = containerView.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = goodsAdapter

        if (viewModel != null) {

            // 房间信息观察者
            val roomInfoObserver = Observer<RoomInfo> {
                // Room info seeds the online count only while it has no value. After that,
                // re-emitted room info cannot overwrite live count updates.
                if (viewModel.onlineCount.value == null) viewModel.onlineCount.value = it.onlineCount
                GlideUtils.loadCircle(
                    containerView.findViewById<ImageView>(R.id.live_room_img),
                    it.roomIcon,
                    R.drawable.ic_default_placeholder,
                    R.drawable.ic_default_placeholder
                )

                GlideUtils.load(
                    containerView.findViewById<ImageView>(R.id.live_room_big_img),
                    it.roomIcon,
                    R.drawable.ic_default_placeholder,
                    5f
                )
                containerView.findViewById<TextView>(R.id.room_name_tv).text = "${it.roomName}"
                // When the site is null or empty, the label keeps whatever text it had before; it
                // is not cleared.
                if (!it.liveSite.isNullOrEmpty()) {
                    containerView.findViewById<TextView>(R.id.live_site_tv).text = it.liveSite + " | "
                }

            }

            viewModel.mRoomInfo.observe(activity, roomInfoObserver)

            val closedRoomGoodsListObserver = Observer<MutableList<GoodsInfo>?> {
                if (it.isNullOrEmpty()) {
                    containerView.findViewById<CardView>(R.id.cardView).gone()
                    lockScroll()
                } else {
                    goodsAdapter.data = it
                    containerView.findViewById<CardView>(R.id.cardView).visible()
                    releaseScroll()

                }
                goodsAdapter.notifyDataSetChanged()
            }

            viewModel.closedRoomGoodsList.observe(activity, closedRoomGoodsListObserver)

            val goodsListObserver = Observer<MutableList<GoodsInfo>?> {
                if (it.isNullOrEmpty()) {
                    containerView.findViewById<CardView>(R.id.cardView).gone()
                    lockScroll()
                } else {
                    goodsAdapter.data = it
                    containerView.findViewById<CardView>(R.id.cardView).visible()
                    releaseScroll()
                }
                goodsAdapter.notifyDataSetChanged()
            }
            viewModel.goodsList.observe(activity, goodsListObserver)

            val onlineCountObserver = Observer<Int> {
                updateOnLineCount(it)
            }
            viewModel.onlineCount.observe(activity, onlineCountObserver)

            val followObserver = Observer<Int?> {
                // A status of 1 hides the follow button; null or any other value shows it.
                containerView.findViewById<FollowAnimationButton>(R.id.follow_btn).visibility = if (it == 1) View.GONE else View.VISIBLE
            }
            viewModel.followStatus.observe(activity, followObserver)

            val nextAdvanceSessionInfoObserver = Observer<SessionInfo> {
                val now = System.currentTimeMillis()
                // Only a session that starts strictly in the future gets the notice. For example,
                // a start 1000 ms from now shows it, while a start equal to now takes the else
                // branch and hides the notice and button.
                if (it != null && it.startTimeStamp - now > 0) {
                    // The millisecond timestamp is divided by 1000, so the formatter receives
                    // seconds as a string.
                    val dateStr = DateUtils.formatMonthDayTime((it.startTimeStamp / 1000).toString())
                    containerView.findViewById<TextView>(R.id.next_session_date_tv).text = "$dateStr 开播"
                    containerView.findViewById<LinearLayout>(R.id.next_live_notice_ly).visible()
                    containerView.findViewById<StateButtonView>(R.id.appointment_btn).visible()
                    // The room link is built from the default H5 host and the session's roomId,
                    // and it is embedded in the reminder text below.
                    val liveUrl = HostUtils.getDefaultH5Host() + "/#/sharePackages/transfer/index?roomId=" + it.roomId
                    val reminderBean = ReminderBean(
                        it.roomId,
                        it.roomName,
                        "看${it.roomName}",
                        "打开示例应用-示例商城-示例直播，快捷入口：$liveUrl",
                        it.startTimeStamp,
                        it.endTimeStamp
                    )
                    // The same JSON-serialized ReminderBean is used both for this existence check
                    // and for the later add, so both calls see identical fields. Any result other
                    // than true leaves the button enabled.
                    val hasAdd = LiveCalendarUtil.isEventAlreadyExist(activity, Gson().toJson(reminderBean))
                    if (hasAdd == true) {
                        containerView.findViewById<StateButtonView>(R.id.appointment_btn).text = "已预约"
                        containerView.findViewById<StateButtonView>(R.id.appointment_btn).isEnabled = false
                    }
                    // The click listener is replaced on every emission, so it always adds the
                    // reminder for the latest session.
                    containerView.findViewById<StateButtonView>(R.id.appointment_btn).setOnClickListener {
                        viewModel.sendAnalyWeb("liveEnd_clickLiveAppoint")
                        LiveCalendarUtil.add(activity, Gson().toJson(reminderBean)) {
                            // Result 0 (added) and result 1 (already present) both disable the
                            // button with the booked label. Any other code only shows a failure
                            // toast and leaves the button clickable so the user can retry.
                            when (it) {
                                0 -> {
                                    showToast(msg = "加入日历提醒成功")
                                    containerView.findViewById<StateButtonView>(R.id.appointment_btn).text = "已预约"
                                    containerView.findViewById<StateButtonView>(R.id.appointment_btn).isEnabled = false
                                }
                                1 -> {
                                    showToast(msg = "已预约过")
                                    containerView.findViewById<StateButtonView>(R.id.appointment_btn).text = "已预约"
                                    containerView.findViewById<StateButtonView>(R.id.appointment_btn).isEnabled = false
                                }
                                else -> showToast(msg = "加入日历提醒失败")
                            }
                        }
                    }

                } else {
                    containerView.findViewById<LinearLayout>(R.id.next_live_notice_ly).gone()
                    containerView.findViewById<StateButtonView>(R.id.appointment_btn).gone()
                }
            }
            viewModel.nextAdvanceSessionInfo.observe(activity, nextAdvanceSessionInfoObserver)
        }
        containerView.findViewById<ImageView>(R.id.live_close_btn).setOnClickListener {
            // The finish event is posted before the activity finishes, so subscribers hear about
            // it while the activity is still alive.
            EventBus.getDefault().post(LivePlayFinishEvent())
            activity.finish()
        }

        containerView.findViewById<StateButtonView>(R.id.follow_official_account_btn).setOnClickListener {
            viewModel?.sendAnalyWeb("liveEnd_clickWXFocus")
            FollowOfficialAccountPopup(activity).showPopupWindow(viewModel)
        }

        containerView.findViewById<FollowAnimationButton>(R.id.follow_btn).setOnClickListener {
            if (!MallContext.isLogin()) return@setOnClickListener
            // While the follow animation runs, further taps are ignored, which prevents duplicate
            // follow requests.
            if (containerView.findViewById<FollowAnimationButton>(R.id.follow_btn).isAnimating()) return@setOnClickListener
            viewModel?.follow {
                containerView
                    .findViewById<FollowAnimationButton>(R.id.follow_btn)
                    .startFollowAnimation {
                        // followStatus becomes 1 only after the animation ends. That triggers the
                        // observer above, which hides the button.
                        viewModel.followStatus.value = 1
                    }
            }
        }

        // Logged-out users get no per-user room info and no next-session lookup, and the follow,
        // notice and appointment views are hidden outright.
        if (MallContext.isLogin(false)) {
            viewModel?.getRoomInfoByUser()
            viewModel?.nextAdvanceSessionInfo()
        } else {
            containerView.findViewById<FollowAnimationButton>(R.id.follow_btn).gone()
            containerView.findViewById<LinearLayout>(R.id.next_live_notice_ly).gone()
            containerView.findViewById<StateButtonView>(R.id.appointment_btn).gone()
        }
    }

    /**
     * The back key does not dismiss this screen.
     */
    override fun enableBackPressHide(): Boolean {
        return false
    }

    override fun show() {
        super.show()
        EventBus.getDefault().post(ShowLiveRoomCompleteEvent())

        val roomInfo = viewModel?.mRoomInfo?.value
        // Closed-room goods are fetched only when room info is known and says the room is not
        // live. If room info is missing, or the room is live, the live session's goods are fetched
        // instead.
        if (viewModel != null && viewModel.mRoomInfo != null && roomInfo != null && roomInfo.isOnLive == false) {
            viewModel.fetchClosedRoomGoods()
        } else {
            viewModel?.fetchLiveSessionGoods()
        }
        KeyboardUtils.hideSoftInput(activity)
    }

    /**
     * Setting only EXIT_UNTIL_COLLAPSED, without SCROLL, stops the collapsing header from moving
     * with the content. This is used when there are no goods to scroll.
     */
    private fun lockScroll() {
        val param: AppBarLayout.LayoutParams = containerView.findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar_ly).layoutParams as AppBarLayout.LayoutParams
        param.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED)
        containerView.findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar_ly).layoutParams
    }

    /**
     * Adding SCROLL lets the header collapse as the goods list scrolls, down to the toolbar.
     */
    private fun releaseScroll() {
        val param: AppBarLayout.LayoutParams = containerView.findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar_ly).layoutParams as AppBarLayout.LayoutParams
        param.setScrollFlags(
            AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                    AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
        )
        containerView.findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar_ly).layoutParams
    }

    private fun updateOnLineCount(count: Int) {
        // The count is passed through countFormatTenThousand before the viewer-count suffix is
        // appended.
        containerView.findViewById<TextView>(R.id.online_count_tv).text = "${count.countFormatTenThousand()}人看过"
    }
}
