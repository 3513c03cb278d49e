/*
 * Runs the viewer side of a live room: it plays the room's Zego stream, turns room messages into
 * LiveData values, EventBus events and queued chat entries, and sends the room's HTTP requests.
 * Playback starts with startPlay, which stores the view, starts the stream, resets the message
 * worker and installs the IM callback. Zego player and room callbacks then move zegoLiveState
 * through ZEGO_PLAY, ZEGO_PLAY_SUCCESS and ZEGO_PLAY_SUCCESS_REAL, or to ZEGO_PLAY_ERROR or
 * ZEGO_PLAY_FINISH, and red-packet messages wait for the real-frames state. Chat-style entries go
 * through addRoomMsg into a shared priority queue, which RoomMsgWorker drains through
 * fetchRoomMsg. Most response callbacks receive this view model so they can write their results
 * back into its LiveData.
 */
package com.ixvolio.mallsdk.live

import android.util.Log
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.google.gson.reflect.TypeToken
import com.ixvolio.mallsdk.common.net.HostUtils
import com.ixvolio.mallsdk.common.net.http_api.ApiCallbackFactory
import com.ixvolio.mallsdk.common.net.http_api.ApiRequest
import com.ixvolio.mallsdk.common.net.http_api.ApiRequest2
import com.ixvolio.mallsdk.common.net.http_api.BaseApiResponse
import com.ixvolio.mallsdk.common.utils.AppLogger
import com.ixvolio.mallsdk.common.utils.objectString
import com.ixvolio.mallsdk.common.utils.postMainExecute
import com.ixvolio.mallsdk.common.utils.showToast
import com.ixvolio.mallsdk.customview.ShoppingBubbleView
import com.ixvolio.mallsdk.customview.UserEnterView
import com.ixvolio.mallsdk.live.floating.FloatingLiveRoomView
import com.ixvolio.mallsdk.live.manage.RoomMsgWorker
import com.ixvolio.mallsdk.live.model.Anchor
import com.ixvolio.mallsdk.live.model.AnchorListResponse
import com.ixvolio.mallsdk.live.model.Black
import com.ixvolio.mallsdk.live.model.BlackListResponse
import com.ixvolio.mallsdk.live.model.ChatMsg
import com.ixvolio.mallsdk.live.model.CouponsResponse
import com.ixvolio.mallsdk.live.model.FollowMessage
import com.ixvolio.mallsdk.live.model.FollowResponse
import com.ixvolio.mallsdk.live.model.GoodsListResponse
import com.ixvolio.mallsdk.live.model.HongbaoInfo
import com.ixvolio.mallsdk.live.model.HongbaoResult
import com.ixvolio.mallsdk.live.model.HongbaoResultMessage
import com.ixvolio.mallsdk.live.model.LiveRoomBannerBean
import com.ixvolio.mallsdk.live.model.LiveRoomBannerResponse
import com.ixvolio.mallsdk.live.model.LotteryInfo
import com.ixvolio.mallsdk.live.model.LotteryResponse
import com.ixvolio.mallsdk.live.model.NoticeMessage
import com.ixvolio.mallsdk.live.model.PassiveGrassMessage
import com.ixvolio.mallsdk.live.model.ReceiveLiveCouponResponse
import com.ixvolio.mallsdk.live.model.RecvRoomMessageContent
import com.ixvolio.mallsdk.live.model.RedLotteryResultResponse
import com.ixvolio.mallsdk.live.model.RoomMessage
import com.ixvolio.mallsdk.live.model.StickerItem
import com.ixvolio.mallsdk.live.model.SwiftMsgBean
import com.ixvolio.mallsdk.live.model.SwiftMsgResponse
import com.ixvolio.mallsdk.live.model.UserAccessMessage
import com.ixvolio.mallsdk.live.view.LiveHeartView
import com.ixvolio.mallsdk.live.view.NoticeMessageView
import com.ixvolio.mallsdk.service.account.AccountService
import com.ixvolio.mallsdk.zego.ZGManager
import com.zego.zegoliveroom.ZegoLiveRoom
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback
import com.zego.zegoliveroom.callback.IZegoRoomCallback
import com.zego.zegoliveroom.callback.im.IZegoBigRoomMessageCallback
import com.zego.zegoliveroom.callback.im.IZegoIMCallback
import com.zego.zegoliveroom.entity.ZegoBigRoomMessage
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality
import com.zego.zegoliveroom.entity.ZegoRoomInfo
import com.zego.zegoliveroom.entity.ZegoRoomMessage
import com.zego.zegoliveroom.entity.ZegoStreamInfo
import com.zego.zegoliveroom.entity.ZegoUserState
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.PriorityBlockingQueue

/**
 * Serves as both the Zego player callback and the room callback, and initZegoConfig registers it
 * for both. LiveData fields here are written with setValue, which LiveData accepts only on the
 * main thread.
 */
