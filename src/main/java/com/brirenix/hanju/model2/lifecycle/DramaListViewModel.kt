/*
 * Holds three UIResourceLiveData streams that a drama list page observes: a page of the list, and
 * the results of collecting and uncollecting it. Each call builds a VideoApi request through
 * ServiceFactory and hands it with its stream to LiveDataLoader. List replies arrive as
 * SvrEncryptedBaseBean and are decoded into SvrDramaList before being wrapped in a DramaDetail.
 */
package com.brirenix.hanju.model2.lifecycle

import androidx.lifecycle.ViewModel
import com.brirenix.hanju.common.BeanDecoder
import com.brirenix.hanju.model2.data.bean.CollectDramaListBean
import com.brirenix.hanju.model2.data.bean.DramaDetail
import com.brirenix.hanju.model2.data.parse.SvrBaseBean
import com.brirenix.hanju.model2.data.parse.SvrDramaList
import com.brirenix.hanju.model2.data.parse.SvrEncryptedBaseBean
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.network.api.VideoApi
import com.brirenix.hanju.network.loader.LiveDataLoader
import com.ralmeza.common.network.request.NetworkTransformRequest
import io.reactivex.Flowable

/**
 * A drama list (a user's list of series): its pages, and collecting it or not.
 */
class DramaListViewModel : ViewModel() {

    private val mDramaListData = UIResourceLiveData<DramaDetail>()
    private val mCollectResult = UIResourceLiveData<SvrBaseBean>()
    private val mCancelCollectResult = UIResourceLiveData<SvrBaseBean>()

    fun getDramaListData() = mDramaListData

    fun getCollectResult() = mCollectResult

    fun getCancelCollectResult() = mCancelCollectResult

    fun loadDramaListData(aid: Int, page: Int, isRefresh: Boolean) {
        if (isRefresh) {
            LiveDataLoader.reset(mDramaListData)
        }
        LiveDataLoader.load(mDramaListData, object : NetworkTransformRequest<DramaDetail, SvrEncryptedBaseBean>() {
            override fun createCall(): Flowable<SvrEncryptedBaseBean> = ServiceFactory.create(VideoApi::class.java).loadDramaList(aid, page)

            // page and isRefresh are captured from this call, so each DramaDetail carries the
            // arguments that requested it even when loads overlap.
            override fun transform(data: SvrEncryptedBaseBean): DramaDetail = DramaDetail().apply {
                setData(BeanDecoder.decode(data, SvrDramaList::class.java))
                setPage(page)
                setRefresh(isRefresh)
            }
        })
    }

    fun collectDramaList(bean: CollectDramaListBean) {
        // Collect and cancel use separate streams, so an observer of one never sees the other's
        // result.
        LiveDataLoader.load(mCollectResult, LiveDataLoader.LoadRequest { ServiceFactory.create(VideoApi::class.java).collectDramaList(bean) })
    }

    fun cancelCollectDramaList(bean: CollectDramaListBean) {
        LiveDataLoader.load(mCancelCollectResult, LiveDataLoader.LoadRequest { ServiceFactory.create(VideoApi::class.java).cancelCollectDramaList(bean) })
    }
}
