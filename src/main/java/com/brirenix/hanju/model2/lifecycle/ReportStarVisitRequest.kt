/*
 * Sends a visit report for the given sid through StarApi.reportVisit as a NetworkRequest,
 * returning the SvrStarVisitBean reply with no extra processing.
 */
package com.brirenix.hanju.model2.lifecycle

import com.brirenix.hanju.model2.data.parse.SvrStarVisitBean
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.network.api.StarApi
import com.ralmeza.common.network.request.NetworkRequest
import io.reactivex.Flowable

class ReportStarVisitRequest(private val sid: Int) : NetworkRequest<SvrStarVisitBean>() {
    override fun createCall(): Flowable<SvrStarVisitBean> {
        return ServiceFactory.create(StarApi::class.java).reportVisit(sid)
    }
}
