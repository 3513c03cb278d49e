/*
 * Holds a replay's state for its screen and loads it over HTTP. bindLiveRoomInfo has to run first,
 * because every request reads liveRoomId or liveSessionId, and the session-based requests return
 * early while the session id is empty. Responses are written to the MutableLiveData fields that
 * the activity and observers watch. The follow status also feeds into the coupon request. Chat is
 * fetched one window at a time, and checkBarragesDividerTimeOut uses the playback second to decide
 * when the next window is due. Messages queued by addRoomMsg reach roomMsgWorker through its
 * producer, which discards messages that have timed out.
 */
package com.ixvolio.mallsdk.live

import androidx.lifecycle.MutableLiveData
import com.ixvolio.mallsdk.common.net.HostUtils
import com.ixvolio.mallsdk.common.net.http_api.ApiCallbackFactory
import com.ixvolio.mallsdk.common.net.http_api.ApiRequest2
import com.ixvolio.mallsdk.common.net.http_api.BaseApiResponse
import com.ixvolio.mallsdk.common.utils.postMainExecute
import com.ixvolio.mallsdk.live.manage.RoomMsgWorker
import com.ixvolio.mallsdk.live.model.CouponsResponse
import com.ixvolio.mallsdk.live.model.EnteringResponse
import com.ixvolio.mallsdk.live.model.FollowResponse
import com.ixvolio.mallsdk.live.model.LiveRoomBannerResponse
import com.ixvolio.mallsdk.live.model.ReplayBarrageMessage
import com.ixvolio.mallsdk.live.model.ReplayBarrageMessageResponse
import com.ixvolio.mallsdk.live.model.ReplayGoods
import com.ixvolio.mallsdk.live.model.ReplayGoodsResponse
import com.ixvolio.mallsdk.live.model.RoomInfo
import com.ixvolio.mallsdk.live.model.RoomMessage
import com.ixvolio.mallsdk.live.model.SessionInfo
import com.ixvolio.mallsdk.live.model.StickerItem
import java.util.concurrent.PriorityBlockingQueue

/**
 * Replay of a past live session: the room, its goods with the second each was explained, the
 * session's chat (loaded a window of seconds at a time and shown as the video reaches each second),
 * likes and follow. No Zego room is joined.
 */
class ReplayViewModel : BaseLiveViewModel() {
    companion object {
        // 每次拉取的弹幕时长（秒）
        private const val BARRAGES_WINDOW = 60L
    }

    /**
     * Both ids start empty. The coupon, goods and barrage loaders do nothing until
     * bindLiveRoomInfo sets the session id, while the room requests send whatever is set.
     */
    var liveRoomId = ""
    var liveSessionId = ""

    val roomInfo = MutableLiveData<RoomInfo>()
    val onlineCount = MutableLiveData<Int>()
    val likeNum = MutableLiveData<Int>()
    val followStatus = MutableLiveData<Int>()
    val isClearModel = MutableLiveData<Boolean>()
    // 主播是否正在直播
    val liveOpenState = MutableLiveData<Boolean>()
    val replayGoodsList = MutableLiveData<MutableList<ReplayGoods>>()
    val topStickerItem = MutableLiveData<StickerItem>()
    val bottomStickerItem = MutableLiveData<StickerItem>()

    // 弹幕，按回放秒数分组
    val barrageMessageMap = MutableLiveData<Map<String, List<ReplayBarrageMessage>>?>()
    /**
     * When the current barrage window was loaded; 0 while none is (or one is being fetched).
     */
    var barragesDividerTimeFlag = 0L
    /**
     * Start second of the last window requested, so a request from 120 covers 120 to 180.
     */
    private var barragesStartSecond = 0L

    /**
     * Ordered by RoomMessage's natural ordering, not by insertion. It is shared by addRoomMsg, the
     * worker's fetchRoomMsg and stopPlay.
     */
    private val roomMessageList = PriorityBlockingQueue<RoomMessage>()
    val roomMsgWorker = RoomMsgWorker(object : RoomMsgWorker.MsgProducer {
        // Returns the first message that has not timed out and throws away the stale ones polled
        // on the way. Returns null once the queue is empty.
        override fun fetchRoomMsg(): RoomMessage? {
            while (true) {
                val msg = roomMessageList.poll() ?: return null
                if (!msg.timeout()) return msg
            }
        }
    })

    /**
     * Sets this model's ids and also the base model's mRoomID and mRoomName, then publishes a
     * SessionInfo built from the same four values.
     */
    fun bindLiveRoomInfo(roomId: String, roomName: String, liveSessionId: String, streamId: String) {
        liveRoomId = roomId
        mRoomID = roomId
        mRoomName = roomName
        this.liveSessionId = liveSessionId
        sessionInfo.value = SessionInfo(liveSessionId = liveSessionId, roomId = roomId, roomName = roomName, streamId = streamId)
    }

    fun addRoomMsg(msg: RoomMessage) {
        // The time of queueing overwrites any timestamp the message already carried.
        msg.timestamp = System.currentTimeMillis()
        roomMessageList.add(msg)
    }

