/*
 * Startup runs in a fixed order. onCreate registers with EventBus, creates the view models, shows
 * the loading screen and makes sure the messaging SDK is initialised. enter() then finds the room,
 * and bindRoom() creates the managers, observes zegoLiveState and starts room login. Room login
 * success starts playback into the TextureView; later states hide the loading screen, finish the
 * activity, or switch to the end screen. EventBus events open the goods, coupon and half-size
 * pages or the shift-play popup. onDestroy unregisters and leaves the room.
 */
package com.ixvolio.mallsdk.live

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.TextureView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.ixvolio.mallsdk.R
import com.ixvolio.mallsdk.account.MallGetUserCodeCallbackSingleton
import com.ixvolio.mallsdk.account.MallUserCodeCallback
import com.ixvolio.mallsdk.common.MallContext
import com.ixvolio.mallsdk.common.event.GetUserCodeEvent
import com.ixvolio.mallsdk.common.event.LiveShiftPlayToLiveFinish
import com.ixvolio.mallsdk.common.event.OpenGoodsDetailEvent
import com.ixvolio.mallsdk.common.event.OpenHalfSizeCouponEvent
import com.ixvolio.mallsdk.common.event.OpenHalfSizeGoodsDetailEvent
import com.ixvolio.mallsdk.common.net.Api
import com.ixvolio.mallsdk.common.ui.BaseActivity
import com.ixvolio.mallsdk.common.utils.AppLogger
import com.ixvolio.mallsdk.immersionbar.BarHide
import com.ixvolio.mallsdk.immersionbar.ImmersionBar
import com.ixvolio.mallsdk.live.dialog.ShiftPlayCompletePopup
import com.ixvolio.mallsdk.live.manage.LiveRoomCompleteManager
import com.ixvolio.mallsdk.live.manage.LiveRoomInteractManager
import com.ixvolio.mallsdk.live.manage.LiveRoomLoadingManager
import com.ixvolio.mallsdk.live.manage.RoomInfoObserver
import com.ixvolio.mallsdk.live.manage.SendAnalyWebManager
import com.ixvolio.mallsdk.live.model.RoomInfo
import com.ixvolio.mallsdk.login.LoginViewModel
import com.ixvolio.mallsdk.mall.MallActivity
import com.ixvolio.mallsdk.mall.data.PointLogOption
import com.ixvolio.mallsdk.zego.ZGBaseHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 直播间: enters the room (with the room info the list got, or by room id), joins its Zego room and
 * plays its stream under the interaction layer; a room that is not live opens its replay. The
 * loading screen stays until the stream shows, the end screen comes when the live is over.
 */
class LivePlayActivity : BaseActivity(), MallUserCodeCallback {