class LivePlayViewModel : BaseLiveViewModel(), IZegoLivePlayerCallback,
    IZegoRoomCallback {
    companion object {
        const val TAG = "LivePlayViewModel"
    }

    var isAnchor = false
    /**
     * Null until startPlay stores it; onStreamUpdated reuses it to restart playback when the
     * room's stream is added again.
     */
    private var playView: View? = null
    /**
     * PriorityBlockingQueue is given no comparator, so entries come out in RoomMessage's natural
     * order rather than in insertion order. The queue is thread-safe, so IM callbacks and the
     * worker can share it.
     */
    private val roomMessageList = PriorityBlockingQueue<RoomMessage>()
    /**
     * The worker pulls entries through this producer, which simply delegates to fetchRoomMsg, so
     * expired entries are dropped before the worker sees them.
     */
    val roomMsgWorker = RoomMsgWorker(object : RoomMsgWorker.MsgProducer {
        override fun fetchRoomMsg(): RoomMessage? {
            return this@LivePlayViewModel.fetchRoomMsg()
        }
    })

    // 红包相关--start
    var hongbaoInfo = MutableLiveData<HongbaoInfo>()
    var hongbaoResult = MutableLiveData<HongbaoResult>()
    // 红包相关--end

    var onlineCount = MutableLiveData<Int>()
    /**
     * Holds the positionType 0 sticker; a null value means no sticker is shown.
     */
    val topStickerItem = MutableLiveData<StickerItem>()
    /**
     * Holds the positionType 1 sticker; a null value clears it.
     */
    val bottomStickerItem = MutableLiveData<StickerItem>()
    /**
     * getCouponListByLiveSession treats the value 1 as already followed.
     */
    val followStatus = MutableLiveData<Int>()
    /**
     * addLikeNum only adds to an existing value, so likes are lost while this is still null.
     */
    val likeNum = MutableLiveData<Int>()
    /**
     * A LOTTERY message replaces it, and LOTTERY_CANCEL clears it only when the redPacketId
     * matches.
     */
    val lotteryInfo = MutableLiveData<LotteryInfo>()
    val swiftMsgList = MutableLiveData<List<SwiftMsgBean>>()
    val stickAnchorList = MutableLiveData<List<Anchor>?>()
    val isClearModel = MutableLiveData<Boolean>()
    /**
     * Set to true by startShiftPlay and back to false by stopShiftPlay.
     */
    val isShiftPlayModel = MutableLiveData<Boolean>()

    /**
     * Installs a new anonymous IM callback on the shared ZGManager api. startPlay calls it after
     * the stream has started, so room and chat messages are handled only once playback has begun.
     */
    private fun initZegoIM() {
        ZGManager.sharedInstance().api()
            .setZegoIMCallback(object : IZegoIMCallback {
                // User list changes are not used; arrivals are counted from ENTER_ROOM room
                // messages instead.
                override fun onUserUpdate(
                    states: Array<out ZegoUserState>?,
                    updateType: Int
                ) {
                }

                override fun onUpdateOnlineCount(roomId: String?, count: Int) {
                }

                // Handles server-pushed room messages. Each message with category 1 from the one
                // accepted sender id is parsed as JSON, and its status picks a branch. Every other
                // category or sender is skipped.
                override fun onRecvRoomMessage(
                    roomId: String?,
                    messages: Array<ZegoRoomMessage>?
                ) {
                    AppLogger.getInstance()
                        .i(LivePlayViewModel::class.java, "onRecvRoomMessage: %s", "$roomId, ${objectString(messages)}")
                    if (messages != null) {
                        for (msg in messages) {
                            // Only category 1 is handled; messages of any other category fall
                            // through with no effect.
                            when (msg.messageCategory) {
                                1 -> {
                                    Log.v(TAG, "fromUserID: ${msg.fromUserID}")
                                    // 只处理系统账号发出的消息
                                    if (msg.fromUserID != "100100100100") {
                                        continue
                                    }

                                    // A parse failure in one message is printed and the loop goes
                                    // on to the next message, so one bad payload does not drop the
                                    // rest of the array.
                                    try {
                                        // The payload type is Any, so Gson turns extend into its
                                        // generic tree of maps, lists, strings or numbers rather
                                        // than into a model class.
                                        val gsonBean: RecvRoomMessageContent<Any> =
                                            gsonInstance.fromJson(
                                                msg.content,
                                                RecvRoomMessageContentToken().type
                                            )
                                        // Serializes extend back to JSON so each branch can parse
                                        // it into its own type. For example, an extend of the
                                        // plain string abc becomes the JSON text "abc", which then
                                        // parses back as the String abc.
                                        val contentExtend =
                                            gsonInstance.toJson(gsonBean.extend)
                                        when (gsonBean.status) {
                                            // When the entering nick equals the current account's
                                            // nickname, it is queued as a chat-list entry; any
                                            // other nick is shown through the UserEnterView event.
                                            // The count goes up in both cases, so a null count
                                            // becomes 1.
                                            RecvRoomMessageContent.Status.ENTER_ROOM.getStatus() -> {
                                                val nick = gsonInstance.fromJson(
                                                    contentExtend,
                                                    object : TypeToken<String>() {}.type
                                                ) as String
                                                val nickName =
                                                    AccountService.getAccountInfo()?.nickName
                                                if (nickName == nick) {
                                                    val userAcessMsg = UserAccessMessage()
                                                    userAcessMsg.nick = nick
                                                    addRoomMsg(userAcessMsg)
                                                } else {
                                                    EventBus.getDefault().post(
                                                        UserEnterView.UserEnterViewEvent(
                                                            nick
                                                        )
                                                    )
                                                }
                                                onlineCount.value = (onlineCount.value ?: 0) + 1
                                            }
                                            // Setting ZEGO_PLAY_FINISH also stops a later
                                            // stream-added event in onStreamUpdated from
                                            // restarting playback.
                                            RecvRoomMessageContent.Status.CLOSE_LIVE.getStatus() -> {
                                                stopPlay()
                                                zegoLiveState.value = ZegoLiveState.ZEGO_PLAY_FINISH
                                            }
                                            RecvRoomMessageContent.Status.HONGBAO.getStatus() -> {
                                                // Red packets that arrive before real frames are
                                                // rendering are dropped rather than kept; continue
                                                // moves on to the next message.
                                                if (zegoLiveState.value != ZegoLiveState.ZEGO_PLAY_SUCCESS_REAL) {
                                                    continue
                                                }
                                                val info: HongbaoInfo =
                                                    gsonInstance.fromJson(
                                                        contentExtend,
                                                        object : TypeToken<HongbaoInfo>() {}.type
                                                    )
                                                hongbaoInfo.value = info
                                            }

                                            RecvRoomMessageContent.Status.GOODS_EXPLAIN.getStatus() -> {
                                                // Reloads the active goods through the inherited
                                                // fetch instead of reading goods from the message
                                                // itself.
                                                fetchActiveGoodsResponse()
                                            }

                                            RecvRoomMessageContent.Status.HONGBAO_RESULT.getStatus() -> {
                                                if (zegoLiveState.value != ZegoLiveState.ZEGO_PLAY_SUCCESS_REAL) {
                                                    continue
                                                }
                                                val result: HongbaoResult =
                                                    gsonInstance.fromJson(
                                                        contentExtend,
                                                        object : TypeToken<HongbaoResult>() {}.type
                                                    )
                                                // A coupon result takes its name from redName and
                                                // any other result from giftInfo.giftName; a missing
                                                // name becomes an empty string.
                                                var giftName = ""
                                                if (result.isCoupon) {
                                                    giftName = result.redName ?: ""
                                                } else {
                                                    giftName = result.giftInfo?.giftName ?: ""
                                                }
                                                var luckyNicks = result.luckyNicks
                                                // A result message is queued only when there are
                                                // winners. Their nicks are joined with a full-width
                                                // comma, so winners a and b give the content a，b.
                                                if (!luckyNicks.isNullOrEmpty()) {
                                                    var content =
                                                        luckyNicks.joinToString(separator = "，")
                                                    ;
                                                    val hongbaoResultMessage =
                                                        HongbaoResultMessage()
                                                    hongbaoResultMessage.content = content
                                                    hongbaoResultMessage.giftName = giftName
                                                    addRoomMsg(hongbaoResultMessage)
                                                }

                                                // The server lookup runs whether or not any winners
                                                // were listed.
                                                redLotteryResult(result)
                                            }
                                            RecvRoomMessageContent.Status.SHOPPING_BUBBLE.getStatus() -> {
                                                // Posts the nick to ShoppingBubbleView and does not
                                                // add it to the chat list.
                                                val nick: String =
                                                    gsonInstance.fromJson(
                                                        contentExtend,
                                                        object : TypeToken<String>() {}.type
                                                    )
                                                EventBus.getDefault().post(
                                                    ShoppingBubbleView.ShoppingBubbleEvent(
                                                        nick
                                                    )
                                                )
                                            }
                                            RecvRoomMessageContent.Status.GRASS_CHANGE.getStatus() -> {
                                                val grassStr: String =
                                                    gsonInstance.fromJson(
                                                        contentExtend,
                                                        object : TypeToken<String>() {}.type
                                                    )
                                                // Changes desc in place and then assigns the same
                                                // object back, so observers of mRoomInfo are
                                                // notified. If mRoomInfo is null, the text is
                                                // dropped.
                                                mRoomInfo.value?.desc = grassStr
                                                mRoomInfo.value = mRoomInfo.value
                                            }
                                            RecvRoomMessageContent.Status.PASSIVE_GRASS.getStatus() -> {
                                                val nickname =
                                                    AccountService.getAccountInfo()?.nickName
                                                val nick: String =
                                                    gsonInstance.fromJson(
                                                        contentExtend,
                                                        object : TypeToken<String>() {}.type
                                                    )
                                                // Adds nothing when the current account has no
                                                // nickname or when the nick is the viewer's own.
                                                if (!nickname.isNullOrEmpty() && nickname != nick) {
                                                    val msg = PassiveGrassMessage()
                                                    msg.nick = nick
                                                    addRoomMsg(msg)
                                                }
                                            }
                                            RecvRoomMessageContent.Status.STICKER_CHANGE.getStatus() -> {
                                                val item: StickerItem =
                                                    gsonInstance.fromJson(
                                                        contentExtend,
                                                        object : TypeToken<StickerItem>() {}.type
                                                    )
                                                // Only positionType 0 (top) and 1 (bottom) are used;
                                                // other values are ignored. A decalsId of 0, a
                                                // status other than 1 or an empty url clears that
                                                // slot. A valid item is stored only when its
                                                // decalsId differs from the current one, so
                                                // repeating the same sticker does not notify
                                                // observers again.
                                                if (item.positionType == 0) {
                                                    if (item.decalsId == 0L || item.status != 1 || item.url.isNullOrEmpty()) {
                                                        topStickerItem.value = null
                                                    } else {
                                                        if (topStickerItem.value == null || topStickerItem.value?.decalsId != item.decalsId) {
                                                            topStickerItem.value = item
                                                        }
                                                    }
                                                }
                                                if (item.positionType == 1) {
                                                    if (item.decalsId == 0L || item.status != 1 || item.url.isNullOrEmpty()) {
                                                        bottomStickerItem.value = null
                                                    } else {
                                                        if (bottomStickerItem.value == null || bottomStickerItem.value?.decalsId != item.decalsId) {
                                                            bottomStickerItem.value = item
                                                        }
                                                    }
                                                }

                                            }
                                            RecvRoomMessageContent.Status.FOLLOW.getStatus() -> {
                                                val nick: String =
                                                    gsonInstance.fromJson(
                                                        contentExtend,
                                                        object : TypeToken<String>() {}.type
                                                    )
                                                // Empty nicks are skipped, so a follow message with
                                                // no name shows nothing.
                                                if (nick.isNotEmpty()) {
                                                    val message = FollowMessage()
                                                    message.nick = nick
                                                    addRoomMsg(message)
                                                }
                                            }
                                            RecvRoomMessageContent.Status.LOTTERY.getStatus() -> {
                                                val info: LotteryInfo =
                                                    gsonInstance.fromJson(
                                                        contentExtend,
                                                        object : TypeToken<LotteryInfo>() {}.type
                                                    )
                                                lotteryInfo.value = info
                                            }
                                            // Cancels the lottery only when the ids match, so a
                                            // cancel for an older lottery does not hide the
                                            // current one.
                                            RecvRoomMessageContent.Status.LOTTERY_CANCEL.getStatus() -> {
                                                val info: LotteryInfo =
                                                    gsonInstance.fromJson(
                                                        contentExtend,
                                                        object : TypeToken<LotteryInfo>() {}.type
                                                    )
                                                if (lotteryInfo.value != null && info.redPacketId == lotteryInfo.value?.redPacketId) {
                                                    lotteryInfo.value = null
                                                }
                                            }
                                            RecvRoomMessageContent.Status.NOTICE.getStatus() -> {
                                                val noticeMessage: NoticeMessage =
                                                    gsonInstance.fromJson(
                                                        contentExtend,
                                                        object : TypeToken<NoticeMessage>() {}.type
                                                    )
                                                // A missing notice text is posted as an empty
                                                // string, not skipped.
                                                val notice = noticeMessage.noticeMsg ?: ""
                                                EventBus.getDefault().post(
                                                    NoticeMessageView.NoticeMessageEvent(
                                                        notice
                                                    )
                                                )
                                            }
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        }
                    }
                }

                // Handles big-room messages sent by other clients. Category 1 becomes a chat entry
                // and category 3 carries a like count; other categories and the sender are not
                // checked.
                override fun onRecvBigRoomMessage(
                    roomId: String?,
                    messages: Array<ZegoBigRoomMessage>?
                ) {
                    Log.v(TAG, "onRecvBigRoomMessage: $roomId, ${objectString(messages)}")
                    if (messages != null) {
                        for (msg in messages) {
                            when (msg.messageCategory) {
                                // 聊天消息
                                1 -> {
                                    val roomMessage = ChatMsg()
                                    roomMessage.from = msg.fromUserID
                                    roomMessage.nick = msg.fromUserName
                                    roomMessage.content = msg.content
                                    addRoomMsg(roomMessage)
                                }
                                // 点赞消息, 内容为点赞数
                                3 -> {
                                    try {
                                        // Content that is not an integer throws
                                        // NumberFormatException and is caught, so that message
                                        // adds no likes. A content of 5 adds 5 to likeNum and
                                        // starts 5 heart animations through LiveLikeEvent.
                                        val likeNumber = msg.content.toInt()
                                        addLikeNum(likeNumber)
                                        EventBus.getDefault()
                                            .post(LiveHeartView.LiveLikeEvent(likeNumber))
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        }
                    }
                }
            })
    }

    /**
     * Reports a like count for the room to the server with type 1. sendLikeMessage calls it after
     * broadcasting the likes.
     */
    private fun interactionByLiveRoom(num: Int) {
        ApiRequest2().host(HostUtils.API_LIVE_HOST)
            .path("/live-api/app/live/room/v1/interactionByLiveRoom")
            .addParam("num", num)
            .addParam("roomId", mRoomID)
            .addParam("type", 1)
            .post(InteractionByLiveRoomCallback(), BaseApiResponse::class.java)


    }


    /**
     * Looks up the outcome of a red packet by redId. The callback receives both this view model
     * and the pushed result, so it can combine the two.
     */
    private fun redLotteryResult(result: HongbaoResult) {
        ApiRequest2().host(HostUtils.API_LIVE_HOST)
            .path("/live-api/app/live/room/v1/redLotteryResult")
            .addParam("redId", result.redId)
            .get(
                RedLotteryResultCallback(this, result),
                RedLotteryResultResponse::class.java
            )
    }

    /**
     * Sends roomId, the given type and userId; AddBlackListCallback decides when the caller's
     * callback runs.
     */
    fun addBlackList(userId: String, type: Int, callback: () -> Unit) {
        ApiRequest2().host(HostUtils.API_LIVE_HOST)
            .path("/live-api/anchor/barrage/v1/addBlacklist")
            .addParam("roomId", mRoomID)
            .addParam("type", type)
            .addParam("userId", userId)
            .post(AddBlackListCallback(callback), BaseApiResponse::class.java)

    }

    /**
     * For example, a current value of 10 plus 3 becomes 13; while the value is null the call does
     * nothing.
     */
    fun addLikeNum(num: Int) {
        likeNum.value?.let {
            likeNum.value = it + num
        }
    }

    /**
     * Stamps the entry with the current time before queuing it; fetchRoomMsg later drops entries
     * whose timeout() reports them as expired.
     */
    fun addRoomMsg(msg: RoomMessage) {
        msg.timestamp = System.currentTimeMillis()
        roomMessageList.add(msg)
    }

    /**
     * Uses the older ApiRequest client with its default host. The callback runs from the success
     * block only, since no failure handler is passed.
     */
    fun closeRoom(callback: () -> Unit) {
        ApiRequest().path("/live-api/live/close_room")
            .addParam("room_id", mRoomID)
            .post(
                ApiRequest.Parameters(BaseApiResponse::class.java, desc = "关播")
            ) {
                callback()
            }
    }

    /**
     * Fetches only the first page of at most 100 entries, so a larger blacklist is cut off.
     */
    fun currentBlackList(callback: (List<Black>?) -> Unit) {
        ApiRequest2().host(HostUtils.API_LIVE_HOST)
            .path("/live-api/anchor/barrage/v1/currentBlacklist")
            .addParam("roomId", mRoomID)
            .addParam("currentPage", 1)
            .addParam("pageSize", 100)
            .addParam("sign", "string")
            .addParam("startIndex", 0)
            .post(
                CurrentBlackListCallback(callback),
                BlackListResponse::class.java
            )
    }

    /**
     * On success it writes the new description into mRoomInfo, re-assigns it so observers update,
     * and calls back with true. Failures go through EditRoomDescCallback, which wraps the same
     * callback.
     */
    fun editRoomDesc(roomDesc: String, callback: (result: Boolean) -> Unit) {
        ApiRequest().path("/live-api/live/edit_room")
            .addParam("room_id", mRoomID)
            .addParam("room_desc", roomDesc)
            .post(
                ApiRequest.Parameters(
                    BaseApiResponse::class.java,
                    desc = "修改公告",
                    onFailed = EditRoomDescCallback(callback)
                )
            ) {
                mRoomInfo.value?.desc = roomDesc
                mRoomInfo.value = mRoomInfo.value
                callback(true)
            }
    }

    // 关播商品
    fun fetchClosedRoomGoods() {
        // The session id comes from mRoomInfo; when it is missing, the list is cleared to null and
        // no request is sent.
        val sessionId = mRoomInfo.value?.sessionInfo_2?.liveSessionId
        if (sessionId.isNullOrEmpty()) {
            closedRoomGoodsList.value = null
            return
        }
        // No host is set here, so the request uses ApiRequest2's default host, and only the first
        // page of 100 goods is asked for.
        ApiRequest2().path("/shop-api/goods/v1/closedRoomGoods")
            .addParam("currentPage", 1)
            .addParam("liveSessionId", sessionId)
            .addParam("sign", "string")
            .addParam("startIndex", 0)
            .addParam("pageSize", 100)
            .post(
                FetchClosedRoomGoodsCallback(this),
                GoodsListResponse::class.java
            )
    }


    /**
     * A null or empty id returns at once without invoking the callback.
     */
    fun fetchGrabRedPackets(hongbaoId: String?, callback: (() -> Unit)? = null) {
        if (hongbaoId.isNullOrEmpty()) {
            return
        }
        ApiRequest2().host(HostUtils.API_LIVE_HOST)
            .path("/live-api/app/live/room/v1/grabRedPackets")
            .addParam("id", hongbaoId)
            .post(
                FetchGrabRedPacketsCallback(callback),
                BaseApiResponse::class.java
            )
    }

    // 发送种草屏消息
    fun fetchPassiveGrass() {
        // Sends the current nickname, or an empty string when there is no account. The success
        // block is empty, so nothing local changes.
        val nickname = AccountService.getAccountInfo()?.nickName
        ApiRequest().path("/live-api/live/change_status")
            .addParam("room_id", mRoomID)
            .addParam("nick", nickname ?: "")
            .addParam("status", 11)// 11：种草屏
            .post(
                ApiRequest.Parameters(BaseApiResponse::class.java, desc = "发送种草公屏消息")
            ) {
            }
    }

    /**
     * Polls the queue head until it finds an entry that has not timed out; expired entries are
     * logged and discarded. For example, a queue holding an expired entry and then a fresh one
     * returns the fresh one. It returns null once the queue is empty, and because the loop checks
     * isEmpty again, a poll that comes back null also ends cleanly.
     */
    fun fetchRoomMsg(): RoomMessage? {
        while (!roomMessageList.isEmpty()) {
            var roomMsg: RoomMessage? = roomMessageList.poll()
            if (roomMsg != null) {
                if (roomMsg.timeout()) {
                    Log.w(TAG, "msg $roomMsg is timeout")
                    roomMsg = null
                } else {
                    return roomMsg
                }
            }
        }

        return null
    }

    /**
     * Always sends status 1; FollowCallback decides when the caller's callback runs.
     */
    fun follow(callback: () -> Unit) {
        ApiRequest2().host(HostUtils.API_LIVE_HOST)
            .path("/live-api/app/live/room/v1/follow")
            .addParam("roomId", mRoomID)
            .addParam("status", 1)
            .post(FollowCallback(callback), BaseApiResponse::class.java)
    }

    /**
     * The response is handed to the main thread through postMainExecute, wrapped in
     * GetAnchorListAction together with this view model.
     */
    fun getAnchorList() {
        ApiRequest2().host(HostUtils.API_LIVE_HOST)
            .path("/live-api/app/live/room/v1/anchorList")
            .addParam("roomId", mRoomID)
            .post(
                ApiCallbackFactory.get<AnchorListResponse> { postMainExecute(GetAnchorListAction(this, it)) },
                AnchorListResponse::class.java
            )
    }

    fun getCouponListByLiveSession() {
        // This reads sessionInfo, not mRoomInfo as fetchClosedRoomGoods does, and sends no request
        // when the id is missing.
        var liveSessionId = sessionInfo.value?.liveSessionId
        if (liveSessionId.isNullOrEmpty()) {
            return
        }
        // Follow coupons are requested unless followStatus is 1. For example, null gives true, 0
        // gives true and 1 gives false.
        val getFollowCoupon = !(followStatus.value != null && followStatus.value == 1)
        ApiRequest2().path("/shop-api/app/coupon/v1/getCouponListByLiveSession")
            .addParam("liveSessionId", liveSessionId)
            .addParam("getFollowCoupon", getFollowCoupon)
            .get(
                CouponListCallback(this),
                CouponsResponse::class.java
            )
    }

    /**
     * Asks for the room's timed red packet; OnTimeRedPacketCallback receives this view model to
     * apply the LotteryResponse.
     */
    fun getOnTimeRedPacketByRoom() {
        ApiRequest2().host(HostUtils.API_LIVE_HOST)
            .path("/live-api/app/live/room/v1/getOnTimeRedPacketByRoom")
            .addParam("roomId", mRoomID)
            .post(
                OnTimeRedPacketCallback(this),
                LotteryResponse::class.java
            )
    }

    /**
     * The response is parsed as FollowResponse, and RoomInfoCallback applies it to this view
     * model.
     */
    fun getRoomInfoByUser() {
        ApiRequest2().host(HostUtils.API_LIVE_HOST)
            .path("/live-api/app/live/room/v1/getRoomInfoByUser")
            .addParam("roomId", mRoomID)
            .post(
                RoomInfoCallback(this),
                FollowResponse::class.java
            )
    }

    /**
     * Sets the audience role, a 2000 ms quality report cycle that drives onPlayQualityUpdate, both
     * callbacks on this object, and no hardware decoding.
     */
    override fun initZegoConfig() {
        roomRole = 2 // 观众
        ZegoLiveRoom.setPlayQualityMonitorCycle(2000)
        ZGManager.sharedInstance().api().setZegoLivePlayerCallback(this)
        ZGManager.sharedInstance().api().setZegoRoomCallback(this)
        ZegoLiveRoom.requireHardwareDecoder(false)
    }

    /**
     * An unset value counts as false.
     */
    fun isClearMode(): Boolean {
        return isClearModel.value ?: false
    }

    /**
     * Stops the stream first, then detaches the player callback and stops the worker; the room
     * callback stays registered.
     */
    override fun logoutLiveRoomBefore() {
        stopPlay()
        ZGManager.sharedInstance().api().setZegoLivePlayerCallback(null)
        roomMsgWorker.stop()
    }

    /**
     * Disconnects are only logged and do not change zegoLiveState.
     */
    override fun onDisconnect(errorCode: Int, roomId: String?) {
        AppLogger.getInstance().i(LivePlayViewModel::class.java, "房间与server断开连接")
    }

    /**
     * Join-live invites, kick-outs and the other empty callbacks below are not acted on by the
     * viewer.
     */
    override fun onInviteJoinLiveRequest(
        seq: Int,
        fromUserId: String?,
        fromUserName: String?,
        roomId: String?
    ) {
    }

    override fun onKickOut(reason: Int, roomId: String?, customReason: String?) {
    }

    /**
     * Only a state of ZEGO_PLAY_SUCCESS can change here. If both decoded fps and video kbps are
     * above zero, it becomes ZEGO_PLAY_SUCCESS_REAL; if either is zero, it becomes
     * ZEGO_PLAY_ERROR. For example, fps 0 with kbps 800 at SUCCESS gives ERROR. Once the state is
     * SUCCESS_REAL or ERROR, later reports leave it unchanged.
     */
    override fun onPlayQualityUpdate(streamId: String?, quality: ZegoPlayStreamQuality?) {
        if (quality != null) {
            if (quality.vdjFps > 0 && quality.vkbps > 0 && zegoLiveState.value == ZegoLiveState.ZEGO_PLAY_SUCCESS) {
                if (zegoLiveState.value == ZegoLiveState.ZEGO_PLAY_SUCCESS_REAL) {
                    return
                }
                zegoLiveState.value = ZegoLiveState.ZEGO_PLAY_SUCCESS_REAL
            } else {
                if (zegoLiveState.value == ZegoLiveState.ZEGO_PLAY_SUCCESS) {
                    if (zegoLiveState.value == ZegoLiveState.ZEGO_PLAY_ERROR) {
                        return
                    }
                    zegoLiveState.value = ZegoLiveState.ZEGO_PLAY_ERROR
                }

                return
            }
        }
    }

    /**
     * Error code 0 marks the stream as started and sets the view mode for the room's stream. Any
     * other code sets ZEGO_PLAY_ERROR and logs the stream id and code.
     */
    override fun onPlayStateUpdate(errorCode: Int, streamId: String?) {
        if (errorCode == 0) {
            zegoLiveState.value = ZegoLiveState.ZEGO_PLAY_SUCCESS
            ZGManager.sharedInstance().api().setViewMode(1, mRoomID)
        } else {
            zegoLiveState.value = ZegoLiveState.ZEGO_PLAY_ERROR
            AppLogger.getInstance().i(LivePlayViewModel::class.java, "拉流失败, streamID : %s, errorCode : %d", streamId, errorCode)
        }
    }

    override fun onReconnect(errorCode: Int, roomId: String?) {
    }

    override fun onRecvCustomCommand(
        roomId: String?,
        fromUserId: String?,
        fromUserName: String?,
        content: String?
    ) {
    }

    override fun onRecvEndJoinLiveCommand(roomId: String?, userId: String?, userName: String?) {
    }

    override fun onRoomInfoUpdated(info: ZegoRoomInfo?, roomId: String?) {
    }

    override fun onStreamExtraInfoUpdated(infos: Array<out ZegoStreamInfo>?, roomId: String?) {
        AppLogger.getInstance().i(LivePlayViewModel::class.java, "onStreamExtraInfoUpdated")
    }

    /**
     * Only streams whose id equals mRoomID are acted on, since the room id is used as the stream
     * id throughout this class.
     */
    override fun onStreamUpdated(type: Int, streamList: Array<out ZegoStreamInfo>?, roomId: String?) {
        AppLogger.getInstance().i(LivePlayViewModel::class.java, "onStreamUpdated: type:%s, zegoStreamInfos:%s, s:%s",type, streamList, roomId )
        if (streamList != null) {
            for (info in streamList) {
                if (info.streamID == mRoomID) {
                    // 2001: 新增流
                    if (type == 2001) {
                        // Skips the restart after the live has finished, so a late stream-added
                        // event cannot revive a closed room. The restart reuses the stored
                        // playView, which is still null if startPlay never ran.
                        if (zegoLiveState.value != ZegoLiveState.ZEGO_PLAY_FINISH) {
                            zegoLiveState.value = ZegoLiveState.ZEGO_PLAY
                            ZGManager.sharedInstance().api()
                                .startPlayingStream(mRoomID, playView)
                        }
                    }
                    // 2002: 删除流
                    else if (type == 2002) {
                        stopPlay()
                        zegoLiveState.value = ZegoLiveState.ZEGO_PLAY_FINISH
                    }
                }
            }
        }
    }

    override fun onTempBroken(p0: Int, p1: String?) {
    }

    override fun onVideoSizeChangedTo(streamId: String?, width: Int, height: Int) {
    }

    /**
     * Public field that other classes can set; nothing in this class writes or reads it.
     */
    var receiveLiveCouponId = ""

    /**
     * Returns silently, with no callback, when the coupon id or room id is empty or when the uid
     * is 0. The request goes to the shop host.
     */
    fun receiveLiveCoupon(couponId: String?, callback: () -> Unit) {
        if (couponId.isNullOrEmpty()) {
            return
        }
        if (mRoomID.isEmpty()) {
            return
        }
        val uid = AccountService.getUid()
        if (uid == 0L) {
            return
        }
        ApiRequest2().host(HostUtils.API_SHOP_HOST)
            .path("/shop-api/coupon/v1/receiveLiveCoupon")
            .addParam("couponId", couponId)
            .addParam("newClientFilter", false)
            .addParam("roomId", mRoomID)
            .addParam("userId", uid)
            .post(
                ReceiveLiveCouponCallback(callback),
                ReceiveLiveCouponResponse::class.java
            )
    }

    /**
     * Sends the barrage to the server first; the ApiCallbackFactory lambda then broadcasts the
     * same text through Zego with sendChatMessage.
     */
    fun sendBarrage(content: String) {
        ApiRequest2().host(HostUtils.API_LIVE_HOST)
            .path("/live-api/app/live/room/v1/sendBarrage")
            .addParam("roomId", mRoomID)
            .addParam("msg", content)
            .post(
                ApiCallbackFactory.get<BaseApiResponse> { sendChatMessage(content) },
                BaseApiResponse::class.java
            )
    }

    /**
     * The local chat entry is added only after Zego reports error code 0, and it falls back to the
     * nick 我 when no nickname is known. A failure shows a toast and adds nothing.
     */
    fun sendChatMessage(content: String) {
        // 文本类型的聊天消息
        ZGManager.sharedInstance().api().sendBigRoomMessage(
            1,
            1,
            content,
            object : IZegoBigRoomMessageCallback {
                override fun onSendBigRoomMessage(
                    errorCode: Int,
                    roomId: String?,
                    messageId: String?
                ) {
                    Log.d(TAG, "on send msg: $errorCode, $roomId, $messageId")
                    if (errorCode != 0) {
                        Log.w(TAG, "chat fail $errorCode, $content")
                        showToast(msg = "发送聊天消息失败")
                    } else {
                        val nickname = AccountService.getAccountInfo()?.nickName
                        val roomMessage = ChatMsg()
                        roomMessage.nick = nickname ?: "我"
                        roomMessage.content = content
                        addRoomMsg(roomMessage)
                    }
                }
            })
    }

    /**
     * Category 3 with the count as text matches what onRecvBigRoomMessage parses on other clients.
     * The server report runs whatever the send result is.
     */
    fun sendLikeMessage(count: Int) {
        // 文本类型的点赞消息
        ZGManager.sharedInstance().api().sendBigRoomMessage(
            1,
            3,
            count.toString(),
            LivePlayViewModelSendLikeCallback
        )

        // 点赞统计接口
        interactionByLiveRoom(count)
    }

    /**
     * Stores the view and sets ZEGO_PLAY before checking the room id, so with an empty id the
     * state stays ZEGO_PLAY and nothing starts. Otherwise it starts the stream, registers the room
     * with the floating view, resets the worker and then installs the IM callback.
     */
    fun startPlay(playView: View) {
        this@LivePlayViewModel.playView = playView
        zegoLiveState.value = ZegoLiveState.ZEGO_PLAY
        val roomId = mRoomID
        if (roomId.isNullOrEmpty()) {
            return
        }
        ZGManager.sharedInstance().api()
            .startPlayingStream(mRoomID, playView)
        FloatingLiveRoomView.get().add(mRoomID)
        roomMsgWorker.reset()
        initZegoIM()
    }

    /**
     * Turns off the stream's video and audio without stopping it, so stopShiftPlay can turn them
     * back on without restarting playback.
     */
    fun startShiftPlay() {
        isShiftPlayModel.value = true
        ZGManager.sharedInstance().api()
            .activateVideoPlayStream(mRoomID, false)
        ZGManager.sharedInstance().api()
            .activateAudioPlayStream(mRoomID, false)
    }

    /**
     * Does nothing when mRoomID is empty; zegoLiveState is left for the caller to set.
     */
    fun stopPlay() {
        val roomId = mRoomID
        if (roomId.isNullOrEmpty()) {
            return
        }
        ZGManager.sharedInstance().api()
            .stopPlayingStream(mRoomID)
    }

    fun stopShiftPlay() {
        isShiftPlayModel.value = false
        ZGManager.sharedInstance().api()
            .activateVideoPlayStream(mRoomID, true)
        ZGManager.sharedInstance().api()
            .activateAudioPlayStream(mRoomID, true)
    }

    /**
     * Sends roomId and userId; LivePlayViewModelUnBlackCallback decides when the callback runs.
     */
    fun unBlack(userId: String, callback: () -> Unit) {
        ApiRequest2().host(HostUtils.API_LIVE_HOST)
            .path("/live-api/anchor/barrage/v1/unblack")
            .addParam("roomId", mRoomID)
            .addParam("userId", userId)
            .post(LivePlayViewModelUnBlackCallback(callback), BaseApiResponse::class.java)
    }

    /**
     * Moves playback to a new view only once real frames are rendering; in any other state the
     * call is ignored. The stored playView field is not updated.
     */
    fun updatePlayView(playView: View) {
        if (zegoLiveState.value == ZegoLiveState.ZEGO_PLAY_SUCCESS_REAL) {
            ZGManager.sharedInstance().api()
                .updatePlayView(mRoomID, playView)
            FloatingLiveRoomView.get().add(mRoomID)
        }
    }

    /**
     * Uses the shop host and a GET request, keyed by liveRoomId rather than roomId.
     */
    fun getLiveRoomBanner() {
        ApiRequest2().host(HostUtils.API_SHOP_HOST)
            .path("/shop-api/app/goods/v1/getLiveRoomBanner")
            .addParam("liveRoomId", mRoomID)
            .get(
                LiveRoomBannerCallback(this),
                LiveRoomBannerResponse::class.java
            )
    }

    /**
     * Asks for only the first page of at most 100 quick messages; SwiftMsgListCallback receives
     * this view model to store the result.
     */
    fun getSwiftMsgList() {
        ApiRequest2().host(HostUtils.API_LIVE_HOST)
            .path("/live-api/app/live/room/v1/swiftMsgList")
            .addParam("currentPage", 1)
            .addParam("pageSize", 100)
            .addParam("roomId", mRoomID)
            .addParam("sign", "string")
            .addParam("startIndex", 0)
            .post(
                SwiftMsgListCallback(this),
                SwiftMsgResponse::class.java
            )
    }

}
