/*
 * Loads one page of a star's dynamic videos for a sid, in the given sort, and wraps the
 * HotVideosResult in a StarDynamicPageItem. preprocess copies the result-level danmu onto each
 * video, and transform stores the whole result along with its page number.
 */
package com.brirenix.hanju.model2.lifecycle

import com.brirenix.hanju.model.net.bean.HotVideosResult
import com.brirenix.hanju.model2.data.bean.StarDynamicPageItem
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.network.api.StarApi
import com.ralmeza.common.network.request.NetworkTransformRequest
import io.reactivex.Flowable

class DynamicVideoRequest(private val sid: Int, private val sort: String, private val page: Int) : NetworkTransformRequest<StarDynamicPageItem, HotVideosResult>() {
    /**
     * A null videos list is skipped by the safe call, so nothing is copied.
     */
    override fun preprocess(hotVideosResult: HotVideosResult) {
        // every video inherits the result's danmu setting
        hotVideosResult.videos?.forEach { item ->
            item.danmu = hotVideosResult.danmu
        }
    }

    override fun createCall(): Flowable<HotVideosResult> {
        return ServiceFactory.create(StarApi::class.java).dynamicVideos(sid, sort, page)
    }

    override fun transform(hotVideosResult: HotVideosResult): StarDynamicPageItem {
        var item = StarDynamicPageItem()
        item.setData(hotVideosResult)
        item.setPage(page)
        // Pages count from 1 here, so page 1 sets firstPage true and page 2 sets it false.
        item.setFirstPage(page == 1)
        return item
    }
}
