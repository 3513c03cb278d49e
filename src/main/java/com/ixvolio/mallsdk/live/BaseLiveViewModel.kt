/*
 * Holds the shared state of a live-room screen as LiveData: room identity, Zego connection state,
 * session goods, coupons, the active goods and the next advance session. bindRoomInfo must run
 * before loginLiveRoom, because login reads mRoomID, mRoomName and roomRole. Most fetch methods
 * read liveSessionId from sessionInfo and return early when it is null or empty. Their callbacks
 * pass writes through postMainExecute before setting LiveData values. Subclasses supply Zego setup
 * and a hook that runs before logout, and an EventBus subscription keeps mRoomInfo in step with
 * room edits made elsewhere.
 */
package com.ixvolio.mallsdk.live

import android.os.CountDownTimer
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.ixvolio.mallsdk.common.event.LivePlayFinishEvent
import com.ixvolio.mallsdk.common.event.ModifyRoomInfoSuccessEvent
import com.ixvolio.mallsdk.common.net.HostUtils
import com.ixvolio.mallsdk.common.net.http_api.ApiCallback
import com.ixvolio.mallsdk.common.net.http_api.ApiRequest
import com.ixvolio.mallsdk.common.net.http_api.ApiRequest2
import com.ixvolio.mallsdk.common.net.http_api.BaseApiResponse
import com.ixvolio.mallsdk.common.utils.AppLogger
import com.ixvolio.mallsdk.common.utils.postMainExecute
import com.ixvolio.mallsdk.common.utils.showToast
import com.ixvolio.mallsdk.live.manage.SendAnalyWebManager
import com.ixvolio.mallsdk.live.model.ActiveGoodsResponse
import com.ixvolio.mallsdk.live.model.CouponEntity
import com.ixvolio.mallsdk.live.model.CouponsResponse
import com.ixvolio.mallsdk.live.model.GoodsInfo
import com.ixvolio.mallsdk.live.model.GoodsListResponse
import com.ixvolio.mallsdk.live.model.LiveRoomBannerBean
import com.ixvolio.mallsdk.live.model.RedPacketsInfo
import com.ixvolio.mallsdk.live.model.RoomInfo
import com.ixvolio.mallsdk.live.model.SessionInfo
import com.ixvolio.mallsdk.live.model.SessionInfoResponse
import com.ixvolio.mallsdk.mall.data.PointLogOption
import com.ixvolio.mallsdk.service.account.AccountService
import com.ixvolio.mallsdk.zego.ZGBaseHelper
import com.ixvolio.mallsdk.zego.ZGManager
import okhttp3.Call
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Subclasses implement initZegoConfig and logoutLiveRoomBefore, which this class calls from
 * bindRoomInfo and logoutLiveRoom.
 */
abstract class BaseLiveViewModel : ViewModel() {

    companion object {
        private const val TAG = "BaseLiveViewModel"
    }

    /**
     * While this is null, sendAnalyWeb does nothing.
     */
    var sendAnalyWebManager: SendAnalyWebManager? = null

    protected val gsonInstance = Gson()

    /** **********************直播间相关****************************************/
    //直播间信息
    var mRoomInfo = MutableLiveData<RoomInfo>()

    /**
     * Stays empty until bindRoomInfo gets a room with both id and name; fetchRoomGoods returns
     * early while it is empty.
     */
    var mRoomID = ""

    /**
     * Stays 0 until a room is bound, and isRoomMaster compares it with the signed-in account's
     * uid.
     */
    private var mUid = 0L

    var mRoomName = ""

    //1:主播，2:观众
    var roomRole: Int = 1

    /**
     * Written with .value, which LiveData only accepts on the main thread, so loginLiveRoom and
     * its Zego callback must run there.
     */
    var zegoLiveState = MutableLiveData<ZegoLiveState>()

    //直播间商品
    var goodsList = MutableLiveData<MutableList<GoodsInfo>?>()
    var closedRoomGoodsList = MutableLiveData<MutableList<GoodsInfo>?>()

