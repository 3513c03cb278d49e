/*
 * Wraps the StarApi pushTop call as a LiveDataLoader.LoadRequest, passing the OperateVideoBean
 * given at construction straight through and returning the reply as a SvrBaseBean.
 */
package com.brirenix.hanju.model2.lifecycle

import com.brirenix.hanju.model2.data.bean.OperateVideoBean
import com.brirenix.hanju.model2.data.parse.SvrBaseBean
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.network.api.StarApi
import com.brirenix.hanju.network.loader.LiveDataLoader
import io.reactivex.Flowable

class PushTopRequest(private val bean: OperateVideoBean) : LiveDataLoader.LoadRequest<SvrBaseBean> {

    override fun createCall(): Flowable<SvrBaseBean> {
        return ServiceFactory.create(StarApi::class.java).pushTop(bean)
    }
}
