/*
 * Drives the interactive layer of a live room screen: the room header, chat list, like button,
 * explained-goods card, lottery countdown, coupon entry, strategy panel and a time-shift video
 * player. initialize inflates the layout and offsets it below the status bar. It then starts the
 * room message worker, subscribes observers to the LivePlayViewModel's LiveData so the views
 * follow its state, fires the view model's loading requests and wires click handlers, most of
 * which report an analytics event through sendAnalyWeb before acting. onShow registers for
 * EventBus events and posts an access message into the chat, onHide stops the player and
 * unregisters, and onDestroy cancels the lottery timer and shake animation and releases the
 * player. Time-shift playback is driven by a LiveShiftPlayEvent, which plays a delayed stream in
 * the IjkVideoView, and the back-to-live button ends it.
 */
package com.ixvolio.mallsdk.live.manage

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.graphics.Paint
import android.os.Handler
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.OvershootInterpolator
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.ixvolio.mallsdk.R
import com.ixvolio.mallsdk.common.MallConstants
import com.ixvolio.mallsdk.common.MallContext
import com.ixvolio.mallsdk.common.event.LivePlayFinishEvent
import com.ixvolio.mallsdk.common.event.LiveShiftPlayEvent
import com.ixvolio.mallsdk.common.event.LiveShiftPlayToLiveFinish
import com.ixvolio.mallsdk.common.event.OpenGoodsDetailEvent
import com.ixvolio.mallsdk.common.event.OpenHalfSizeCouponEvent
import com.ixvolio.mallsdk.common.event.OpenHalfSizeGoodsDetailEvent
import com.ixvolio.mallsdk.common.event.RoomSendTextEvent
import com.ixvolio.mallsdk.common.net.HostUtils
import com.ixvolio.mallsdk.common.ui.BaseActivity
import com.ixvolio.mallsdk.common.ui.ScreenView
import com.ixvolio.mallsdk.common.utils.AppLogger
import com.ixvolio.mallsdk.common.utils.DateUtils
import com.ixvolio.mallsdk.common.utils.LiveCalendarUtil
import com.ixvolio.mallsdk.common.utils.NumberUtil
import com.ixvolio.mallsdk.common.utils.ScreenUtils
import com.ixvolio.mallsdk.common.utils.SharedPreferencesUtils
import com.ixvolio.mallsdk.common.utils.gone
import com.ixvolio.mallsdk.common.utils.getDp
import com.ixvolio.mallsdk.common.utils.invisible
import com.ixvolio.mallsdk.common.utils.setMargins
import com.ixvolio.mallsdk.common.utils.showToast
import com.ixvolio.mallsdk.common.utils.visible
import com.ixvolio.mallsdk.common.utils.countFormatTenThousand
import com.ixvolio.mallsdk.common.utils.countFormatTenThousandW
import com.ixvolio.mallsdk.common.utils.VibrateHelp
import com.ixvolio.mallsdk.common.utils.glide.GlideUtils
import com.ixvolio.mallsdk.customview.FollowAnimationButton
import com.ixvolio.mallsdk.customview.OppoSansTextView
import com.ixvolio.mallsdk.customview.marqueeview.MarqueeView
import com.ixvolio.mallsdk.live.LivePlayViewModel
import com.ixvolio.mallsdk.live.LiveRoomWebActivity
import com.ixvolio.mallsdk.live.ZegoLiveState
import com.ixvolio.mallsdk.live.dialog.AppointmentBottomSheetDialog
import com.ixvolio.mallsdk.live.dialog.GoodsBottomSheetDialog
import com.ixvolio.mallsdk.live.dialog.HongbaoPopup
import com.ixvolio.mallsdk.live.dialog.HongbaoResultPopup
import com.ixvolio.mallsdk.live.dialog.LotteryPopup
import com.ixvolio.mallsdk.live.dialog.LotteryRemindBottomSheetDialog
import com.ixvolio.mallsdk.live.dialog.LotteryResultPopup
import com.ixvolio.mallsdk.live.dialog.ShiftPlayEnterPopup
import com.ixvolio.mallsdk.live.helper.LotteryCountDownTimer
import com.ixvolio.mallsdk.live.model.GoodsInfo
import com.ixvolio.mallsdk.live.model.RoomInfo
import com.ixvolio.mallsdk.live.model.UserAccessMessage
import com.ixvolio.mallsdk.live.view.LiveRoomBannerView
import com.ixvolio.mallsdk.live.view.StickerLayout
import com.ixvolio.mallsdk.mall.data.PointLogOption
import com.ixvolio.mallsdk.mall.data.ReminderBean
import com.ixvolio.mallsdk.mall.listener.MallShareCallbackSingleton
import com.ixvolio.mallsdk.mall.manager.EmojiEditTextManager
import com.ixvolio.mallsdk.service.account.AccountService
import com.ixvolio.mallsdk.videoplayer.listener.OnVideoViewStateChangeListener
import com.ixvolio.mallsdk.videoplayer.player.BaseIjkVideoView
import com.ixvolio.mallsdk.videoplayer.player.IjkVideoView
import com.ixvolio.mallsdk.videoplayer.player.PlayerConfig
import com.ixvolio.mallsdk.zego.ZGBaseHelper

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Every view is looked up again by id through containerView each time it is used, so all view
 * access requires initialize to have inflated the layout first.
 */
class LiveRoomInteractManager(activity: BaseActivity, val viewModel: LivePlayViewModel) : ScreenView(activity) {

