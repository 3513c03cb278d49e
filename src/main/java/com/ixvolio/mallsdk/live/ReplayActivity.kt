/*
 * Plays the recorded replay of a live session in an IjkVideoView and lays the room's interaction
 * over it: chat rebuilt from timed barrage messages, explained-goods cards that seek the video,
 * likes, following, sharing and web pages. onCreate reads the RoomInfo extra, binds
 * ReplayViewModel LiveData to the views, passes the ids to the view model, starts the message
 * worker, then starts playback. Once the player reports the prepared state (2), the view model
 * loads room info, goods, banner, coupons and barrages from second 0. During playback, the
 * whole-second position picks the barrages to push into chat, and each seek reloads them from the
 * new second. EventBus subscriptions open goods and coupon pages, and they live between register
 * in onCreate and unregister in onDestroy.
 */
package com.ixvolio.mallsdk.live

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.OvershootInterpolator
import android.view.animation.ScaleAnimation
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.ixvolio.mallsdk.R
import com.ixvolio.mallsdk.account.MallGetUserCodeCallbackSingleton
import com.ixvolio.mallsdk.account.MallUserCodeCallback
import com.ixvolio.mallsdk.common.MallConstants
import com.ixvolio.mallsdk.common.MallContext
import com.ixvolio.mallsdk.common.event.GetUserCodeEvent
import com.ixvolio.mallsdk.common.event.LivePlayFinishEvent
import com.ixvolio.mallsdk.common.event.OpenGoodsDetailEvent
import com.ixvolio.mallsdk.common.event.OpenHalfSizeCouponEvent
import com.ixvolio.mallsdk.common.event.OpenHalfSizeGoodsDetailEvent
import com.ixvolio.mallsdk.common.event.ReplayBackToLiveEvent
import com.ixvolio.mallsdk.common.net.Api
import com.ixvolio.mallsdk.common.net.HostUtils
import com.ixvolio.mallsdk.common.ui.BaseActivity
import com.ixvolio.mallsdk.common.utils.AppLogger
import com.ixvolio.mallsdk.common.utils.DateUtils
import com.ixvolio.mallsdk.common.utils.KeyboardUtils
import com.ixvolio.mallsdk.common.utils.LiveCalendarUtil
import com.ixvolio.mallsdk.common.utils.ScreenUtils
import com.ixvolio.mallsdk.common.utils.SharedPreferencesUtils
import com.ixvolio.mallsdk.common.utils.VibrateHelp
import com.ixvolio.mallsdk.common.utils.countFormatTenThousand
import com.ixvolio.mallsdk.common.utils.countFormatTenThousandW
import com.ixvolio.mallsdk.common.utils.getDp
import com.ixvolio.mallsdk.common.utils.gone
import com.ixvolio.mallsdk.common.utils.setMargins
import com.ixvolio.mallsdk.common.utils.visible
import com.ixvolio.mallsdk.immersionbar.BarHide
import com.ixvolio.mallsdk.immersionbar.ImmersionBar
import com.ixvolio.mallsdk.live.adapter.ReplayGoodsAdapter
import com.ixvolio.mallsdk.live.dialog.AppointmentBottomSheetDialog
import com.ixvolio.mallsdk.live.dialog.GoodsBottomSheetDialog
import com.ixvolio.mallsdk.live.dialog.ReplayCompletePopup
import com.ixvolio.mallsdk.live.manage.ReplayRoomMsgManager
import com.ixvolio.mallsdk.live.manage.SendAnalyWebManager
import com.ixvolio.mallsdk.live.model.ChatMsg
import com.ixvolio.mallsdk.live.model.ReplayGoods
import com.ixvolio.mallsdk.live.model.RoomInfo
import com.ixvolio.mallsdk.live.view.LiveRoomBannerView
import com.ixvolio.mallsdk.live.view.ReplayVideoController
import com.ixvolio.mallsdk.live.view.StickerLayout
import com.ixvolio.mallsdk.login.LoginViewModel
import com.ixvolio.mallsdk.mall.MallActivity
import com.ixvolio.mallsdk.mall.data.PointLogOption
import com.ixvolio.mallsdk.mall.data.ReminderBean
import com.ixvolio.mallsdk.mall.listener.MallActivityResultCallbackSingleton
import com.ixvolio.mallsdk.mall.listener.MallShareCallbackSingleton
import com.ixvolio.mallsdk.videoplayer.listener.OnVideoViewStateChangeListener
import com.ixvolio.mallsdk.videoplayer.player.IjkVideoView
import com.ixvolio.mallsdk.videoplayer.player.PlayerConfig
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Implements MallUserCodeCallback so that a user code requested from the host app comes back
 * through onUserCode and is used to log in.
 */
