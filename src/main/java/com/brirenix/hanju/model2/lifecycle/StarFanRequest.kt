/*
 * Fetches fan information for the given sid through StarApi.fanInfo as a NetworkRequest and
 * returns the SvrStarFanInfoBean unchanged.
 */
package com.brirenix.hanju.model2.lifecycle

import com.brirenix.hanju.model2.data.parse.SvrStarFanInfoBean
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.network.api.StarApi
import com.ralmeza.common.network.request.NetworkRequest
import io.reactivex.Flowable

class StarFanRequest(private val sid: Int) : NetworkRequest<SvrStarFanInfoBean>() {
    override fun createCall(): Flowable<SvrStarFanInfoBean> {
        return ServiceFactory.create(StarApi::class.java).fanInfo(sid)
    }
}
