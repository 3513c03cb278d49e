/*
 * Calls StarApi.sign for the given sid as a NetworkRequest and returns the SvrStarSign reply
 * unchanged.
 */
package com.brirenix.hanju.model2.lifecycle

import com.brirenix.hanju.model2.data.parse.SvrStarSign
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.network.api.StarApi
import com.ralmeza.common.network.request.NetworkRequest
import io.reactivex.Flowable

class StarSignRequest(private val sid: Int) : NetworkRequest<SvrStarSign>() {
    override fun createCall(): Flowable<SvrStarSign> {
        return ServiceFactory.create(StarApi::class.java).sign(sid)
    }
}