class ReplayActivity : BaseActivity(), MallUserCodeCallback {

    /**
     * Each view property calls findViewById again on every access, so none of them can be used
     * before setContentView in onCreate.
     */
    internal val assistant_iv get() = findViewById<View>(R.id.assistant_iv)
    internal val back_to_live_btn get() = findViewById<View>(R.id.back_to_live_btn)
    internal val back_to_live_tv get() = findViewById<TextView>(R.id.back_to_live_tv)
    internal val check_explain_goods_tv get() = findViewById<TextView>(R.id.check_explain_goods_tv)
    internal val check_explain_msg_tv get() = findViewById<TextView>(R.id.check_explain_msg_tv)
    internal val follow_btn get() = findViewById<View>(R.id.follow_btn)
    internal val goods_rv get() = findViewById<RecyclerView>(R.id.goods_rv)
    internal val goods_sum_tv get() = findViewById<TextView>(R.id.goods_sum_tv)
    internal val grass_ly get() = findViewById<View>(R.id.grass_ly)
    internal val grass_skills_img get() = findViewById<View>(R.id.grass_skills_img)
    internal val grass_skills_ly get() = findViewById<View>(R.id.grass_skills_ly)
    internal val grass_skills_tv get() = findViewById<TextView>(R.id.grass_skills_tv)
    internal val ijk_video_view get() = findViewById<IjkVideoView>(R.id.ijk_video_view)
    internal val interact_container_ly get() = findViewById<View>(R.id.interact_container_ly)
    internal val live_banner_view get() = findViewById<LiveRoomBannerView>(R.id.live_banner_view)
    internal val live_chat_mv get() = findViewById<View>(R.id.live_chat_mv)
    internal val live_clear_off_btn get() = findViewById<View>(R.id.live_clear_off_btn)
    internal val live_clear_on_btn get() = findViewById<View>(R.id.live_clear_on_btn)
    internal val live_close_btn get() = findViewById<View>(R.id.live_close_btn)
    internal val live_like_btn get() = findViewById<View>(R.id.live_like_btn)
    internal val live_like_num_tv get() = findViewById<TextView>(R.id.live_like_num_tv)
    internal val live_pendant_ly get() = findViewById<View>(R.id.live_pendant_ly)
    internal val live_share_btn get() = findViewById<View>(R.id.live_share_btn)
    internal val live_top_ly get() = findViewById<View>(R.id.live_top_ly)
    internal val live_top_title_ly get() = findViewById<View>(R.id.live_top_title_ly)
    internal val msg_list get() = findViewById<RecyclerView>(R.id.msg_list)
    internal val msg_list_btn get() = findViewById<TextView>(R.id.msg_list_btn)
    internal val msg_list_container get() = findViewById<View>(R.id.msg_list_container)
    internal val online_count_tv get() = findViewById<TextView>(R.id.online_count_tv)
    internal val sticker_ly get() = findViewById<StickerLayout>(R.id.sticker_ly)

    internal var isFistShowGrassSkillsPopup = true

    /**
     * Like taps counted since the last send; likeRunnable sends the whole count as one like
     * message and then resets it to zero.
     */
    internal var likeCombo = 0
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * likeRunnable runs on that thread.
     */
    internal val likeHandler = Handler()
    internal val likeRunnable = object : Runnable {
        override fun run() {
            mViewModel?.sendLikeMessage(likeCombo)
            likeCombo = 0
        }
    }
    private var roomMsgManager: ReplayRoomMsgManager? = null
    private var mLoginViewModel: LoginViewModel? = null
    internal var mViewModel: ReplayViewModel? = null
    private var mSendAnalyWebManager: SendAnalyWebManager? = null
    internal var mIjkController: ReplayVideoController? = null

