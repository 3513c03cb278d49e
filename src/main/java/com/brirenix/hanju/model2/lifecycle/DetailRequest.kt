/*
 * Fetches a star's detail for the given sid through StarApi as a NetworkRequest. In onSuccess it
 * hands the star inside the reply to FansCountCalculator.calculate before the data moves on.
 */
package com.brirenix.hanju.model2.lifecycle

import com.brirenix.hanju.model2.data.parse.SvrStarDetail
import com.brirenix.hanju.model2.data.parse.json.FansCountCalculator
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.network.api.StarApi
import com.ralmeza.common.network.request.NetworkRequest
import io.reactivex.Flowable

class DetailRequest(private val sid: Int) : NetworkRequest<SvrStarDetail>() {
    override fun createCall(): Flowable<SvrStarDetail> {
        return ServiceFactory.create(StarApi::class.java).detail(sid)
    }

    /**
     * The star inside the received SvrStarDetail is changed in place, so callers see the
     * calculated values.
     */
    override fun onSuccess(data: SvrStarDetail) {
        // only a returned star gets processed
        data.star?.apply { FansCountCalculator.calculate(this) }
    }
}
