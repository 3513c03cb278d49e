/*
 * Loads live rooms and enters a chosen room, publishing results through two LiveData fields that
 * the UI observes. Entering a room goes either through ApiRequest with the stored token or through
 * ApiRequest2 without a token, using an anonymous uid and name. Both paths set enterRoomInfo to
 * the room data on success and to null on any failure. The two list fetches page by offset and
 * count, stop the caller's RefreshLayout indicators and replace roomList with the returned page.
 * One shared loading flag lets at most one of these four requests run at a time; a call made while
 * another is in flight is dropped without notice.
 */
package com.ixvolio.mallsdk.live

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.ixvolio.mallsdk.common.net.HostUtils
import com.ixvolio.mallsdk.common.net.http_api.ApiCallback
import com.ixvolio.mallsdk.common.net.http_api.ApiRequest
import com.ixvolio.mallsdk.common.net.http_api.ApiRequest2
import com.ixvolio.mallsdk.common.utils.postMainExecute
import com.ixvolio.mallsdk.live.model.EnteringResponse
import com.ixvolio.mallsdk.live.model.RoomInfo
import com.ixvolio.mallsdk.live.model.RoomListResponse
import com.ixvolio.mallsdk.service.account.AccountService
import okhttp3.Call

class RoomsViewModel : ViewModel() {

    /**
     * Set before each request and cleared in every success and failure callback, so a path that
     * skipped the reset would block all later calls.
     */
    var loading = false
    /**
     * Lets observers of roomList tell a first page (offset 0) from a later page.
     */
    var isRefresh = true
    /**
     * Page size sent by fetchRooms only.
     */
    var count = 20

    var roomList = MutableLiveData<MutableList<RoomInfo>>()

    var enterRoomInfo = MutableLiveData<RoomInfo>()

    /**
     * 用已有的token进入直播间
     * @param roomId String?
     */
    fun enterRoom(roomId: String?) {
        if (roomId != null) {
            if (loading) return
            loading = true
            ApiRequest().path("/live-api/live/room/entering")
                .addParam("room_id", roomId)
                .post(ApiRequest.Parameters(EnteringResponse::class.java, false, "进入房间",
                        null,{
                            // Publishing null on failure lets observers see that the attempt ended
                            // without a room.
                            loading = false
                            enterRoomInfo.value=null
                        }), { response ->
                    loading = false
                    enterRoomInfo.value = response.data
                })

        }
    }

    fun enterWithoutToken(roomId: String?, anonymousUid: String, anonymousName: String) {
        if (roomId != null) {
            if (loading) return
            loading = true
            // Targets the live host explicitly and omits the token, so the anonymous uid and name
            // identify the viewer instead.
            ApiRequest2()
                .host(HostUtils.API_LIVE_HOST)
                .path("/live-api/live/room/v2/room/entering")
                .withoutToken()
                .addParam("roomId", roomId)
                .addParam("anonymousUid", anonymousUid)
                .addParam("anonymousName", anonymousName)
                .post(object : ApiCallback<EnteringResponse> {
                    override fun onFailure(call: Call, e: Exception) {
                        super.onFailure(call, e)
                        failed()
                    }

                    override fun onInvalidResponse(
                        call: Call,
                        code: Int,
                        msg: String,
                        subMsg: String?
                    ) {
                        super.onInvalidResponse(call, code, msg, subMsg)
                        failed()
                    }

                    override fun onTimeout() {
                        super.onTimeout()
                        failed()
                    }

                    // Timeouts, transport errors, invalid responses and non-success codes all end
                    // here. The reset is posted to the main thread because LiveData's value setter
                    // must be called there.
                    private fun failed() {
                        postMainExecute {
                            loading = false
                            enterRoomInfo.value = null
                        }
                    }

                    override fun onResponse(response: EnteringResponse) {
                        // A parsed response can still carry a failure code, which is treated the
                        // same as a network error.
                        if (response.success200()) {
                            postMainExecute {
                                loading = false
                                enterRoomInfo.value = response.data
                            }
                        } else {
                            failed()
                        }
                    }

                }, EnteringResponse::class.java)
        }
    }

    fun fetchOpeningRooms(offset: Int, refreshLayout: RefreshLayout) {
        if (loading) return
        loading = true
        // For example, offset 0 gives true, while offset 20 for the second page gives false.
        isRefresh = offset == 0
        ApiRequest()
            .path("/live-api/live/opening_rooms")
            .addParam("count", 20)
            .addParam("offset", offset)
            .get(ApiRequest.Parameters(RoomListResponse::class.java, false, "开播房间列表",
                    null,{
                        loading = false
                        // Both indicators are stopped because the method does not know whether a
                        // pull-to-refresh or a load-more gesture started it.
                        refreshLayout.finishRefresh()
                        refreshLayout.finishLoadMore()
                    }), { response ->
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                loading = false
                roomList.value = response.data?.toMutableList()
            })
    }

    fun fetchRooms(offset: Int, refreshLayout: RefreshLayout, filter: Boolean = false) {
        if (loading) return
        loading = true
        isRefresh = offset == 0
        ApiRequest()
            .path("/live-api/live/get_rooms")
            .addParam("count", count)
            .addParam("offset", offset)
            .get(
                ApiRequest.Parameters(
                    RoomListResponse::class.java,
                    false,
                    "获取房间列表",
                    null,
                    {
                        loading = false
                        refreshLayout.finishRefresh()
                        refreshLayout.finishLoadMore()
                    }
                ),
                { response ->
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore()
                    loading = false
                    var rooms = response.data
                    // When filter is set, only rooms whose uid equals the signed-in account's uid
                    // are kept.
                    if (filter) {
                        val accountInfo = AccountService.getAccountInfo()
                        rooms = rooms?.filter {
                            it.uid == accountInfo?.uid
                        }
                    }
                    // If the response carries no data, roomList is set to null rather than to an
                    // empty list.
                    roomList.value = rooms?.toMutableList()
                })
    }
}