    companion object {

        /**
         * Intent extra key for the parcelable RoomInfo; startActivity writes it and onCreate reads
         * it back under the same key.
         */
        private const val ROOM_INFO = "roomInfo"

        /**
         * roomInfo may be null here; in that case onCreate calls finish on the new activity.
         */
        fun startActivity(context: Context, roomInfo: RoomInfo?) {
            val intent = Intent(context, ReplayActivity::class.java)
            intent.putExtra(ROOM_INFO, roomInfo)
            context.startActivity(intent)
        }
    }

    /**
     * Runs on every non-empty emission of replayGoodsList, and each run installs a new adapter,
     * layout manager and item decoration on goods_rv.
     */
    private fun bindReplayGoodsData(data: MutableList<ReplayGoods>?) {
        val replayGoodsAdapter = ReplayGoodsAdapter(this, data, mViewModel)
        // Horizontal layout manager whose smoothScrollToPosition first runs the default scroll and
        // then starts a ReplaySmoothScroller aimed at the same position.
        val layoutManager = object : LinearLayoutManager(this) {
            override fun smoothScrollToPosition(
                recyclerView: RecyclerView?,
                state: RecyclerView.State?,
                position: Int
            ) {
                super.smoothScrollToPosition(recyclerView, state, position)
                val smoothScroller = ReplaySmoothScroller(recyclerView, recyclerView?.context)
                smoothScroller.setTargetPosition(position)
                startSmoothScroll(smoothScroller)
            }
        }.also {
            it.orientation = RecyclerView.HORIZONTAL
        }
        goods_rv.layoutManager = layoutManager
        goods_rv.addItemDecoration(ReplayGoodsItemDecoration())
        goods_rv.adapter = replayGoodsAdapter
        // A card with type 1 is the selected one. Tapping it again opens its goods detail through
        // EventBus. Tapping any other card clears type 1 on every card, marks this card, scrolls
        // to it and seeks the video.
        replayGoodsAdapter.setOnItemClickListener { adapter, view, position ->
            val item: ReplayGoods = adapter.getItem(position) as ReplayGoods
            if (item.type == 1) {
                val goods = adapter.data[position] as ReplayGoods
                EventBus.getDefault()
                    .post(OpenGoodsDetailEvent(goods.goodsId))
                return@setOnItemClickListener
            }

            for (i in 0 until replayGoodsAdapter.data.size) {
                if (replayGoodsAdapter.data[i].type == 1) {
                    val goods = replayGoodsAdapter.data[i]
                    goods.type = 0
                    replayGoodsAdapter.setData(i, goods)
                }
            }
            item.type = 1
            replayGoodsAdapter.setData(position, item)

            goods_rv.smoothScrollToPosition(position)

            // Card seconds become milliseconds and are clamped to the range zero to duration. For
            // example, 90 s gives 90000 ms; with a 60000 ms video it is cut to 60000, and a
            // negative value becomes 0.
            var seekPositionMs = item.playbackRelativeSeconds * 1000L
            if (seekPositionMs > ijk_video_view.duration) {
                seekPositionMs = ijk_video_view.duration
            }
            if (seekPositionMs < 0L) {
                seekPositionMs = 0L
            }

            ijk_video_view.seekTo(seekPositionMs)
            // Clearing the divider flag and reloading barrages from the new whole second (90000 ms
            // gives 90) keeps the chat in step with the jump.
            mViewModel?.let {
                it.barragesDividerTimeFlag = 0L
                it.getListLiveSessionBarrages(seekPositionMs / 1000L)
            }
            mViewModel?.sendAnalyWeb("back_clickcardlist")
        }
    }