    /**
     * Its liveSessionId drives every session-scoped fetch below; a null or empty id makes those
     * fetches skip the request.
     */
    var sessionInfo = MutableLiveData<SessionInfo?>()
    var nextAdvanceSessionInfo = MutableLiveData<SessionInfo>()

    // 直播间主播Banner
    val liveRoomBanner = MutableLiveData<List<LiveRoomBannerBean>>()

    //直播间优惠券
    var couponList = MutableLiveData<MutableList<CouponEntity>>()

    //主播端 当前选中的优惠卷
    var curSelectCoupon = MutableLiveData<CouponEntity>()

    //激活 商品
    var activeGoods = MutableLiveData<GoodsInfo?>()

    //记录 讲解 点击的时间
    var pleaseExplainClicks: MutableList<Long> = mutableListOf<Long>()

    val activeDialog = mutableMapOf<String, Any>()

    /**
     * The registration guard keeps a repeated register from being attempted for the same instance.
     * onCleared unregisters it, so the event bus drops its reference when the ViewModel is
     * cleared.
     */
    init {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onCleared() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onCleared()
    }

    /**
     * initZegoConfig runs on every call, even when roomInfo is null or incomplete; the room fields
     * change only when roomId and roomName are both non-null, and otherwise keep their previous
     * values.
     */
    fun bindRoomInfo(roomInfo: RoomInfo?) {
        initZegoConfig()
        if (null != roomInfo && null != roomInfo.roomId && null != roomInfo.roomName) {
            mRoomID = roomInfo.roomId
            mRoomName = roomInfo.roomName ?: ""
            mUid = roomInfo.uid
            mRoomInfo.value = roomInfo
        }
    }

    /**
     * No failure handler is given, so activeGoods keeps its old value when the request fails; a
     * success whose data is null sets it to null.
     */
    fun fetchActiveGoodsResponse() {
        val sessionInfo = this.sessionInfo.value
        val liveSessionId = sessionInfo?.liveSessionId
        if (liveSessionId.isNullOrEmpty()) {
            return
        }
        ApiRequest2().path("/shop-api/app/goods/v1/liveSessionActiveGoods")
            .addParam("liveSessionId", liveSessionId)
            .get(object : ApiCallback<ActiveGoodsResponse> {
                override fun onResponse(response: ActiveGoodsResponse) {
                    postMainExecute {
                        activeGoods.value = response.data
                    }
                }
            }, ActiveGoodsResponse::class.java)
    }

    /**
     * The response list is copied into a new mutable list, so later edits to couponList do not
     * touch the response object.
     */
    fun fetchGetCouponList() {
        val sessionInfo = this.sessionInfo.value
        val liveSessionId = sessionInfo?.liveSessionId
        if (liveSessionId.isNullOrEmpty()) {
            return
        }
        ApiRequest2().path("/shop-api/app/live/anchor/v1/getCouponListBySessionId")
            .addParam("sessionId", liveSessionId)
            .get(object : ApiCallback<CouponsResponse> {
                override fun onResponse(response: CouponsResponse) {
                    postMainExecute {
                        couponList.value = response.data.toMutableList()
                    }
                }
            }, CouponsResponse::class.java)
    }

    /**
     * Unlike the other fetches, this clears goodsList to null when there is no session id and
     * again on failure, so observers see an empty state instead of stale goods.
     */
    fun fetchLiveSessionGoods() {
        val sessionInfo = this.sessionInfo.value
        val liveSessionId = sessionInfo?.liveSessionId
        if (liveSessionId.isNullOrEmpty()) {
            goodsList.value = null
            return
        }
        ApiRequest2()
            .path("/shop-api/goods/v1/liveSessionGoods")
            .addParam("currentPage", 1)
            .addParam("liveSessionId", liveSessionId.toString())
            .addParam("pageSize", 100)
            .addParam("sign", "string")
            .addParam("startIndex", 0)
            .post(object : ApiCallback<GoodsListResponse> {
                override fun onFailure(call: Call, e: Exception) {
                    super.onFailure(call, e)
                    postMainExecute {
                        goodsList.value = null
                    }
                }

                override fun onResponse(response: GoodsListResponse) {
                    postMainExecute {
                        goodsList.value = response.data.toMutableList()
                    }
                }
            }, GoodsListResponse::class.java)
    }

