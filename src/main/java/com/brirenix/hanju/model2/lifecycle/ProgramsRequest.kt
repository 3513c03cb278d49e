/*
 * Fetches the program list for a star's sid from StarApi as a plain NetworkRequest, passing the
 * ProgramResult through with no onSuccess step.
 */
package com.brirenix.hanju.model2.lifecycle

import com.brirenix.hanju.model.net.bean.ProgramResult
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.network.api.StarApi
import com.ralmeza.common.network.request.NetworkRequest
import io.reactivex.Flowable

class ProgramsRequest(private val sid: Int) : NetworkRequest<ProgramResult>() {
    override fun createCall(): Flowable<ProgramResult> {
        return ServiceFactory.create(StarApi::class.java).programs(sid)
    }
}