    companion object {
        private const val TAG = "LivePlayActivity"
        private const val ROOM_INFO = "roomInfo"
        private const val ROOM_ID = "roomId"

        /**
         * Entry with the room info already known, so enter() binds it without a room request.
         */
        fun startActivity(context: Context, roomInfo: RoomInfo) {
            val intent = Intent(context, LivePlayActivity::class.java)
            intent.putExtra(ROOM_INFO, roomInfo)
            context.startActivity(intent)
        }

        /**
         * Entry by room id alone; enter() fetches the room.
         */
        fun startActivity(context: Context, roomId: String) {
            val intent = Intent(context, LivePlayActivity::class.java)
            intent.putExtra(ROOM_ID, roomId)
            context.startActivity(intent)
        }

        // 从非Activity的上下文进入
        fun startNewTaskActivity(context: Context, roomId: String) {
            val intent = Intent(context, LivePlayActivity::class.java)
            intent.putExtra(ROOM_ID, roomId)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * Looked up on each access rather than cached, so it only works after setContentView.
     */
    private val playView get() = findViewById<TextureView>(R.id.live_play_view)

    /**
     * Set in onCreate; onResume and onDestroy read it and rely on that.
     */
    private lateinit var mViewModel: LivePlayViewModel
    private var mLoginViewModel: LoginViewModel? = null
    private var mLoadingManager: LiveRoomLoadingManager? = null
    /**
     * These managers are only created in bindRoom, so they stay null if the activity closes before
     * a room is bound, hence the null-safe calls.
     */
    private var mInteractManager: LiveRoomInteractManager? = null
    private var mCompleteManager: LiveRoomCompleteManager? = null
    private var mSendAnalyWebManager: SendAnalyWebManager? = null

    /**
     * Lays content out full screen with the navigation bar hidden in sticky mode, and picks bar
     * icon colours from the bar colours.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .fullScreen(true)
            .autoDarkModeEnable(true)
            .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
            .init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_play)
        // Unregistered in onDestroy; every @Subscribe method below depends on this registration.
        EventBus.getDefault().register(this)
        // NewInstanceFactory builds these view models with no arguments, scoped to this activity.
        mViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[LivePlayViewModel::class.java]
        mLoginViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[LoginViewModel::class.java]
        // The loading screen stays up until ZEGO_PLAY_SUCCESS_REAL or ZEGO_PLAY_FINISH arrives.
        mLoadingManager = LiveRoomLoadingManager(this).also { it.show() }

        // 即时通信未初始化时先初始化（游客身份亦可）
        if (MallContext.isInitZego()) {
            enter()
        } else {
            // When initialisation fails, no room can be entered, so the activity closes.
            MallContext.initZego { success ->
                if (success) enter() else finish()
            }
        }
    }

    /**
     * With room info the room is joined at once; with only a room id, it is entered first (signed
     * in with the account, else as the Zego guest).
     */
    private fun enter() {
        // Room info comes first: if both extras are present, the id is ignored.
        val roomInfo = intent.getParcelableExtra<RoomInfo>(ROOM_INFO)
        if (roomInfo != null) {
            bindRoom(roomInfo)
            return
        }
        val roomId = intent.getStringExtra(ROOM_ID)
        // With no room info and no usable id there is nothing to show, so the activity closes.
        if (roomId.isNullOrEmpty()) {
            finish()
            return
        }
        val roomsViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[RoomsViewModel::class.java]
        // A null result means the room could not be entered and closes the activity; the observer
        // follows this activity's lifecycle.
        roomsViewModel.enterRoomInfo.observe(this) {
            if (it == null) finish() else bindRoom(it)
        }
        // Signed-in users enter with their account; otherwise the user id and name from the shared
        // Zego helper are sent.
        if (MallContext.isLogin(false)) {
            roomsViewModel.enterRoom(roomId)
        } else {
            val helper = ZGBaseHelper.sharedInstance()
            roomsViewModel.enterWithoutToken(roomId, helper.userID, helper.userName)
        }
    }

    private fun bindRoom(roomInfo: RoomInfo) {
        // 未开播且有回放时看回放
        val replay = roomInfo.recommendReplayInfo
        // Only a room known to be off air (isOnLive false, not null) that has a non-empty replay
        // url goes to the replay. An off-air room without one still goes on into the live flow.
        if (roomInfo.isOnLive == false && !replay?.replayUrl.isNullOrEmpty()) {
            ReplayActivity.startActivity(this, roomInfo)
            finish()
            return
        }
        // The analytics manager is built and handed to the view model before the enter-room event
        // is sent below.
        mSendAnalyWebManager = SendAnalyWebManager(this).also {
            it.load(roomInfo.roomId, roomInfo.sessionInfo_2?.liveSessionId)
        }
        mViewModel.sendAnalyWebManager = mSendAnalyWebManager
        val interactManager = LiveRoomInteractManager(this, mViewModel)
        mInteractManager = interactManager
        mCompleteManager = LiveRoomCompleteManager(this, mViewModel)
        // Registered before loginLiveRoom is called, so the observer is in place when the room
        // login states arrive.
        mViewModel.zegoLiveState.observe(this, Observer { state ->
            AppLogger.getInstance().i(LivePlayActivity::class.java, "zegoLiveState: %s", state)
            when (state) {
                // Playback and the interaction layer start only after room login has succeeded.
                ZegoLiveState.ZEGO_LOGIN_ROOM_SUCCESS -> {
                    mViewModel.startPlay(playView)
                    interactManager.show()
                    // 互动层建好后再显示房间信息（贴纸、公告、商品）
                    mViewModel.mRoomInfo.observe(this, RoomInfoObserver(interactManager))
                }
                // The loading screen is hidden on ZEGO_PLAY_SUCCESS_REAL; other play states leave
                // it up.
                ZegoLiveState.ZEGO_PLAY_SUCCESS_REAL -> mLoadingManager?.hide()
                // Failing to log in to the room closes the activity.
                ZegoLiveState.ZEGO_LOGIN_ROOM_ERROR -> finish()
                ZegoLiveState.ZEGO_PLAY_FINISH -> {
                    mLoadingManager?.hide()
                    // The interaction layer is hidden only if it is showing, and the end screen
                    // takes its place.
                    if (interactManager.displaying) interactManager.hide()
                    mCompleteManager?.show()
                }
                else -> {}
            }
        })
        // The room is handed to the view model first; then the enter event is logged and room
        // login starts, in that order.
        mViewModel.bindRoomInfo(roomInfo)
        mViewModel.sendAnalyWeb("live_enterRoom", PointLogOption(roomInfo.roomId))
        mViewModel.loginLiveRoom()
    }

    /**
     * Runs on every resume, including the first one right after onCreate, before any room is
     * bound.
     */
    override fun onResume() {
        super.onResume()
        // 从小窗回到直播间，画面回到全屏
        mViewModel.updatePlayView(playView)
    }

    /**
     * Unregisters from EventBus, releases the interaction layer if one was built, and calls
     * logoutLiveRoom.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        mInteractManager?.onDestroy()
        mViewModel.logoutLiveRoom()
    }

    @Suppress("UNUSED_PARAMETER")
    @Subscribe
    fun onGetUserCodeEvent(event: GetUserCodeEvent) {
        // Asks the host's user-code callback for a code, with this activity receiving onUserCode;
        // when no callback is set, nothing happens.
        MallGetUserCodeCallbackSingleton.getDefault()?.onGetUserCode(this, this)
    }

    /**
     * The one code is used both to log in and to update the analytics manager.
     */
    override fun onUserCode(userCode: String?) {
        mLoginViewModel?.loginByUserCode(userCode)
        mSendAnalyWebManager?.onUserCode(userCode)
    }

    @Subscribe
    fun onOpenGoodsDetailEvent(event: OpenGoodsDetailEvent) {
        val liveSessionId = mViewModel.sessionInfo.value?.liveSessionId
        // Opens the goods page in the mall activity, with the goods id and the current live
        // session id as query parameters.
        MallActivity.startActivity(this, Api.GOODS_DETAIL + "?goodsId=${event.goodsId}&liveSessionId=$liveSessionId")
    }

    @Suppress("UNUSED_PARAMETER")
    @Subscribe
    fun onOpenHalfSizeCouponEvent(event: OpenHalfSizeCouponEvent) {
        val liveSessionId = mViewModel.sessionInfo.value?.liveSessionId
        // isFollow falls back to 0 while the follow status is still unknown.
        val url = Api.HALF_SIZE_WEB + "?liveSessionId=$liveSessionId" +
            "&status=coupon&isFollow=${mViewModel.followStatus.value ?: 0}&roomId=${mViewModel.mRoomID}"
        LiveRoomWebActivity.startActivity(this, url, mViewModel.mRoomID)
    }

    @Subscribe
    fun onOpenHalfSizeGoodsDetailEvent(event: OpenHalfSizeGoodsDetailEvent) {
        val liveSessionId = mViewModel.sessionInfo.value?.liveSessionId
        // Opens the same half-size page as the coupon handler, told apart by status=pro instead of
        // status=coupon and carrying the goods id.
        val url = Api.HALF_SIZE_WEB + "?goodsId=${event.goodsId}&liveSessionId=$liveSessionId&status=pro"
        LiveRoomWebActivity.startActivity(this, url, mViewModel.mRoomID)
    }

    /**
     * The live ended while an explanation was being replayed: offer the mall instead.
     */
    @Suppress("UNUSED_PARAMETER")
    @Subscribe
    fun onLiveShiftPlayToLiveFinish(event: LiveShiftPlayToLiveFinish) {
        // The callback handed to the popup finishes this activity.
        ShiftPlayCompletePopup(this).showPopupWindow(mViewModel) {
            finish()
        }
    }
}