    /**
     * Needs both a bound room and a session id. It writes the same goodsList as
     * fetchLiveSessionGoods, so whichever response arrives last is what observers see. Only the
     * first page is asked for, with up to 100 items.
     */
    fun fetchRoomGoods(){
        if (mRoomID.isEmpty()) {
            return
        }
        val sessionInfo = this.sessionInfo.value
        val liveSessionId = sessionInfo?.liveSessionId
        if (liveSessionId.isNullOrEmpty()) {
            return
        }
        ApiRequest2()
            .path("/shop-api/app/live/anchor/v1/roomGoodsByReq")
            .addParam("currentPage", 1)
            .addParam("liveRoomId", mRoomID)
            .addParam("liveSessionId", liveSessionId.toString())
            .addParam("pageSize", 100)
            .addParam("sign", "string")
            .addParam("startIndex", 0)
            .post(object : ApiCallback<GoodsListResponse> {
                override fun onResponse(response: GoodsListResponse) {
                    postMainExecute {
                        goodsList.value = response.data.toMutableList()
                    }
                }
            }, GoodsListResponse::class.java)
    }

    /**
     * The RedPacketsInfo object is sent as one JSON string parameter. The toast and then the
     * callback run only in the success lambda.
     */
    fun fetchSendRedPackets(redPacketsInfo: RedPacketsInfo, callback: () -> Unit) {
        val json = gsonInstance.toJson(redPacketsInfo)
        ApiRequest()
            .path("/live-api/live/send_red_packets")
            .addParam("red_packets_info", json)
            .post(ApiRequest.Parameters(BaseApiResponse::class.java,
                false, "发红包", null, null),
                {
                    showToast(msg = "红包发送成功")
                    callback.invoke()
                })
    }

    /**
     * When liveSessionId is null, no request is made. On success the room goods are fetched again,
     * and that refetch uses the session id from sessionInfo, not the one passed here.
     */
    fun fetchSetRoomGoodsStatus(goodsId: Long, liveSessionId: Long?, status: Int) {
        liveSessionId?.let {
            ApiRequest2().path("/shop-api/app/live/anchor/v1/setRoomGoodsStatusByReq")
                .addParam("goodsId", goodsId)
                .addParam("liveSessionId", it)
                .addParam("status", status)
                .post(object : ApiCallback<BaseApiResponse> {
                    override fun onResponse(response: BaseApiResponse) {
                        // Called without postMainExecute; this is allowed because fetchRoomGoods
                        // posts its own LiveData write.
                        fetchRoomGoods()
                    }
                }, BaseApiResponse::class.java)
        }
    }

    /**
     * Before any room is bound, mUid is 0, so the result depends on what getUid returns for the
     * current account.
     */
    fun isRoomMaster() = mUid == AccountService.getUid()

