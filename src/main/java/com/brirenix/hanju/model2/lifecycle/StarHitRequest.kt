/*
 * Sends a hit for the given sid through StarApi.hit as a NetworkRequest and returns the
 * SvrStarHitBean reply unchanged.
 */
package com.brirenix.hanju.model2.lifecycle

import com.brirenix.hanju.model2.data.parse.SvrStarHitBean
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.network.api.StarApi
import com.ralmeza.common.network.request.NetworkRequest
import io.reactivex.Flowable

class StarHitRequest(private val sid: Int) : NetworkRequest<SvrStarHitBean>() {
    override fun createCall(): Flowable<SvrStarHitBean> {
        return ServiceFactory.create(StarApi::class.java).hit(sid)
    }
}