    /**
     * true fades the goods list out and then shows the message list; false fades the messages out
     * and then shows the goods. The visibility swap happens only in the callback, after the 300 ms
     * fade.
     */
    private fun checkExplainGoods(isFlipper: Boolean) {
        if (isFlipper) {
            startClearAnimation(goods_rv) {
                check_explain_msg_tv.visible()
                msg_list_container.visible()
                check_explain_goods_tv.gone()
                goods_rv.gone()
            }
        } else {
            startClearAnimation(msg_list_container) {
                check_explain_msg_tv.gone()
                msg_list_container.gone()
                check_explain_goods_tv.visible()
                goods_rv.visible()
            }
        }
    }

    /**
     * Shrinks the panel's height from full to zero with the top edge as pivot over 300 ms. The
     * view is set gone only when the animation ends, so it stays visible while it collapses.
     */
    internal fun hideGrassSkills() {
        val animation = ScaleAnimation(
            1.0f, 1.0f, 1.0f, 0.0f,
            Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0.0f
        )
        animation.duration = 300
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {}

            override fun onAnimationStart(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                grass_skills_ly.gone()
            }
        })
        grass_skills_ly.startAnimation(animation)
    }

    /**
     * Grows the view from 80% to full size around its centre with an overshoot over 250 ms. The 30
     * vibration and the caller's block both run when the animation starts, not when it ends.
     */
    private fun scaleAnimation(view: View, onAnimationStart: () -> Unit) {
        val animation = ScaleAnimation(
            0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        animation.duration = 250
        animation.interpolator = OvershootInterpolator()
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {

            }

            override fun onAnimationStart(animation: Animation?) {
                VibrateHelp.vibrate(this@ReplayActivity, 30)
                onAnimationStart.invoke()
            }
        })
        view.startAnimation(animation)
    }

    /**
     * Does nothing when roomInfo has no value yet. The share link is the fixed share URL followed
     * by the room id, and the call is skipped if no share callback is registered.
     */
    private fun shareLiveRoom() {
        val value = mViewModel?.roomInfo?.value ?: return
        val shareUrl = MallConstants.LIVE_ROOM_SHARE_URL + value.roomId
        val shareImage = value.roomIcon.toString()
        val shareTitle = "我刚分享了${value.roomName}"
        MallShareCallbackSingleton.getDefault()?.onShare(
            this, shareUrl, shareImage, shareTitle, "主播推荐超多优惠好物，快来看~"
        )
    }

    /**
     * Does nothing until roomInfo has a value. Grows the panel downward from its top edge over 300
     * ms, and uses the fixed placeholder text when desc is null or empty.
     */
    internal fun showGrassSkills() {
        val value = mViewModel?.roomInfo?.value ?: return

        val animation = ScaleAnimation(
            1.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.0f
        )
        animation.duration = 300

        // A scrolling movement method lets long strategy text scroll inside the TextView itself.
        grass_skills_tv.movementMethod = ScrollingMovementMethod.getInstance()
        grass_skills_tv.text = if (value.desc.isNullOrEmpty()) {
            "攻略暂缺，看主播现场种草"
        } else {
            value.desc
        }

        grass_skills_ly.visible()
        grass_skills_ly.startAnimation(animation)
    }

    /**
     * Fades the view from opaque to transparent over 300 ms and gives the caller's block to
     * ClearAnimationListener.
     */
    internal fun startClearAnimation(view: View, onAnimationEndCallback: () -> Unit) {
        val animation = AlphaAnimation(1.0f, 0.0f)
        animation.duration = 300
        animation.setAnimationListener(ClearAnimationListener(onAnimationEndCallback))
        view.startAnimation(animation)
    }

    /**
     * A followed room hides the follow button; any other status shows it.
     */
    internal fun updateFollowBtn(isFollow: Boolean) {
        if (isFollow) {
            follow_btn.gone()
        } else {
            follow_btn.visible()
        }
    }

    /**
     * Full screen with the navigation bar hidden. It is applied again when the window regains
     * focus and when the soft keyboard closes.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .fullScreen(true)
            .autoDarkModeEnable(true)
            .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
            .init()
    }

    /**
     * Passes results to the host app's result callback when one is registered.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        MallActivityResultCallbackSingleton.getDefault()
            ?.onMallActivityResult(this, requestCode, resultCode, data)
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_replay)
        EventBus.getDefault().register(this)
        EventBus.getDefault().post(LivePlayFinishEvent())
        // The top bars are laid out below the status bar. For example, with a 24 px status bar,
        // grass_ly and live_pendant_ly get a top margin of 24 px plus 55 dp.
        val statusBarHeight = ScreenUtils.getStatusHeight(this)
        grass_ly.setMargins(
            margin_top = statusBarHeight + getDp(55),
            margin_right = 0,
            margin_left = 0,
            margin_bottom = 0
        )
        live_top_ly.setPadding(
            getDp(16),
            statusBarHeight + getDp(10),
            getDp(16),
            0
        )
        live_pendant_ly.setMargins(
            margin_left = 0,
            margin_top = statusBarHeight + getDp(55),
            margin_right = 0,
            margin_bottom = 0
        )
        live_chat_mv.gone()


        // finish() does not end onCreate, so with a missing extra the rest still runs with
        // mRoomInfo null. Every use below falls back through ?. and ?: to null or empty strings.
        val mRoomInfo = intent.getParcelableExtra<RoomInfo>(ROOM_INFO)
        if (mRoomInfo == null) {
            finish()
        }
        val recommendReplayInfo = mRoomInfo?.recommendReplayInfo

        // NewInstanceFactory builds the view model with its no-argument constructor, scoped to
        // this activity.
        mLoginViewModel = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        )[LoginViewModel::class.java]
        mLoginViewModel?.loginSuccess?.observe(this, LoginSuccessObserver)


        mViewModel = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        )[ReplayViewModel::class.java].apply {
            roomInfo.observe(this@ReplayActivity, RoomInfoObserver(this, this@ReplayActivity))
            onlineCount.observe(this@ReplayActivity, Observer {
                online_count_tv.text = it.countFormatTenThousand() + "人看过"
            })
            goodsList.observe(this@ReplayActivity, Observer {
                // Shows "0" for both a null list and an empty one, and the list size otherwise.
                goods_sum_tv.text = if (it.isNullOrEmpty()) "0" else it.size.toString()
            })
            likeNum.observe(this@ReplayActivity, Observer {
                // The like count is shown only when it is above zero and is hidden for zero or
                // less.
                if (it > 0) {
                    live_like_num_tv.text = it.countFormatTenThousandW().toString()
                    live_like_num_tv.visible()
                } else {
                    live_like_num_tv.gone()
                }
            })
            // An empty or null list of replay goods hides the switch to the message view, because
            // there is nothing to switch back from.
            replayGoodsList.observe(this@ReplayActivity, Observer {
                if (it.isNullOrEmpty()) {
                    check_explain_msg_tv.gone()
                } else {
                    check_explain_msg_tv.visible()
                    bindReplayGoodsData(it)
                }
            })
            followStatus.observe(this@ReplayActivity, Observer {
                // A status of 1 means followed; 0 and every other value show the follow button.
                updateFollowBtn(it == 1)
            })
            isClearModel.observe(this@ReplayActivity, ClearModelObserver(this@ReplayActivity))
            // While the anchor is live, a back-to-live button is offered; otherwise it stays
            // hidden.
            liveOpenState.observe(this@ReplayActivity, Observer { isLiveOpen ->
                if (isLiveOpen) {
                    back_to_live_tv.text = "主播正在直播"
                    back_to_live_tv.textSize = 12f
                    back_to_live_btn.visible()
                } else {
                    back_to_live_btn.gone()
                }
            })

            liveRoomBanner.observe(this@ReplayActivity, Observer {
                if (it != null) {
                    // Uses an empty room id when the view model has none.
                    val liveRoomId = mViewModel?.liveRoomId ?: ""
                    live_banner_view.setData(this@ReplayActivity, it, liveRoomId)
                }
            })
            topStickerItem.observe(this@ReplayActivity, Observer {
                sticker_ly.bindTopStickerImage(it)
            })
            bottomStickerItem.observe(this@ReplayActivity, Observer {
                sticker_ly.bindBottomStickerImage(it)
            })
        }
        // Ids missing from the extra are passed as empty strings.
        mViewModel?.bindLiveRoomInfo(
            mRoomInfo?.roomId ?: "",
            mRoomInfo?.roomName ?: "",
            recommendReplayInfo?.liveSessionId ?: "",
            recommendReplayInfo?.streamId ?: ""
        )
        mSendAnalyWebManager = SendAnalyWebManager(this)
        mSendAnalyWebManager?.load(mRoomInfo?.roomId, recommendReplayInfo?.liveSessionId)
        mViewModel?.sendAnalyWebManager = mSendAnalyWebManager
        mViewModel?.sendAnalyWeb("back_enterRoom")
        // Logged-in users load their own follow state. Guests get status 0, so the follow button
        // shows through the followStatus observer.
        mViewModel?.let { viewModel ->
            if (MallContext.isLogin(false)) {
                mViewModel?.getRoomInfoByUser()
            } else {
                mViewModel?.followStatus?.value = 0
            }
            // The worker is started before roomMsgManager is created and set as its message list
            // listener.
            viewModel.roomMsgWorker?.start()
            roomMsgManager = ReplayRoomMsgManager(msg_list, msg_list_btn, viewModel)
            viewModel.roomMsgWorker?.msgListListener = roomMsgManager
        }



        // Playback is set up with a default config, the state and progress listeners and the
        // controller before start(), and speed is set to 1.0 after start.
        ijk_video_view.setPlayerConfig(PlayerConfig.Builder().build())
        ijk_video_view.setScreenScale(5)
        ijk_video_view.addOnVideoViewStateChangeListener(videoViewStateChangeListener)
        ijk_video_view.setUrl(recommendReplayInfo?.replayUrl ?: "")
        mIjkController = ReplayVideoController(this).also {
            it.setOnReplayVideoProgressListener(videoProgressListener)
        }
        ijk_video_view.setVideoController(mIjkController)
        ijk_video_view.start()
        ijk_video_view.setSpeed(1.0f)

        live_close_btn.setOnClickListener {
            // The key joins the room id with the date formatted from the current time in seconds.
            // If the flag stored under it is true, closing finishes at once.
            val currentTimeMillis = System.currentTimeMillis()
            // Keyed by room and current date
            val todayKey =
                "${mRoomInfo?.roomId}_${DateUtils.formatDate((currentTimeMillis / 1000).toString())}"
            if (SharedPreferencesUtils.getBoolean(todayKey, false)) {
                this@ReplayActivity.finish()
            } else {
                val value = mViewModel?.nextAdvanceSessionInfo?.value
                // Both values are milliseconds, so the appointment path is taken only for a next
                // session that starts in the future. A past or missing session finishes.
                if (value != null && value.startTimeStamp - currentTimeMillis > 0) {
                    val reminderBean = ReminderBean(
                        value.roomId,
                        value.roomName,
                        "看${value.roomName}",
                        "",
                        value.startTimeStamp,
                        value.endTimeStamp
                    )
                    // The reminder is serialized to JSON and checked against the calendar. If the
                    // event already exists, closing finishes; otherwise the appointment sheet is
                    // shown.
                    val eventExists = LiveCalendarUtil.isEventAlreadyExist(
                        this@ReplayActivity,
                        Gson().toJson(reminderBean)
                    )
                    // The check is written as eventExists == true because the result may be null.
                    // Null counts as "not present", so the dialog is shown.
                    if (eventExists == true) {
                        this@ReplayActivity.finish()
                    } else {
                        AppointmentBottomSheetDialog.show(this@ReplayActivity)
                    }
                } else {
                    this@ReplayActivity.finish()
                }
            }
        }

        assistant_iv.setOnClickListener {
            // Builds the half-size assistant page URL from the web host and the live room id.
            val liveRoomId = mViewModel?.liveRoomId
            val url = HostUtils.H5_HOST +
                "/#/appPage/halfSizeWeb/HalfSizeWeb?status=assistant&roomId=" + liveRoomId
            LiveRoomWebActivity.startActivity(this, url, null)
        }

        goods_sum_tv.setOnClickListener {
            // Logs the shopping-bag tap with the room id before the goods sheet opens.
            mViewModel?.sendAnalyWeb("back_clickShopbag", PointLogOption(mViewModel?.liveRoomId))
            GoodsBottomSheetDialog.show(supportFragmentManager)
        }

        live_like_btn.setOnClickListener(ReplayLikeClickListener(this))

        // Each tap toggles the strategy panel depending on whether it is visible now.
        grass_skills_img.setOnClickListener {
            mViewModel?.sendAnalyWeb("back_clickSrategy")
            if (grass_skills_ly.visibility == View.VISIBLE) {
                hideGrassSkills()
            } else {
                showGrassSkills()
            }
        }

        follow_btn.setOnClickListener(FollowButtonClickListener(this))

        check_explain_msg_tv.setOnClickListener {
            checkExplainGoods(false)
        }

        check_explain_goods_tv.setOnClickListener {
            checkExplainGoods(true)
        }

        // Both clear buttons only set isClearModel; ClearModelObserver makes the view changes.
        live_clear_on_btn.setOnClickListener {
            mViewModel?.isClearModel?.value = true
        }

        live_clear_off_btn.setOnClickListener {
            mViewModel?.isClearModel?.value = false
        }

        live_share_btn.setOnClickListener {
            shareLiveRoom()
        }

        // Posts the room id so a listener can reopen the live room, then closes the replay.
        back_to_live_btn.setOnClickListener {
            val roomId = mRoomInfo?.roomId ?: ""
            EventBus.getDefault().post(ReplayBackToLiveEvent(roomId))
            this.finish()
        }

        KeyboardUtils.registerSoftInputChangedListener(
            this,
            object : KeyboardUtils.OnSoftInputChangedListener {
                override fun onSoftInputChanged(height: Int) {
                    // A height of 0 means the keyboard has closed, so the full-screen bars are
                    // applied again.
                    if (height == 0) {
                        initImmersionBar()
                    }
                }
            })
    }

    /**
     * Turns each progress tick into chat: the position in milliseconds is cut to whole seconds and
     * used as a string key into barrageMessageMap. For example, 12345 ms gives key "12", and each
     * message stored under it becomes a ChatMsg.
     */
    private val videoProgressListener =
        object : ReplayVideoController.OnReplayVideoProgressListener {
            override fun onCurrentPosition(currentPosition: Long) {
                val currentTime = (currentPosition / 1000)
                val s = currentTime.toString()
                mViewModel?.barrageMessageMap
                    ?.value
                    ?.get(s)
                    ?.let {
                        if (it.isNotEmpty()) {
                            it.forEach { barrageMessage ->
                                Log.d("onCurrentDuration", barrageMessage.content.toString())
                                mViewModel?.let {
                                    val chatMsg = ChatMsg().apply {
                                        // A missing user id becomes "0", and a missing nickname or
                                        // content becomes an empty string.
                                        from = barrageMessage.userId ?: "0"
                                        nick = barrageMessage.userNickname ?: ""
                                        content = barrageMessage.content ?: ""
                                    }
                                    it.addRoomMsg(chatMsg)
                                }
                            }
                        }
                    }
                // Runs on every tick with the whole second, whether or not there were barrages for
                // it.
                mViewModel?.checkBarragesDividerTimeOut(currentTime)
            }

            // progress is in milliseconds. After the user drops the seek bar, barrages reload from
            // the new second, and the goods list is shown again if it is hidden and replay goods
            // exist.
            override fun onStopTrackingTouch(progress: Long) {
                Log.d("onStopTrackingTouch", "" + progress)
                mViewModel?.barragesDividerTimeFlag = 0L
                mViewModel?.getListLiveSessionBarrages(progress / 1000)
                if (goods_rv.visibility != View.VISIBLE
                    && !mViewModel?.replayGoodsList?.value.isNullOrEmpty()
                ) {
                    checkExplainGoods(false)
                }
            }
        }

    private val videoViewStateChangeListener = object : OnVideoViewStateChangeListener {
        override fun onPlayerStateChanged(playerState: Int) {

        }

        // Maps the player's numeric play state to a name for the log, with extra work on three
        // states. The loads run each time the prepared state is reported.
        override fun onPlayStateChanged(playState: Int) {
            val state = when (playState) {
                0 -> "STATE_IDLE"
                3 -> "STATE_PLAYING"
                1 -> "STATE_PREPARING"
                // Prepared: the overlays become visible and every view model load starts here, so
                // room data is fetched only once the video can play. Barrages start at second 0.
                2 -> {
                    interact_container_ly.visible()
                    live_top_title_ly.visible()

                    mViewModel?.getReplayRoomInfo()
                    mViewModel?.fetchLiveSessionGoods()
                    mViewModel?.nextAdvanceSessionInfo()
                    mViewModel?.getCouponListByLiveSession()
                    mViewModel?.loadLiveRoomBanner()
                    mViewModel?.getReplayGoods()
                    mViewModel?.getListLiveSessionBarrages(0L)
                    "STATE_PREPARED"
                }
                4 -> "STATE_PAUSED"
                6 -> "STATE_BUFFERING"
                7 -> "STATE_BUFFERED"
                -1 -> {
                    interact_container_ly.gone()
                    live_top_title_ly.gone()
                    "STATE_ERROR"
                }
                // When playback completes, the completion popup is shown with the view model.
                5 -> {
                    ReplayCompletePopup(this@ReplayActivity).showPopupWindow(mViewModel)
                    "STATE_PLAYBACK_COMPLETED"
                }
                else -> "STATE_UNKNOW"
            }
            AppLogger.getInstance().d(ReplayActivity::class.java, "onPlayStateChanged: %s", state)
        }
    }

    /**
     * Unregisters from EventBus, then stops and releases the player, the message worker and view
     * model playback.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        ijk_video_view.stopPlayback()
        ijk_video_view.release()
        mViewModel?.roomMsgWorker?.stop()
        mViewModel?.stopPlay()
    }

    @Suppress("UNUSED_PARAMETER")
    @Subscribe
    fun onGetUserCodeEvent(event: GetUserCodeEvent) {
        // Asks the host app for a user code and passes this activity as the callback, so the
        // answer comes back through onUserCode.
        MallGetUserCodeCallbackSingleton.getDefault()?.onGetUserCode(this, this)
    }

    @Subscribe
    fun onOpenGoodsDetailEvent(event: OpenGoodsDetailEvent) {
        // Opens the goods detail page for the event's goods in MallActivity, with the session id
        // added to the URL.
        val liveSessionId = mViewModel?.liveSessionId
        MallActivity.startActivity(
            this,
            Api.GOODS_DETAIL + "?goodsId=${event.goodsId}&liveSessionId=$liveSessionId",
            false
        )
    }

    @Suppress("UNUSED_PARAMETER")
    @Subscribe
    fun onOpenHalfSizeCouponEvent(event: OpenHalfSizeCouponEvent) {
        val liveSessionId = mViewModel?.liveSessionId
        // Builds the half-size coupon URL with the session, the follow state (0 when unknown) and
        // the room id.
        val status = mViewModel?.followStatus?.value
        val roomId = mViewModel?.liveRoomId
        val url = Api.HALF_SIZE_WEB + "?liveSessionId=$liveSessionId" +
            "&status=coupon&isFollow=${status ?: 0}&roomId=${roomId}"
        LiveRoomWebActivity.startActivity(this, url, mViewModel?.liveRoomId)
    }

    @Subscribe
    fun onOpenHalfSizeGoodsDetailEvent(event: OpenHalfSizeGoodsDetailEvent) {
        val liveSessionId = mViewModel?.liveSessionId
        // Builds the half-size goods detail URL with the goods and session ids and the status
        // value pro.
        val url =
            Api.HALF_SIZE_WEB + "?goodsId=${event.goodsId}&liveSessionId=$liveSessionId&status=pro"
        LiveRoomWebActivity.startActivity(this, url, mViewModel?.liveRoomId)
    }

    override fun onUserCode(userCode: String?) {
        AppLogger.getInstance().i(ReplayActivity::class.java, "示例应用返回userCode: %s", userCode)
        // Logs in with the returned code; the result arrives through loginSuccess, which
        // LoginSuccessObserver watches.
        mLoginViewModel?.loginByUserCode(userCode)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The bars are applied again whenever the window regains focus.
        if (hasFocus) {
            initImmersionBar()
        }
    }
}
