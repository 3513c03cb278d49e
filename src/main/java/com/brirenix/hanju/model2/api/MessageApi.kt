/*
 * Retrofit service for the message screens. Each call is a suspend function, so it runs from a
 * coroutine and returns the parsed server reply. The list calls take a cursor: the last id or time
 * already held. Retrofit leaves a null cursor out of the URL.
 */
package com.brirenix.hanju.model2.api

import com.brirenix.hanju.model2.data.parse.SvrBaseBean
import com.brirenix.hanju.model2.data.parse.SvrFoldDetail
import com.brirenix.hanju.model2.data.parse.SvrMessageConfig
import com.brirenix.hanju.model2.data.parse.SvrMessagePreviews
import com.brirenix.hanju.model2.data.parse.SvrMessages
import com.brirenix.hanju.model2.data.parse.SvrMsgConversationDetail
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Messages: replies, likes, folded packages, conversations, unread previews and read reports.
 */
interface MessageApi {

    @GET("/api/message/config")
    suspend fun getMessageConfig(): SvrMessageConfig

    @GET("/api/message/posts")
    suspend fun getPostMessages(@Query("last_id") lastId: Long?): SvrMessages

    @GET("/api/message/likes")
    suspend fun getLikeMessages(@Query("last_id") lastId: Long?): SvrMessages

    /**
     * packageId and msgType together pick the folded package to open. lastMessageId pages within
     * it, just as last_id does in the plain lists.
     */
    @GET("/api/message/fold")
    suspend fun loadFoldDetail(@Query("package_id") packageId: String, @Query("msg_type") msgType: Int,
                               @Query("last_id") lastMessageId: Long?): SvrFoldDetail

    /**
     * dialogueId defaults to null, so a caller may pass the time cursor alone and the dialogue_id
     * parameter is then omitted.
     */
    @GET("/api/message/conversation")
    suspend fun getConversationDetail(@Query("last_time") lastTime: Long?,
                                      @Query("dialogue_id") dialogueId: String? = null): SvrMsgConversationDetail

    @GET("/api/message/unread_previews")
    suspend fun getUnReadPreviews(): SvrMessagePreviews

    /**
     * A null msgType or channel is left out of the query string.
     */
    @POST("/api/message/read")
    suspend fun reportMessage(@Query("msg_type") msgType: Int?, @Query("channel") channel: String?): SvrBaseBean
}
