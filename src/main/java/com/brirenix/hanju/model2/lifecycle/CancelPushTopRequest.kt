/*
 * Wraps the StarApi cancelPushTop call as a LiveDataLoader.LoadRequest, sending the
 * OperateVideoBean given at construction unchanged and returning the server reply as a SvrBaseBean
 * stream.
 */
package com.brirenix.hanju.model2.lifecycle

import com.brirenix.hanju.model2.data.bean.OperateVideoBean
import com.brirenix.hanju.model2.data.parse.SvrBaseBean
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.network.api.StarApi
import com.brirenix.hanju.network.loader.LiveDataLoader
import io.reactivex.Flowable

class CancelPushTopRequest(private val bean: OperateVideoBean) : LiveDataLoader.LoadRequest<SvrBaseBean> {

    override fun createCall(): Flowable<SvrBaseBean> {
        return ServiceFactory.create(StarApi::class.java).cancelPushTop(bean)
    }
}