    /**
     * Created in initialize. Its callback sends the typed text as a barrage and then logs the send
     * event.
     */
    private var emojiEditTextManager: EmojiEditTextManager? = null
    /**
     * Replaced each time a joinable lottery arrives, cancelled before being replaced and on
     * destroy. The same instance is handed to LotteryPopup, so the popup and the countdown entry
     * read one timer.
     */
    internal var lotteryCountDownTimer: LotteryCountDownTimer? = null
    /**
     * Last non-null value of mRoomInfo. It stays null until the first emission, and while it is
     * null showGrassSkills does nothing and onShow hides the strategy icon.
     */
    internal var roomInfo: RoomInfo? = null
    /**
     * Created once in initialize and set as the message worker's msgListListener, so worker output
     * reaches the chat RecyclerView through it.
     */
    private var roomMsgManager: RoomMsgManager? = null
    /**
     * Like taps counted since the last flush; likeRunnable sends the count and resets it to 0.
     */
    private var likeCombo: Int = 0
    /**
     * Debounced flush of the like count. Three taps within a second each re-post this runnable, so
     * a single sendLikeMessage(3) goes out 1000 ms after the last tap.
     */
    private val likeRunnable = Runnable {
        viewModel?.sendLikeMessage(likeCombo)
        likeCombo = 0
    }
    /**
     * Created without a looper argument, so it posts to the looper of the thread that constructs
     * this manager.
     */
    private val likeHandler = Handler()
    /**
     * The repeating shake on the lottery icon, if any. endLotteryObjectAnimator strips its
     * listeners before ending it, because its end listener would otherwise restart it.
     */
    internal var lotteryObjectAnimator: AnimatorSet? = null
    /**
     * Set when the user opens the lottery popup, which makes startShakeByViewAnim return null so
     * no new shake starts. Reset to false whenever a new joinable lottery arrives.
     */
    private var isLotteryClick = false
    /**
     * Lets the strategy panel open automatically at most once, on the first successful play state.
     * onShow also reads it.
     */
    private var isFistShowGrassSkillsPopup = true