    /**
     * State goes ZEGO_LOGIN_ROOM, then ZEGO_LOGIN_ROOM_SUCCESS or ZEGO_LOGIN_ROOM_ERROR. An
     * audience member (role 2) whose room reports isOnLive == false goes straight to
     * ZEGO_PLAY_FINISH and posts LivePlayFinishEvent without logging in. A null isOnLive still
     * goes on to log in.
     */
    fun loginLiveRoom(isInRoomLogin: Boolean = false) {
        zegoLiveState.value = ZegoLiveState.ZEGO_LOGIN_ROOM
        if (2 == roomRole) {
            if (mRoomInfo.value?.isOnLive == false) {
                zegoLiveState.value = ZegoLiveState.ZEGO_PLAY_FINISH
                EventBus.getDefault().post(LivePlayFinishEvent())
                return
            }
        }
        ZGManager.sharedInstance().api().loginRoom(
            mRoomID,
            mRoomName, roomRole
        ) { errorcode, zegoStreamInfos ->
            if (errorcode == 0) {
                zegoLiveState.value = ZegoLiveState.ZEGO_LOGIN_ROOM_SUCCESS

                // Gives the stream 8000 ms to arrive; onTick does nothing, so only onFinish
                // matters.
                object : CountDownTimer(8000, 1000) {
                    override fun onTick(millisUntilFinished: Long) {}
                    override fun onFinish() {
                        // If the state is still, for example, ZEGO_LOGIN_ROOM_SUCCESS when the 8
                        // seconds end, it becomes ZEGO_PLAY_FINISH. Only ZEGO_PLAY_SUCCESS_REAL
                        // keeps it from being overwritten.
                        if (zegoLiveState.value != ZegoLiveState.ZEGO_PLAY_SUCCESS_REAL) {
                            AppLogger.getInstance()
                                .i(BaseLiveViewModel::class.java, "未拿到流")
                            zegoLiveState.value = ZegoLiveState.ZEGO_PLAY_FINISH
                        }
                    }
                }.start()

            } else {
                // The error code is logged and shown in a toast; no retry is made here.
                zegoLiveState.value = ZegoLiveState.ZEGO_LOGIN_ROOM_ERROR
                AppLogger.getInstance()
                    .i(BaseLiveViewModel::class.java, "login room fail, err:%s", errorcode)
                showToast(msg = "login room fail, err:$errorcode")
            }
        }
    }

    /**
     * Does nothing unless the Zego helper reports InitSuccessState. When it does, the subclass
     * hook runs first and the room logout runs after it.
     */
    fun logoutLiveRoom() {
        ZGBaseHelper.sharedInstance().apply {
            if (zgBaseState == ZGBaseHelper.ZGBaseState.InitSuccessState) {
                logoutLiveRoomBefore()
                ZGManager.sharedInstance().api().logoutRoom()
                AppLogger.getInstance().i(BaseLiveViewModel::class.java, "zego logout room")
            }
        }
    }

    /**
     * Uses the live API host instead of the default host, and sends mRoomID even if it is still
     * empty.
     */
    fun nextAdvanceSessionInfo() {
        ApiRequest2()
            .host(HostUtils.API_LIVE_HOST)
            .path("/live-api/app/live/room/v1/nextAdvanceSessionInfo")
            .addParam("roomId", mRoomID)
            .post(object : ApiCallback<SessionInfoResponse> {
                override fun onResponse(response: SessionInfoResponse) {
                    postMainExecute {
                        nextAdvanceSessionInfo.value = response.data
                    }
                }
            }, SessionInfoResponse::class.java)
    }

    /**
     * Runs at the start of every bindRoomInfo call, before the room fields are set.
     */
    abstract fun initZegoConfig()

    /**
     * Runs only when the Zego helper has initialised successfully, just before logoutRoom.
     */
    abstract fun logoutLiveRoomBefore()

    /**
     * With EventBus's default posting thread mode, this runs on the thread that posted the event,
     * and setting .value needs the main thread. Only mRoomInfo is replaced; mRoomID, mRoomName and
     * mUid keep the values set by bindRoomInfo.
     */
    @Subscribe
    fun onModifyRoomInfoSuccessEvent(event: ModifyRoomInfoSuccessEvent) {
        val roomInfo = event.roomInfo
        mRoomInfo.value = roomInfo
    }

    /** **********************直播间埋点统计逻辑****************************************/
    fun sendAnalyWeb(eventName: String, option: PointLogOption? = null) {
        // The event name and optional option are passed on unchanged.
        sendAnalyWebManager?.sendAnalyWeb(eventName, option)
    }
}
