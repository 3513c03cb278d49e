/*
 * Two suspend POSTs whose request bodies are sent as Gson JSON; each answers with SvrBaseBean, and
 * a non-2xx status raises an HttpException in the calling coroutine.
 */
package com.brirenix.hanju.network.api

import com.brirenix.hanju.model2.data.bean.helper.CancelAccountRequestBody
import com.brirenix.hanju.model2.data.bean.helper.UndoCancelAccountRequestBody
import com.brirenix.hanju.model2.data.parse.SvrBaseBean
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Cancelling the account, and undoing it.
 */
interface CancelAccountApi {

    @POST("/api/account/cancel")
    suspend fun cancelAccount(@Body body: CancelAccountRequestBody): SvrBaseBean

    @POST("/api/account/undo_cancel")
    suspend fun undoCancelAccount(@Body body: UndoCancelAccountRequestBody): SvrBaseBean
}