    override fun initialize() {
        // Must run before any findViewById below, since every lookup goes through the inflated
        // containerView.
        inflateRoot(R.layout.layout_live_room_interact)

        // The status bar height is added to the top offsets so the header, strategy panel and
        // pendant column sit below it. For example, with a 24 dp status bar the header's top
        // padding becomes 34 dp.
        val statusHeight = ScreenUtils.getStatusHeight(activity)
        containerView.findViewById<FrameLayout>(R.id.live_top_ly).setPadding(getDp(16), getDp(10) + statusHeight, getDp(16), 0)
        containerView.findViewById<FrameLayout>(R.id.grass_ly).setMargins(0, getDp(55) + statusHeight, 0, 0)
        containerView.findViewById<LinearLayout>(R.id.live_pendant_ly).setMargins(0, statusHeight + getDp(55), 0, 0)

        // The time-shift player stays hidden until startShiftPlay makes it visible.
        containerView.findViewById<IjkVideoView>(R.id.ijk_video_view).invisible()

        // 直播间评论
        emojiEditTextManager = EmojiEditTextManager(activity, viewModel) {
            viewModel?.sendBarrage(it)
            viewModel?.sendAnalyWeb("live_clickChatSend", PointLogOption(viewModel.mRoomID))
        }

        // viewModel is a non-null val, so this block always runs. It wires the message list and
        // every observer before the loading requests further down are issued.
        viewModel?.let {
            // The worker's messages reach the chat list through roomMsgManager, which is assigned
            // as its msgListListener a few lines below.
            it.roomMsgWorker.start()
            val view = containerView.findViewById<RecyclerView>(R.id.msg_list)
            val recordButton = containerView.findViewById<TextView>(R.id.msg_list_btn)
            roomMsgManager = RoomMsgManager(view, recordButton, viewModel)
            viewModel.roomMsgWorker.msgListListener = roomMsgManager

            // 房间信息
            viewModel.mRoomInfo.observe(activity, Observer {
                if (it != null) {
                    roomInfo = it
                    containerView.findViewById<TextView>(R.id.live_room_tv).text = it.roomName
                    GlideUtils.load(containerView.findViewById<ImageView>(R.id.live_room_iv), it.roomIcon)
                    containerView.findViewById<TextView>(R.id.anchor_name_tv).text = it.anchorName
                    GlideUtils.loadCircle(containerView.findViewById<ImageView>(R.id.anchor_avatar_iv), it.anchorFace, 0.5f)
                    // The strategy icon is shown only when the room has a description.
                    if (it.desc.isNullOrEmpty()) {
                        containerView.findViewById<ImageView>(R.id.grass_skills_img).gone()
                    } else {
                        containerView.findViewById<ImageView>(R.id.grass_skills_img).visible()
                        viewModel.let {
                            // Every room-info emission that has a description registers one more
                            // zegoLiveState observer. The isFistShowGrassSkillsPopup flag still
                            // limits the automatic opening to the first successful play state,
                            // whether ZEGO_PLAY_SUCCESS or ZEGO_PLAY_SUCCESS_REAL.
                            it.zegoLiveState.observe(activity, Observer { state ->
                                if (isFistShowGrassSkillsPopup && (state == ZegoLiveState.ZEGO_PLAY_SUCCESS || state == ZegoLiveState.ZEGO_PLAY_SUCCESS_REAL)) {
                                    // Posting defers the opening to a later pass of the message
                                    // loop. The flag below is cleared right away, so a second
                                    // state change cannot queue another opening.
                                    containerView.findViewById<ImageView>(R.id.grass_skills_img).post {
                                        showGrassSkills()
                                    }
                                    isFistShowGrassSkillsPopup = false
                                }
                            })
                        }
                    }
                }

            })
            // 点赞数
            viewModel.likeNum.observe(activity, Observer {
                // A zero or negative count hides the label. Any positive count is shown through
                // countFormatTenThousandW.
                if (it > 0) {
                    containerView.findViewById<TextView>(R.id.live_like_num_tv).text = it.countFormatTenThousandW().toString()
                    containerView.findViewById<TextView>(R.id.live_like_num_tv).visible()
                } else {
                    containerView.findViewById<TextView>(R.id.live_like_num_tv).gone()
                }
            })
            // 自定义顶部贴纸
            viewModel.topStickerItem.observe(activity, Observer {
                containerView.findViewById<StickerLayout>(R.id.sticker_ly).bindTopStickerImage(it)
            })
            // 自定义底部贴纸
            viewModel.bottomStickerItem.observe(activity, Observer {
                containerView.findViewById<StickerLayout>(R.id.sticker_ly).bindBottomStickerImage(it)
            })
            // 商品列表
            viewModel.goodsList.observe(activity, Observer {
                // A null or empty goods list shows "0" on the shopping bag.
                containerView.findViewById<TextView>(R.id.goods_sum_tv).text = if (it.isNullOrEmpty()) "0" else it.size.toString()
            })
            // 在线人数
            viewModel.onlineCount.observe(activity, Observer {
                updateOnLineCount(it)
            })
            // 红包样式
            viewModel.hongbaoInfo.observeForever {
                if (it == null)
                    return@observeForever
                // 展示红包
                HongbaoPopup(activity).showPopupWindow(it, viewModel)
            }
            // 讲解商品
            viewModel.activeGoods.observe(activity, Observer { goods ->
                if (viewModel.isShiftPlayModel.value == true) {
                    return@Observer
                }
                refreshActiveGoodsLayout(goods)
            })
            // 关注状态
            viewModel.followStatus.observe(activity, Observer {
                // Only status 1 counts as followed and hides the button; any other value,
                // including the 0 set for guests, shows it.
                updateFollowBtn(it == 1)
            })
            // 抽奖
            viewModel.lotteryInfo.observe(activity, Observer {
                if (it == null) return@Observer
                // A lottery without an id is ignored and leaves any running countdown as it is.
                if (!it.id.isNullOrEmpty()) {
                    val timeLeft = calDate(it.startTimeStamp, it.endTimeStamp)
                    val notEnded = it.endTimeStamp > System.currentTimeMillis()
                    // A countdown is started only for a lottery the user has not joined, and only
                    // if it has no finishOpenTime or its end timestamp is still in the future.
                    if (!it.hadJoined && (it.finishOpenTime.isNullOrEmpty() || (!it.finishOpenTime.isNullOrEmpty() && notEnded))
                    ) {
                        // The old timer is cancelled first so that two timers never write to the
                        // same time text.
                        lotteryCountDownTimer?.cancel()
                        isLotteryClick = false
                        // The timer receives the whole duration, a 1000 ms tick and the
                        // milliseconds left. For example, with start 10:00, end 10:30 and now
                        // 10:10, it gets 1,800,000 ms in total and 1,200,000 ms left, and
                        // setEndHour receives 0.
                        lotteryCountDownTimer = LotteryCountDownTimer(it.endTimeStamp - it.startTimeStamp, 1000, timeLeft.second)
                        lotteryCountDownTimer?.start()
                        lotteryCountDownTimer?.countDownListener = object : LotteryCountDownTimer.OnCountDownListener {

                            override fun onFinish() {
                                // When the countdown ends, the shake stops. The entry is hidden
                                // only for lotteries without finishOpenTime; otherwise it stays
                                // visible.
                                endLotteryObjectAnimator()
                                if (it.finishOpenTime.isNullOrEmpty()) {
                                    containerView.findViewById<ConstraintLayout>(R.id.lottery_countdown_ly).gone()
                                    containerView.findViewById<TextView>(R.id.lottery_time_desc).gone()
                                    containerView.findViewById<TextView>(R.id.lottery_time_tv).gone()
                                }
                            }

                            override fun onTick(hour: String, minute: String, second: String) {
                                containerView.findViewById<TextView>(R.id.lottery_time_tv).text = "$hour:$minute:$second"
                            }
                        }

                        lotteryCountDownTimer?.setEndHour(timeLeft.first)
                        // With less than a minute left, the timer still runs but the entry's
                        // visibility is not changed. For example, 45,000 ms left returns here.
                        if (timeLeft.second < 60000)
                            return@Observer

                        // A lottery with finishOpenTime shows the entry without its time texts and
                        // shakes the icon. Otherwise the entry is shown with the running time.
                        if (!it.finishOpenTime.isNullOrEmpty()) {
                            containerView.findViewById<TextView>(R.id.lottery_time_desc).invisible()
                            containerView.findViewById<TextView>(R.id.lottery_time_tv).invisible()
                            containerView.findViewById<ConstraintLayout>(R.id.lottery_countdown_ly).visible()
                            // The shake starts after a pass of the message loop. Any previous
                            // shake is ended first so that only one loop drives the icon.
                            containerView.findViewById<ConstraintLayout>(R.id.lottery_countdown_ly).post {
                                endLotteryObjectAnimator()
                                lotteryObjectAnimator = startShakeByViewAnim(containerView.findViewById<ImageView>(R.id.lottery_iv))
                            }
                        } else {
                            containerView.findViewById<TextView>(R.id.lottery_time_desc).visible()
                            containerView.findViewById<TextView>(R.id.lottery_time_tv).visible()
                            containerView.findViewById<ConstraintLayout>(R.id.lottery_countdown_ly).visible()
                        }
                    }
                }
            })

            // 得到抽奖结果
            viewModel.hongbaoResult.observeForever {
                // A null result is ignored. isCoupon chooses between the coupon result popup and
                // the prize result popup.
                if (it == null) return@observeForever
                if (it.isCoupon) {
                    HongbaoResultPopup(activity).showPopupWindow(viewModel)
                } else {
                    LotteryResultPopup(activity).showPopupWindow(viewModel)
                }
            }

            // 优惠券列表
            viewModel.couponList.observe(activity, Observer {
                // The coupon entry is visible only while the session's coupon list is non-empty.
                if (it.isNotEmpty()) {
                    containerView.findViewById<FrameLayout>(R.id.live_coupon_ly).visible()
                } else {
                    containerView.findViewById<FrameLayout>(R.id.live_coupon_ly).gone()
                }
            })

            // 直播间主播Banner
            viewModel.liveRoomBanner.observe(activity, Observer {
                if (it == null) return@Observer
                containerView.findViewById<LiveRoomBannerView>(R.id.live_banner_view).setData(activity, it, viewModel.mRoomID)
            })

            // 自定义推荐评论
            viewModel.swiftMsgList.observe(activity, Observer {
                // An empty or null list falls back to a single default prompt string. An entry
                // with a null msg shows as an empty line.
                if (it.isNullOrEmpty()) {
                    containerView.findViewById<MarqueeView>(R.id.live_chat_mv).startWithText(activity.getString(R.string.ask_the_anchor))
                } else {
                    val list = mutableListOf<String>()
                    for (item in it) {
                        list.add(item.msg ?: "")
                    }
                    containerView.findViewById<MarqueeView>(R.id.live_chat_mv).startWithList(list)
                }
            })

            // 消息显示开关
            viewModel.isClearModel.observe(activity, Observer {
                // Clear mode hides the chat list, its button and the banner, and swaps which of
                // the two toggle icons is shown.
                if (it) {
                    containerView.findViewById<ImageView>(R.id.live_clear_on_btn).visible()
                    containerView.findViewById<ImageView>(R.id.live_clear_off_btn).gone()
                    containerView.findViewById<RecyclerView>(R.id.msg_list).gone()
                    containerView.findViewById<TextView>(R.id.msg_list_btn).gone()
                    containerView.findViewById<LiveRoomBannerView>(R.id.live_banner_view).gone()
                } else {
                    containerView.findViewById<ImageView>(R.id.live_clear_on_btn).gone()
                    containerView.findViewById<ImageView>(R.id.live_clear_off_btn).visible()
                    containerView.findViewById<RecyclerView>(R.id.msg_list).visible()
                    containerView.findViewById<LiveRoomBannerView>(R.id.live_banner_view).visible()
                }
            })

            // 时间轴播放
            viewModel.isShiftPlayModel.observe(activity, Observer {
                // Leaving shift mode hides the back-to-live button and redraws the card from the
                // current live activeGoods, which the activeGoods observer skipped while in shift
                // mode.
                if (it) {
                    containerView.findViewById<LinearLayout>(R.id.back_to_live_btn).visible()
                } else {
                    containerView.findViewById<LinearLayout>(R.id.back_to_live_btn).gone()
                    val goodsInfo = viewModel.activeGoods.value
                    refreshActiveGoodsLayout(goodsInfo)
                }
            })

        }

        // Logged-in users load the anchor list, their room info and the next scheduled session.
        // Guests get followStatus 0 so that the follow button is shown.
        if (MallContext.isLogin(false)) {
            viewModel?.getAnchorList()
            viewModel?.getRoomInfoByUser()
            viewModel?.nextAdvanceSessionInfo()
        } else {
            viewModel?.followStatus?.value = 0
        }
        // These requests run whether or not the user is logged in.
        viewModel?.getCouponListByLiveSession()
        viewModel?.getOnTimeRedPacketByRoom()
        viewModel?.getLiveRoomBanner()
        viewModel?.getSwiftMsgList()

        // 实时优惠券入口
        containerView.findViewById<FrameLayout>(R.id.live_coupon_ly).setOnClickListener {
            // When MallContext.isLogin() returns false, the tap does nothing further.
            if (!MallContext.isLogin())
                return@setOnClickListener
            viewModel?.sendAnalyWeb("live_clickCoupon", PointLogOption(viewModel.mRoomID))
            EventBus.getDefault().post(OpenHalfSizeCouponEvent())
        }

        // 抽奖时间
        containerView.findViewById<ConstraintLayout>(R.id.lottery_countdown_ly).setOnClickListener {
            // Setting the flag stops new shakes until the next lottery arrives. The popup receives
            // the shared timer, so it shows the same remaining time.
            isLotteryClick = true
            endLotteryObjectAnimator()
            LotteryPopup(activity).showPopupWindow(lotteryCountDownTimer, viewModel)
            viewModel?.sendAnalyWeb("live_clickLottery", PointLogOption(viewModel.mRoomID))
        }

        // 点赞
        containerView.findViewById<ConstraintLayout>(R.id.live_like_btn).setOnClickListener { v ->
            likeCombo++
            likeHandler.removeCallbacks(likeRunnable)
            // Removing and re-posting restarts the 1000 ms window on every tap, so the like count
            // is sent once per burst of taps.
            likeHandler.postDelayed(likeRunnable, 1000)
            viewModel?.sendAnalyWeb("live_clickLike", PointLogOption(viewModel.mRoomID))

            // Each tap gets its own star view, so overlapping animations do not share one view.
            // The end listener removes it again.
            val starIv = ImageView(activity)
            containerView.findViewById<FrameLayout>(R.id.like_animation_ly).addView(starIv)
            containerView.findViewById<FrameLayout>(R.id.like_animation_ly).visible()

            // The animation is built from the tapped button into the like layer, using the star
            // view added for this tap.
            val animatorSet = LiveRoomAnimators.showLikeAnimation(v, containerView.findViewById<FrameLayout>(R.id.like_animation_ly), starIv)

            animatorSet.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator, isReverse: Boolean) {
                    super.onAnimationStart(animation, isReverse)
                }

                // At the end the star view is removed and the like layer is hidden.
                override fun onAnimationEnd(animation: Animator) {
                    containerView.findViewById<FrameLayout>(R.id.like_animation_ly).removeView(starIv)
                    containerView.findViewById<FrameLayout>(R.id.like_animation_ly).gone()
                }
            })
            animatorSet.start()

            // Besides the batched like count, every single tap also sends a fixed barrage text.
            viewModel?.sendBarrage("点了一个赞")
        }

        // 种草信息
        containerView.findViewById<ImageView>(R.id.grass_skills_img).setOnClickListener {
            viewModel?.sendAnalyWeb("live_clickSrategy")
            // The panel's current visibility decides whether this tap hides it or shows it.
            if (containerView.findViewById<FrameLayout>(R.id.grass_skills_ly).visibility == View.VISIBLE) {
                hideGrassSkills()
            } else {
                showGrassSkills()
            }
        }

        // 购物袋
        containerView.findViewById<TextView>(R.id.goods_sum_tv).setOnClickListener {
            viewModel?.sendAnalyWeb("live_clickShopbag", PointLogOption(viewModel.mRoomID))
            showGoodsBottomSheet()
        }

        // 自定义推荐评论
        containerView.findViewById<MarqueeView>(R.id.live_chat_mv).setOnItemClickListener(object : MarqueeView.OnItemClickListener {
            override fun onItemClick(position: Int, textView: TextView?) {
                if (!MallContext.isLogin())
                    return
                viewModel?.sendAnalyWeb("live_clickChat")
                emojiEditTextManager?.show()
            }
        })

        // 消息显示开关
        containerView.findViewById<ImageView>(R.id.live_clear_on_btn).setOnClickListener {
            // Both toggles only write isClearModel; the isClearModel observer performs the view
            // changes.
            viewModel?.isClearModel?.value = true
        }
        containerView.findViewById<ImageView>(R.id.live_clear_off_btn).setOnClickListener {
            viewModel?.isClearModel?.value = false
        }

        // 直播分享按钮
        containerView.findViewById<ImageView>(R.id.live_share_btn).setOnClickListener {
            viewModel?.sendAnalyWeb("live_clickShare", PointLogOption(viewModel.mRoomID))
            shareLiveRoom()
        }

        // 关闭按钮
        containerView.findViewById<ImageView>(R.id.live_close_btn).setOnClickListener {
            viewModel?.sendAnalyWeb("live_clickClose")
            // 当天已记录过则直接退出，否则按抽奖和预告情况弹窗
            val currentTimeMillis = System.currentTimeMillis()
            // The current time is passed to DateUtils.formatDate as whole seconds.
            val nowSeconds = (currentTimeMillis / 1000).toString()
            val today = DateUtils.formatDate(nowSeconds)
            // The key combines the room id and the formatted day. When the stored flag for that
            // key is true, closing exits without any prompt.
            val key = viewModel?.mRoomID + "_" + today

            if (SharedPreferencesUtils.getBoolean(key, false)) {
                exitLiveRoom()
            } else {
                val sessionInfo = viewModel?.nextAdvanceSessionInfo?.value
                val lotteryInfo = viewModel?.lotteryInfo?.value
                // Prompts are checked in this order: a joined lottery shows the reminder sheet,
                // then a session that has not started yet offers an appointment, and anything else
                // exits. For example, a session starting in two hours gives a positive difference
                // and leads to the calendar check.
                if (lotteryInfo != null && lotteryInfo.hadJoined) {
                    LotteryRemindBottomSheetDialog.show(activity, viewModel
                    )
                } else if (sessionInfo != null && sessionInfo.startTimeStamp - currentTimeMillis > 0) { // 预告
                    // The reminder is serialized to JSON and used to look up an existing calendar
                    // event. Only a result of true counts as already booked and exits directly.
                    val eventInfo = ReminderBean(
                            sessionInfo.roomId,
                            sessionInfo.roomName,
                            "看${sessionInfo.roomName}",
                            "",
                            sessionInfo.startTimeStamp,
                            sessionInfo.endTimeStamp
                    )
                    val eventJSON = Gson().toJson(eventInfo)
                    val result = LiveCalendarUtil.isEventAlreadyExist(activity, eventJSON)
                    if (result == true) {
                        exitLiveRoom()
                    } else {
                        AppointmentBottomSheetDialog.show(activity)
                    }
                } else {
                    exitLiveRoom()
                }
            }
        }

        // 关注按钮
        containerView.findViewById<FollowAnimationButton>(R.id.follow_btn).setOnClickListener {
            // When MallContext.isLogin() returns false, the tap does nothing further.
            if (!MallContext.isLogin()) {
                return@setOnClickListener
            }
            // On success the callback sets followStatus to 1, and the observer then hides the
            // button. followCoupon runs right away and does not wait for the follow result.
            viewModel.follow { viewModel.followStatus.value = 1 }
            followCoupon()
        }

        // 帮助按钮
        containerView.findViewById<ImageView>(R.id.assistant_iv).setOnClickListener {
            viewModel?.sendAnalyWeb("live_clickHelper", PointLogOption(viewModel.mRoomID))
            val roomId = viewModel?.mRoomID
            // The room id is appended as a query parameter of the helper page opened in
            // LiveRoomWebActivity.
            val url = HostUtils.H5_HOST + "/#/appPage/halfSizeWeb/HalfSizeWeb?status=assistant&roomId=$roomId"
            LiveRoomWebActivity.startActivity(activity, url, null)
        }

        // 返回直播间
        containerView.findViewById<LinearLayout>(R.id.back_to_live_btn).setOnClickListener {
            // If the live stream has errored or finished, there is no live stream to return to, so
            // LiveShiftPlayToLiveFinish is posted instead. Otherwise shift playback is stopped.
            if (viewModel?.zegoLiveState?.value == ZegoLiveState.ZEGO_PLAY_ERROR || viewModel?.zegoLiveState?.value == ZegoLiveState.ZEGO_PLAY_FINISH) {
                EventBus.getDefault().post(LiveShiftPlayToLiveFinish())
                return@setOnClickListener
            }
            stopShiftPlay()
        }

    }

    override fun onShow() {
        super.onShow()
        // Registration happens here and is undone in onHide, so the shift and send-text events are
        // handled only while the view is shown.
        registerEventBus()
        containerView.findViewById<ImageView>(R.id.grass_skills_img).post {
            // If playback already succeeded while the one-time flag is still set, the panel is
            // hidden.
            if (isFistShowGrassSkillsPopup && (viewModel.zegoLiveState.value == ZegoLiveState.ZEGO_PLAY_SUCCESS || viewModel.zegoLiveState.value == ZegoLiveState.ZEGO_PLAY_SUCCESS_REAL)) {
                hideGrassSkills()
            }

            // The icon's visibility is set again from roomInfo: it is hidden when there is no room
            // info or no description.
            if (roomInfo == null || roomInfo?.desc.isNullOrEmpty()) {
                containerView.findViewById<ImageView>(R.id.grass_skills_img).gone()
                return@post
            }

            containerView.findViewById<ImageView>(R.id.grass_skills_img).visible()
        }
        // Posted to a later pass of the message loop. It refreshes the explained goods and adds an
        // access message to the chat carrying the account nickname, or for guests ZGBaseHelper's
        // userName, or an empty string when neither exists.
        containerView.findViewById<FrameLayout>(R.id.live_active_goods_ly).post {
            viewModel?.fetchActiveGoodsResponse()

            viewModel?.let {
                val message = UserAccessMessage()
                val accountInfo = AccountService.getAccountInfo()
                var nickName: String? = accountInfo?.nickName
                if (!MallContext.isLogin(false)) {
                    nickName = ZGBaseHelper.sharedInstance().userName
                }
                message.nick = nickName ?: ""
                viewModel.addRoomMsg(message)
            }
        }
    }

    /**
     * The player is stopped only if it is playing. Unregistering before super.onHide stops event
     * delivery while the view is hidden.
     */
    override fun onHide(byBackPress: Boolean) {
        if (containerView.findViewById<IjkVideoView>(R.id.ijk_video_view).isPlaying) {
            containerView.findViewById<IjkVideoView>(R.id.ijk_video_view).stopPlayback()
        }
        unregisterEventBus()
        super.onHide(byBackPress)
    }

    fun onDestroy() {
        // The views exist only after initialize, so the cleanup is skipped when the view was never
        // initialized. The timer is nulled so that a later lottery starts from a fresh one.
        if (initialized) {
            lotteryCountDownTimer?.cancel()
            lotteryCountDownTimer = null
            endLotteryObjectAnimator()

            containerView.findViewById<IjkVideoView>(R.id.ijk_video_view).release()
        }
    }

    override fun enableBackPressHide(): Boolean {
        return false
    }

    private fun exitLiveRoom() {
        // The finish event is posted before the activity is finished.
        EventBus.getDefault().post(LivePlayFinishEvent())
        activity.finish()
    }

    /**
     * 领取关注优惠券
     */
    private fun followCoupon() {
        // A coupon is claimed only when the room has a follow coupon that has not been received. A
        // failed claim is reported by the request itself.
        val followCoupon = viewModel?.mRoomInfo?.value?.followCoupon
        if (followCoupon != null && !followCoupon.hasReceive)
            viewModel?.receiveLiveCoupon(followCoupon.couponId) {
                showToast(msg = "领取成功")
            }
    }

    /**
     * 讲解商品UI
     */
    private fun getActiveGoodsView(goodsInfo: GoodsInfo): View {
        // The card is inflated without a parent. refreshActiveGoodsLayout replaces its layout
        // params after adding it.
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_active_goods, null, false)
        val imageView = view.findViewById<ImageView>(R.id.goods_img)
        val goodsNameTv = view.findViewById<TextView>(R.id.goods_name_tv)
        val discountTv = view.findViewById<TextView>(R.id.goods_discount_tv)
        val favorableRiceTv1 = view.findViewById<OppoSansTextView>(R.id.favorable_rice_tv1)
        val favorableRiceTv2 = view.findViewById<OppoSansTextView>(R.id.favorable_rice_tv2)
        val originalPriceTv = view.findViewById<TextView>(R.id.original_price_tv)
        val grabItNowBtn = view.findViewById<ImageView>(R.id.grab_it_now_btn)

        // Draws the original price with a strike-through line.
        originalPriceTv.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG

        GlideUtils.load(imageView, goodsInfo.goodsImg, R.drawable.ic_default_placeholder, 0f)
        goodsNameTv.text = goodsInfo.goodsName.toString()

        // Both prices are normalized by getNoMoreThanTwoDigits and then split at the dot. For
        // example, a sale price of "99.9" shows "99" and ".9", while "100" shows "100" and an
        // empty fraction.
        val salePrice = NumberUtil.getNoMoreThanTwoDigits(goodsInfo.alonePrice)
        val originalPrice = NumberUtil.getNoMoreThanTwoDigits(goodsInfo.originalPrice)

        val salePriceArray = salePrice.split(".")
        if (salePriceArray.size >= 2) {
            favorableRiceTv1.text = salePriceArray[0]
            favorableRiceTv2.text = ".${salePriceArray[1]}"
        } else {
            favorableRiceTv1.text = salePrice
            favorableRiceTv2.text = ""
        }

        // The formatted strings are compared. When they are equal, the struck-through original
        // price is hidden.
        if (salePrice == originalPrice) {
            originalPriceTv.gone()
        } else {
            originalPriceTv.visible()
            originalPriceTv.text = "￥$originalPrice"
        }

        // A discount of exactly 10 is the no-discount value on the 折 scale, so the label is
        // hidden.
        if (goodsInfo.discount == 10F) {
            discountTv.gone()
        } else {
            discountTv.visible()
            discountTv.text = "${goodsInfo.discount}折"
        }

        // The buy button needs a login; it opens the goods sheet and posts a half-size detail
        // event. A tap elsewhere on the card opens the full detail page without a login check.
        grabItNowBtn.setOnClickListener {
            if (!MallContext.isLogin())
                return@setOnClickListener
            viewModel?.sendAnalyWeb("live_clickCardBuy", PointLogOption(viewModel.mRoomID))
            showGoodsBottomSheet()
            EventBus.getDefault().post(OpenHalfSizeGoodsDetailEvent(goodsInfo.goodsId))
        }

        view.setOnClickListener {
            viewModel?.sendAnalyWeb("live_clickCard")
            EventBus.getDefault().post(OpenGoodsDetailEvent(goodsInfo.goodsId))
        }

        return view
    }

    /**
     * 直播间信息分享
     */
    private fun shareLiveRoom() {
        // Without room info nothing is shared. The link is the share URL constant followed by the
        // room id.
        val roomInfo = viewModel?.mRoomInfo?.value ?: return
        val shareLink = MallConstants.LIVE_ROOM_SHARE_URL + roomInfo.roomId
        val imageUrl = roomInfo.roomIcon.toString()
        val shareTitle = "我刚分享了${roomInfo.roomName}"
        val shareContent = "主播推荐超多优惠好物，快来看~"
        // Sharing is handed to the registered share callback; the safe call makes this a no-op
        // when getDefault() returns null.
        MallShareCallbackSingleton.getDefault()?.onShare(activity, shareLink, imageUrl, shareTitle, shareContent)
    }

    private fun showGoodsBottomSheet() {
        val fragmentManager = activity.supportFragmentManager
        GoodsBottomSheetDialog.show(fragmentManager)
    }

    /**
     * Pops the view from 0.8 to full size around its center over 250 ms with overshoot. It
     * vibrates for 30 ms and runs the callback when the animation starts.
     */
    private fun scaleAnimation(view: View, onAnimationStart: () -> Unit) {
        val scaleAnimation = ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        scaleAnimation.duration = 250L
        scaleAnimation.interpolator = OvershootInterpolator()
        scaleAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {}

            override fun onAnimationStart(animation: Animation?) {
                VibrateHelp.vibrate(activity, 30)
                onAnimationStart.invoke()
            }
        })
        view.startAnimation(scaleAnimation)
    }

    /**
     * Fades the view out over 300 ms and runs the callback when the fade ends.
     */
    internal fun startClearAnimation(view: View, onAnimationEndCallback: () -> Unit) {
        val alphaAnimation = AlphaAnimation(1f, 0f)
        alphaAnimation.duration = 300L
        alphaAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                onAnimationEndCallback()
            }

            override fun onAnimationStart(animation: Animation?) {}
        })
        view.startAnimation(alphaAnimation)
    }

    private fun showGrassSkills() {
        // Nothing is shown until room info has arrived.
        if (roomInfo == null)
            return
        // The panel grows vertically from zero height, pivoting on its top edge, over 300 ms.
        val scaleAnimation = ScaleAnimation(1f, 1.0f, 0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.0f)
        scaleAnimation.duration = 300L

        containerView.findViewById<TextView>(R.id.grass_skills_tv).movementMethod = ScrollingMovementMethod.getInstance()
        // The text is made scrollable for long descriptions. An empty description shows a fixed
        // fallback text.
        containerView.findViewById<TextView>(R.id.grass_skills_tv).text = if (roomInfo?.desc.isNullOrEmpty()) "攻略暂缺，看主播现场种草" else roomInfo?.desc
        containerView.findViewById<FrameLayout>(R.id.grass_skills_ly).visible()
        containerView.findViewById<FrameLayout>(R.id.grass_skills_ly).startAnimation(scaleAnimation)
    }

    private fun hideGrassSkills() {
        // The panel shrinks vertically to zero, pivoting on its top edge. It is set to gone at the
        // end because a view animation does not keep its final state.
        val scaleAnimation = ScaleAnimation(1f, 1.0f, 1f, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f)
        scaleAnimation.duration = 300L
        scaleAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                containerView.findViewById<FrameLayout>(R.id.grass_skills_ly).gone()
            }

            override fun onAnimationStart(animation: Animation?) {}
        })
        containerView.findViewById<FrameLayout>(R.id.grass_skills_ly).startAnimation(scaleAnimation)
    }

    /**
     * Returns null without animating once the user has opened the lottery popup, or when there is
     * no view.
     */
    internal fun startShakeByViewAnim(view: View?): AnimatorSet? {
        if (isLotteryClick) {
            return null
        }
        if (view == null) {
            return null
        }

        // One cycle lasts 1000 ms: the scale dips to 0.9 at a quarter, holds 1.1 from half to
        // three quarters, and returns to 1. The rotation swings between -10 and 10 degrees every
        // tenth of the cycle before settling at 0.
        val scaleX: Keyframe = Keyframe.ofFloat(0f, 1f)
        val scaleX2: Keyframe = Keyframe.ofFloat(0.25f, 0.9f)
        val scaleX3: Keyframe = Keyframe.ofFloat(0.5f, 1.1f)
        val scaleX4: Keyframe = Keyframe.ofFloat(0.75f, 1.1f)
        val scaleX5: Keyframe = Keyframe.ofFloat(1f, 1f)
        val phV1: PropertyValuesHolder = PropertyValuesHolder.ofKeyframe(View.SCALE_X, scaleX, scaleX2, scaleX3, scaleX4, scaleX5)

        val scaleY: Keyframe = Keyframe.ofFloat(0f, 1f)
        val scaleY2: Keyframe = Keyframe.ofFloat(0.25f, 0.9f)
        val scaleY3: Keyframe = Keyframe.ofFloat(0.5f, 1.1f)
        val scaleY4: Keyframe = Keyframe.ofFloat(0.75f, 1.1f)
        val scaleY5: Keyframe = Keyframe.ofFloat(1f, 1f)
        val phV2: PropertyValuesHolder = PropertyValuesHolder.ofKeyframe(View.SCALE_Y, scaleY, scaleY2, scaleY3, scaleY4, scaleY5)

        val rotationX: Keyframe = Keyframe.ofFloat(0f, 0f)
        val rotationX2: Keyframe = Keyframe.ofFloat(0.1f, -10f)
        val rotationX3: Keyframe = Keyframe.ofFloat(0.2f, 10f)
        val rotationX4: Keyframe = Keyframe.ofFloat(0.3f, -10f)
        val rotationX5: Keyframe = Keyframe.ofFloat(0.4f, 10f)
        val rotationX6: Keyframe = Keyframe.ofFloat(0.5f, -10f)
        val rotationX7: Keyframe = Keyframe.ofFloat(0.6f, 10f)
        val rotationX8: Keyframe = Keyframe.ofFloat(0.7f, -10f)
        val rotationX9: Keyframe = Keyframe.ofFloat(0.8f, 10f)
        val rotationX10: Keyframe = Keyframe.ofFloat(0.9f, -10f)
        val rotationX11: Keyframe = Keyframe.ofFloat(1f, 0f)
        val phV3: PropertyValuesHolder = PropertyValuesHolder.ofKeyframe(
                View.ROTATION, rotationX, rotationX2, rotationX3, rotationX4, rotationX5, rotationX6,
                rotationX7, rotationX8, rotationX9, rotationX10, rotationX11
        )
        // All three holders drive one animator, so the scale and the rotation stay in step.
        val objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, phV1, phV2, phV3)
        objectAnimator.duration = 1000
        val mAnimatorSet = AnimatorSet()

        mAnimatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator, isReverse: Boolean) {
                super.onAnimationStart(animation, isReverse)
            }

            // Each end replays the shake after a 2000 ms start delay, which makes the loop endless
            // until endLotteryObjectAnimator removes this listener.
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                mAnimatorSet.startDelay = 2000
                mAnimatorSet.play(objectAnimator)
                mAnimatorSet.start()
            }
        })
        // The first shake waits 2000 ms. The set is returned so the caller can store it in
        // lotteryObjectAnimator.
        mAnimatorSet.play(objectAnimator).after(2000)
        mAnimatorSet.start()
        return mAnimatorSet
    }

    private fun refreshActiveGoodsLayout(goodsInfo: GoodsInfo?) {
        // The container is always cleared, so a null goods leaves the card area empty.
        containerView.findViewById<FrameLayout>(R.id.live_active_goods_ly).removeAllViews()
        goodsInfo?.let {
            val view = getActiveGoodsView(it)
            containerView.findViewById<FrameLayout>(R.id.live_active_goods_ly).addView(view)
            // The params are copied from those the parent assigned on addView, then fixed at 230
            // by 84 dp with 16 dp side and 6 dp vertical margins.
            val layoutParams = FrameLayout.LayoutParams(view.layoutParams)
            layoutParams.setMargins(getDp(16), getDp(6), getDp(16), getDp(6))
            layoutParams.width = getDp(230)
            layoutParams.height = getDp(84)
            view.layoutParams = layoutParams
        }
    }

    internal fun updateFollowBtn(isFollow: Boolean) {
        if (isFollow) {
            containerView.findViewById<FollowAnimationButton>(R.id.follow_btn).gone()
        } else {
            containerView.findViewById<FollowAnimationButton>(R.id.follow_btn).visible()
        }
    }

    private fun updateOnLineCount(onlineCount: Int) {
        // The count is formatted by countFormatTenThousand and followed by a fixed suffix.
        containerView.findViewById<TextView>(R.id.online_count_tv).text = "${onlineCount.countFormatTenThousand()}人看过"
    }

    internal fun endLotteryObjectAnimator() {
        // The listeners are removed first because end() fires onAnimationEnd, which would
        // otherwise start the shake again.
        lotteryObjectAnimator?.removeAllListeners()
        lotteryObjectAnimator?.end()
    }

    private fun registerEventBus() {
        // Checking first avoids registering twice, which EventBus rejects with an exception.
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
    fun onLiveShiftPlayEvent(event: LiveShiftPlayEvent) {
        // The stream delay is the number of whole seconds since the goods' show timestamp. For
        // example, goods shown 90,000 ms ago give a delay of 90. A missing timestamp counts as 0,
        // which makes the delay equal to the current time in seconds.
        val shiftStartTimeStamp = event.goodsInfo.timeShiftInfo?.startShowTimestamp ?: 0L
        val delay = (System.currentTimeMillis() - shiftStartTimeStamp) / 1000
        val shiftUrl = "http://vod.live-mall.example/timeshift/live-mall.example/${viewModel?.mRoomID}/timeshift.m3u8?delay=$delay"
        // Already in shift mode, the current playback is stopped and released before the new URL
        // starts. Otherwise the view model's startShiftPlay is called first and the entry popup is
        // shown.
        if (viewModel?.isShiftPlayModel?.value == true) {
            containerView.findViewById<IjkVideoView>(R.id.ijk_video_view).stopPlayback()
            containerView.findViewById<IjkVideoView>(R.id.ijk_video_view).release()
            startShiftPlay(shiftUrl)
            refreshActiveGoodsLayout(event.goodsInfo)
        } else {
            viewModel?.startShiftPlay()
            startShiftPlay(shiftUrl)
            refreshActiveGoodsLayout(event.goodsInfo)
            ShiftPlayEnterPopup(activity).showPopupWindow()
        }
    }

    @Subscribe
    fun onRoomSendTextEvent(roomSendTextEvent: RoomSendTextEvent) {
        // Forwards the event text as a barrage and confirms with a toast.
        viewModel?.sendBarrage(roomSendTextEvent.text)
        showToast(msg = "主播已收到请求，稍后为你讲解")
    }

    private fun startShiftPlay(shiftUrl: String) {
        containerView.findViewById<IjkVideoView>(R.id.ijk_video_view).setPlayerConfig(PlayerConfig.Builder().build())
        // The argument 5 is passed to setScreenScale as given.
        containerView.findViewById<IjkVideoView>(R.id.ijk_video_view).setScreenScale(5)
        containerView.findViewById<IjkVideoView>(R.id.ijk_video_view).addOnVideoViewStateChangeListener(object : OnVideoViewStateChangeListener {
            // Belongs to this listener and is set on its first completion, so later completion
            // callbacks on this listener do nothing.
            private var isStateCompleted = false;
            override fun onPlayerStateChanged(playerState: Int) {

            }

            override fun onPlayStateChanged(playState: Int) {
                val stateString = when (playState) {
                    BaseIjkVideoView.STATE_ERROR -> {
                        "STATE_ERROR"
                    }
                    BaseIjkVideoView.STATE_IDLE -> {
                        "STATE_IDLE"
                    }
                    BaseIjkVideoView.STATE_PREPARING -> {
                        "STATE_PREPARING"
                    }
                    BaseIjkVideoView.STATE_PREPARED -> {
                        "STATE_PREPARED"
                    }
                    BaseIjkVideoView.STATE_PLAYING -> {
                        "STATE_PLAYING"
                    }
                    BaseIjkVideoView.STATE_PAUSED -> {
                        "STATE_PAUSED"
                    }
                    BaseIjkVideoView.STATE_PLAYBACK_COMPLETED -> {
                        "STATE_PLAYBACK_COMPLETED"
                    }
                    BaseIjkVideoView.STATE_BUFFERING -> {
                        "STATE_BUFFERING"
                    }
                    BaseIjkVideoView.STATE_BUFFERED -> {
                        "STATE_BUFFERED"
                    }
                    else -> {
                        "STATE_UNKNOW"
                    }
                }
                // Logs each play state by its name; unlisted values log as STATE_UNKNOW.
                AppLogger.getInstance().d(LiveRoomInteractManager::class.java, "onPlayStateChanged: %s", stateString)
                if (playState == BaseIjkVideoView.STATE_PLAYBACK_COMPLETED) {
                    if (isStateCompleted)
                        return
                    isStateCompleted = true
                    // On completion the player is paused.
                    containerView.findViewById<IjkVideoView>(R.id.ijk_video_view).pause()
                }
            }
        })
        // The player is made visible before the URL is set and playback starts, at normal speed.
        containerView.findViewById<IjkVideoView>(R.id.ijk_video_view).visible()
        containerView.findViewById<IjkVideoView>(R.id.ijk_video_view).setUrl(shiftUrl)
        containerView.findViewById<IjkVideoView>(R.id.ijk_video_view).start()
        containerView.findViewById<IjkVideoView>(R.id.ijk_video_view).setSpeed(1F)
    }

    private fun stopShiftPlay() {
        // Stops, releases and hides the player, then calls the view model's stopShiftPlay.
        containerView.findViewById<IjkVideoView>(R.id.ijk_video_view).stopPlayback()
        containerView.findViewById<IjkVideoView>(R.id.ijk_video_view).release()
        containerView.findViewById<IjkVideoView>(R.id.ijk_video_view).invisible()
        viewModel?.stopShiftPlay()
    }

    /**
     * From now to the lottery's end: the whole hours left (for the countdown's hour digits) and the
     * milliseconds left.
     */
    private fun calDate(startTimeStamp: Long, endTimeStamp: Long): Pair<Long, Long> {
        // Counting starts at the later of the start time and now. For example, with start 10:00,
        // end 12:30 and now 10:10, left is 8,400,000 ms and the hour part is 2. After the end,
        // left is negative.
        val left = endTimeStamp - maxOf(startTimeStamp, System.currentTimeMillis())
        return Pair(left / 3600000, left)
    }
}
