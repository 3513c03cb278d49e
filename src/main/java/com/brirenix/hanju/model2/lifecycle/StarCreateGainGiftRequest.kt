/*
 * Asks StarApi.createGainGift for the given sid as a NetworkRequest and returns the
 * SvrStarCreateGainGiftBean reply unchanged, with no onSuccess step.
 */
package com.brirenix.hanju.model2.lifecycle

import com.brirenix.hanju.model2.data.parse.SvrStarCreateGainGiftBean
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.network.api.StarApi
import com.ralmeza.common.network.request.NetworkRequest
import io.reactivex.Flowable

class StarCreateGainGiftRequest(private val sid: Int) : NetworkRequest<SvrStarCreateGainGiftBean>() {
    override fun createCall(): Flowable<SvrStarCreateGainGiftBean> {
        return ServiceFactory.create(StarApi::class.java).createGainGift(sid)
    }
}
