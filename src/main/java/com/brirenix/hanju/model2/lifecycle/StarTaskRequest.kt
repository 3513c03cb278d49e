/*
 * Fetches the task list for the given sid through StarApi.tasks as a NetworkRequest and returns
 * the SvrStarTaskBean unchanged.
 */
package com.brirenix.hanju.model2.lifecycle

import com.brirenix.hanju.model2.data.parse.SvrStarTaskBean
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.network.api.StarApi
import com.ralmeza.common.network.request.NetworkRequest
import io.reactivex.Flowable

class StarTaskRequest(private val sid: Int) : NetworkRequest<SvrStarTaskBean>() {
    override fun createCall(): Flowable<SvrStarTaskBean> {
        return ServiceFactory.create(StarApi::class.java).tasks(sid)
    }
}
