/*
 * Fetches the related videos of a series by aid and page and publishes each result through
 * seriesVideosData. One path always goes to the network; the other first checks a cache held in
 * the companion object, which is shared by every instance. loadVideoData turns a successful
 * response into a page item and marks page 1 as a refresh. A page-1 cache hit merges every cached
 * page into one item. clearCache empties the cache for all ids at once.
 */
package com.brirenix.hanju.model2.lifecycle

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brirenix.hanju.common.RequestExecutor
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.model2.data.bean.SeriesRecVideosPageItem
import com.brirenix.hanju.model2.data.parse.SvrRecommendHotVideoItem
import com.brirenix.hanju.model2.data.parse.SvrSeriesRecVideos
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.net.api.SeriesVideoApi
import com.bsy.hz.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.ArrayList
import java.util.HashMap

/**
 * 获取正片相关视频列表
 */
class SeriesRecVideosViewModel : ViewModel() {

    val seriesVideosData = MutableLiveData<SeriesRecVideosPageItem>()

    /**
     * The outer key is aid and the inner key is page number; being static, the map outlives any
     * single ViewModel until clearCache is called.
     */
    companion object {
        // 缓存数据与具体的数据页码
        private var mVideosMap = HashMap<Int, HashMap<Int, SeriesRecVideosPageItem>>()

        /**
         * 清空数据
         */
        fun clearCache() {
            mVideosMap.clear()
        }
    }

    /**
     * 缓存视频数据
     */
    private fun cachePageItems(aid: Int, page: Int, svrPageItem: SeriesRecVideosPageItem) {
        // Reuses the inner map already held for this aid or starts a new one; a page cached again
        // overwrites the old entry.
        var pageMap = mVideosMap[aid] ?: HashMap()
        pageMap[page] = svrPageItem
        mVideosMap[aid] = pageMap
    }

    /**
     * 尝试读取是否有缓存
     */
    private fun loadCacheVideos(aid: Int, page: Int): SeriesRecVideosPageItem? {
        var pageMap = mVideosMap[aid] ?: return null
        var totalVideos: ArrayList<SvrRecommendHotVideoItem> = arrayListOf()
        var maxPage = 0
        pageMap.forEach {
            totalVideos.addAll(it.value.getItems())
            // Collects every cached page's items while tracking the highest page number seen.
            maxPage = if (maxPage < it.key) {
                it.key
            } else {
                maxPage
            }
        }
        // 请求第一页时合并所有已缓存页的视频
        return if (page == 1 && maxPage != 0) {
            var result = SeriesRecVideosPageItem()
            // danmu and more come from the highest cached page. For example, with pages 1, 2 and 3
            // cached, a page-1 request yields all their videos with page 3 and refresh false.
            result.setData(SvrSeriesRecVideos(totalVideos, pageMap[maxPage]?.getData()?.danmu ?: 0, pageMap[maxPage]?.getData()?.more ?: 0))
            result.setRefresh(maxPage == 1)
            result.setPage(maxPage)
            result
        } else if (page > 1 && page <= maxPage) {
            pageMap[page]
        } else {
            null
        }
    }

    /**
     * Always requests from the network and never reads or writes the cache; a failed load posts
     * nothing.
     */
    fun loadSeriesVideos(aid: Int, page: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            loadVideoData(aid, page)?.let {
                seriesVideosData.postValue(it)
            }
        }
    }

    fun loadSeriesVideosWithCache(aid: Int, page: Int) {
        // A hit is posted straight away and returns before any coroutine is launched.
        loadCacheVideos(aid, page)?.let {
            seriesVideosData.postValue(it)
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            loadVideoData(aid, page).let {
                it?.let {
                    seriesVideosData.postValue(it)
                    // Only successful pages are cached, so a failed page is requested again on the
                    // next call.
                    cachePageItems(aid, page, it)
                }
            }
        }
    }

    /**
     * Returns null and shows a retry toast when the executor yields null or rescode is nonzero;
     * otherwise the response danmu is copied onto each video.
     */
    private suspend fun loadVideoData(aid: Int, page: Int): SeriesRecVideosPageItem? {
        var svrSeriesRecVideos = RequestExecutor.execute {
            ServiceFactory.create(SeriesVideoApi::class.java).loadSeriesRecVideos(aid, page)
        }
        return if (svrSeriesRecVideos != null && svrSeriesRecVideos.rescode == 0) {
            // 为每个视频条目设置弹幕值
            svrSeriesRecVideos.videos?.forEach { video ->
                video.danmu = svrSeriesRecVideos.danmu
            }
            var result = SeriesRecVideosPageItem()
            result.setData(svrSeriesRecVideos)
            result.setPage(page)
            result.setRefresh(page == 1)
            result
        } else {
            ToastUtils2.show(R.string.try_again)
            null
        }
    }
}
