package com.brirenix.hanju.model2.api

import com.brirenix.hanju.model2.data.parse.SvrBaseBean
import io.reactivex.Flowable
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * Confirms a sign-in on another device at the address its QR code holds.
 */
interface QrLoginApi {

    @POST
    fun confirmLogin(@Url url: String): Flowable<SvrBaseBean>
}