    fun getReplayRoomInfo() {
        ApiRequest2().host(HostUtils.API_LIVE_HOST)
            .path("/live-api/app/live/room/v1/replayRoomInfo")
            .addParam("roomId", liveRoomId)
            .addParam("liveSessionId", liveSessionId)
            .post(ApiCallbackFactory.get<EnteringResponse> {
                // Only a 200 result changes state; otherwise roomInfo keeps its last value.
                // liveOpenState is false when isOnLive is false or null.
                if (it.success200()) postMainExecute {
                    roomInfo.value = it.data
                    liveOpenState.value = it.data.isOnLive == true
                }
            }, EnteringResponse::class.java)
    }

    fun getRoomInfoByUser() {
        ApiRequest2().host(HostUtils.API_LIVE_HOST)
            .path("/live-api/app/live/room/v1/getRoomInfoByUser")
            .addParam("roomId", liveRoomId)
            .post(ApiCallbackFactory.get<FollowResponse> {
                if (it.success200()) postMainExecute { followStatus.value = it.data.followStatus }
            }, FollowResponse::class.java)
    }

    fun follow(callback: () -> Unit) {
        ApiRequest2().host(HostUtils.API_LIVE_HOST)
            .path("/live-api/app/live/room/v1/follow")
            .addParam("roomId", liveRoomId)
            .addParam("status", 1)
            .post(FollowCallback(callback), BaseApiResponse::class.java)
    }

    fun getCouponListByLiveSession() {
        if (liveSessionId.isEmpty()) return
        // getFollowCoupon is true unless followStatus is exactly 1, so it is also true while
        // getRoomInfoByUser has not answered yet and the value is null.
        ApiRequest2().path("/shop-api/app/coupon/v1/getCouponListByLiveSession")
            .addParam("liveSessionId", liveSessionId)
            .addParam("getFollowCoupon", followStatus.value != 1)
            .get(CouponListCallback(this), CouponsResponse::class.java)
    }

    fun loadLiveRoomBanner() {
        ApiRequest2().host(HostUtils.API_SHOP_HOST)
            .path("/shop-api/app/goods/v1/getLiveRoomBanner")
            .addParam("liveRoomId", liveRoomId)
            .get(LiveRoomBannerCallback(this), LiveRoomBannerResponse::class.java)
    }

    // 回放讲解商品
    fun getReplayGoods() {
        if (liveSessionId.isEmpty()) return
        ApiRequest2().path("/shop-api/app/goods/v1/replayGoods")
            .addParam("liveSessionId", liveSessionId)
            .get(ReplayGoodsCallback(this), ReplayGoodsResponse::class.java)
    }

    /**
     * Loads the chat of BARRAGES_WINDOW seconds from startSecond.
     */
    fun getListLiveSessionBarrages(startSecond: Long) {
        if (liveSessionId.isEmpty()) return
        // Stored before the request, so checkBarragesDividerTimeOut measures from this start even
        // while the fetch is in flight.
        barragesStartSecond = startSecond
        ApiRequest2().host(HostUtils.API_LIVE_HOST)
            .path("/live-api/app/live/room/v1/listLiveSessionBarrages")
            .addParam("liveSessionId", liveSessionId)
            .addParam("startSecond", startSecond)
            .addParam("endSecond", startSecond + BARRAGES_WINDOW)
            .get(BarrageListCallback(this), ReplayBarrageMessageResponse::class.java)
    }

    /**
     * Once playback passes the loaded window, the next one is loaded from the current second.
     */
    fun checkBarragesDividerTimeOut(currentSecond: Long) {
        // Example: a window is loaded from 120 and the flag is set. At second 179 nothing happens.
        // At 180 the flag is cleared and 180 to 240 is requested. Clearing the flag first keeps
        // later ticks from asking again before that window arrives.
        if (barragesDividerTimeFlag != 0L && currentSecond >= barragesStartSecond + BARRAGES_WINDOW) {
            barragesDividerTimeFlag = 0L
            getListLiveSessionBarrages(currentSecond)
        }
    }

    /**
     * Counts the likes here and reports them, as the live room does; a replay has no room to
     * broadcast them to.
     */
    fun sendLikeMessage(count: Int) {
        // The count is raised locally first, starting from 0 if none has arrived yet, so the
        // number shown does not wait for the request. The request's result is not used to change
        // it.
        likeNum.value = (likeNum.value ?: 0) + count
        ApiRequest2().host(HostUtils.API_LIVE_HOST)
            .path("/live-api/app/live/room/v1/interactionByLiveRoom")
            .addParam("num", count)
            .addParam("roomId", liveRoomId)
            .addParam("type", 1)
            .post(InteractionByLiveRoomCallback(), BaseApiResponse::class.java)
    }

    /**
     * Drops the chat still waiting to be shown.
     */
    fun stopPlay() {
        // Only the queue is cleared; the worker is stopped separately in logoutLiveRoomBefore.
        roomMessageList.clear()
    }

    override fun initZegoConfig() {
        roomRole = 2 // 观众
    }

    override fun logoutLiveRoomBefore() {
        roomMsgWorker.stop()
    }
}
