/*
 * Loads a third-party series detail for a series id and turns it into a SeriesInfo. The public
 * entry point looks up the stored series, then picks a source path by id prefix or validator.
 * Every path first calls requestSearchDetail, which fetches, rewrites by script, saves and filters
 * a source reference. The detail then comes from an HTTP fetch wrapped by a script call, from a
 * WebView parser callback, or only from play URLs already stored. Fetched details are persisted by
 * processDetailResult before createHanjuSeriesInfo and its helpers convert them.
 */
package com.brirenix.hanju.model2.lifecycle

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import com.brirenix.hanju.common.RequestExecutor
import com.brirenix.hanju.module.webparse.script.ParseScriptProvider
import com.brirenix.hanju.model.db.Cates
import com.brirenix.hanju.model.db.SeriesView2
import com.brirenix.hanju.model.db.bean.HotVideoItem
import com.brirenix.hanju.model2.data.bean.PlayItem
import com.brirenix.hanju.model2.data.bean.SeriesDetail
import com.brirenix.hanju.model2.data.bean.SeriesInfo
import com.brirenix.hanju.model2.data.bean.UserRefer
import com.brirenix.hanju.model2.data.bean.helper.PlayItemConverter
import com.brirenix.hanju.model2.data.entity.dao.PlayUrlDao
import com.brirenix.hanju.model2.data.entity.dao.SeriesDao
import com.brirenix.hanju.model2.data.entity.dao.SeriesStateDao
import com.brirenix.hanju.model2.data.entity.dao.SourceRefDao
import com.brirenix.hanju.model2.data.parse.SvrBucket
import com.brirenix.hanju.model2.data.parse.SvrForecast
import com.brirenix.hanju.model2.data.parse.SvrPlayItem
import com.brirenix.hanju.model2.data.parse.SvrSeriesDetail
import com.brirenix.hanju.model2.data.parse.SvrSeriesRecVideoAlbum
import com.brirenix.hanju.model2.data.parse.SvrSourceRef
import com.brirenix.hanju.model2.data.parse.f.SeriesDetailStore
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.network.api.SearchService
import com.brirenix.hanju.tv_library.js.JsCallBuilder
import com.brirenix.hanju.tv_library.util.SeriesIdValidator
import com.brirenix.hanju.tv_library.webview.RalmezaWebView
import com.brirenix.hanju.tv_library.webview.VideoSearchParser
import com.ralmeza.common.base.json.JsonUtils
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import org.litepal.LitePalApplication

/**
 * 处理第三方剧集相关逻辑
 */
open class SeriesThirdPartViewModel : ViewModel() {

    /**
     * Returns null when either argument is null, when no stored series exists for the id, or when
     * no branch matches. The prefix checks run before isThirdPart, so an id starting with
     * "baidu_search_" always goes to requestBaidu, even if the validator would also accept it.
     */
    suspend fun requestThirdPartDetail(seriesId: String?, refer: UserRefer?): SeriesInfo? {
        seriesId ?: return null
        refer ?: return null
        val series = SeriesDao.getSeriesView(seriesId) ?: return null
        return when {
            seriesId.startsWith("baidu_search_") -> {
                requestBaidu(series, refer)
            }
            seriesId.startsWith("youku_search_") -> {
                requestYouku(series, refer)
            }
            SeriesIdValidator.isThirdPart(seriesId) -> {
                requestThirdPart(series, refer)
            }
            else -> null
        }
    }

    private suspend fun requestBaidu(series: SeriesView2, refer: UserRefer): SeriesInfo? {
        val sourceRef = requestSearchDetail(series, refer)
        // requestSearchDetail has already run here, so its source ref is saved even when this URL
        // comes back empty and the method returns null.
        val baiduDetailUrl = JsCallBuilder.call("getBaiduDetailUrl", arrayOf(""))
        if (sourceRef == null || TextUtils.isEmpty(baiduDetailUrl)) return null
        val detailResp = RequestExecutor.execute {
            ServiceFactory.create(SearchService::class.java).fetchBaiduDetail(baiduDetailUrl)
        } ?: return null
        val json = JsCallBuilder.call("warpBaiduDetail", arrayOf(series.sid, detailResp, ""))
        // The discovery value comes from the source ref, not from the script output. If the JSON
        // fails to parse, detail is null: processDetailResult still calls the stores, and the
        // result is null.
        val detail = JsonUtils.fromJson(json, SvrSeriesDetail::class.java)?.also { detail ->
            detail.discovery = sourceRef.discovery
        }
        return processDetailResult(series, detail)
    }

    /**
     * No remote detail is fetched. Once the source ref is accepted, the result is built only from
     * play URLs already stored for the sid, with no discovery.
     */
    private suspend fun requestYouku(series: SeriesView2, refer: UserRefer): SeriesInfo? {
        val sourceRef = requestSearchDetail(series, refer)
        return if (sourceRef != null) {
            buildLocalDetail(series, null)
        } else {
            null
        }
    }

    /**
     * The script rewrite runs only if the raw string first parses. If the script returns null or
     * its output fails to parse, the first parsed ref is kept. The ref is saved whatever its mode,
     * and only then filtered. For example, mode 2 is returned, while mode 3 is saved but gives
     * null.
     */
    private suspend fun requestSearchDetail(series: SeriesView2, refer: UserRefer): SvrSourceRef? {
        val sourceRefStr = RequestExecutor.execute {
            ServiceFactory.create(SearchService::class.java).searchDetail(series.name, refer.sourceName)
        }
        sourceRefStr ?: return null
        return JsonUtils.fromJson(sourceRefStr, SvrSourceRef::class.java)?.run {
            val newJsonStr = JsCallBuilder.call("parseSourceModeEx", arrayOf(JsonUtils.toJson(series), sourceRefStr))
            newJsonStr?.let { JsonUtils.fromJson(it, SvrSourceRef::class.java) } ?: this
        }?.also {
            SourceRefDao.save(series.sid, it)
        }?.takeIf {
            it.mode < 3
        }
    }

    private suspend fun requestThirdPart(series: SeriesView2, refer: UserRefer): SeriesInfo? {
        val sourceRef = requestSearchDetail(series, refer) ?: return null
        // The coroutine resumes only from onDetail or onDetailLocal; onResult never resumes it.
        return suspendCancellableCoroutine { continuation ->
            val searcher = VideoSearchParser(
                RalmezaWebView(LitePalApplication.getContext()),
                object : VideoSearchParser.SearchCallback {
                    override fun onResult(json: String?) {
                    }

                    override fun onDetail(jsonStr: String?) {
                        val detail = JsonUtils.fromJson(jsonStr, SvrSeriesDetail::class.java)
                        detail?.discovery = sourceRef.discovery
                        continuation.resume(processDetailResult(series, detail))
                    }

                    override fun onDetailLocal() {
                        continuation.resume(buildLocalDetail(series, sourceRef.discovery))
                    }
                }, ParseScriptProvider.getScript()
            )
            // getDetail only starts the parse. The result reaches the coroutine through the
            // callback object above.
            searcher.getDetail(series.sid, "")
        }
    }

    private fun processDetailResult(
            series: SeriesView2?,
            detail: SvrSeriesDetail?
    ): SeriesInfo? {
        // Saving happens before conversion. Play items written by PlayUrlDao here are what
        // buildLocalDetail later reads for the same sid.
        SeriesDetailStore.save(series, detail)
        SeriesStateDao.save(series?.sid, detail)
        PlayUrlDao.save(series?.sid, detail?.playItems)
        return createHanjuSeriesInfo(series?.sid, detail)
    }

    /**
     * Returns null when nothing is stored for the sid or the stored list is empty. The category
     * falls back to 1 when the series or its category is null.
     */
    private fun buildLocalDetail(series: SeriesView2?, cates: Cates?): SeriesInfo? {
        val playItems = PlayUrlDao.findBySid(series?.sid) ?: return null
        if (playItems.isEmpty()) return null
        return SeriesInfo().apply {
            detail = SeriesDetail().apply {
                this.series = series
                this.playItems = playItems
                discovery = cates
            }
            category = series?.category ?: 1
        }
    }

    /**
     * Needs both a sid and a detail. Play items are converted twice, once inside the detail and
     * once for SeriesInfo, so the two lists are separate instances.
     */
    fun createHanjuSeriesInfo(sid: String?, detail: SvrSeriesDetail?): SeriesInfo? {
        if (sid == null) {
            return null
        }
        detail ?: return null
        return SeriesInfo().apply {
            this.detail = convertSeriesDetail(sid, detail)
            this.selectBucket = findSelectBucket(sid, detail.buckets)
            this.playItems = convertPlayItems(sid, detail.playItems)
            this.forecasts = filterForecastData(detail.forecasts)
            this.category = detail.series?.category ?: 1
        }
    }

    /**
     * List fields are assigned by reference, so the danmu stamping below changes the same
     * forecast, tidbit and album video objects held by the server detail.
     */
    private fun convertSeriesDetail(sid: String?, detail: SvrSeriesDetail?): SeriesDetail? {
        sid ?: return null
        detail ?: return null
        return SeriesDetail().apply {
            series = detail.series
            buckets = detail.buckets
            playItems = convertPlayItems(sid, detail.playItems)
            forecasts = detail.forecasts
            tidbits = detail.tidbits
            recVideoAlbums = detail.recVideoAlbums
            recommends = detail.recommends
            forum = detail.forum
            forumMsg = detail.forumMsg
            rescode = detail.rescode
            showVideo = detail.showVideo
            youxuan = detail.youxuan
            discovery = detail.discovery
            forecasts?.forEach {
                it.video?.danmu = detail.danmu
            }
            tidbits?.forEach {
                it.danmu = detail.danmu
            }
            recVideoAlbums?.forEach { album ->
                album.videos?.forEach { hotVideoItem ->
                    hotVideoItem.danmu = detail.danmu
                }
            }
        }
    }

    /**
     * Items whose conversion returns null are dropped, so 3 items with one failure give 2. Null or
     * empty input gives null, but input where every item fails gives an empty list.
     */
    private fun convertPlayItems(sid: String?, playItems: List<SvrPlayItem>?): List<PlayItem>? {
        sid ?: return null
        playItems ?: return null
        if (playItems.isEmpty()) return null
        return mutableListOf<PlayItem>().also { targetList ->
            for (item in playItems) {
                val target = PlayItemConverter.convert(sid, item)
                if (target != null) {
                    targetList.add(target)
                }
            }
        }
    }

    /**
     * Keeps only forecasts whose showInSeries is 1. Null or empty input gives null, while input
     * with no match gives an empty list.
     */
    fun filterForecastData(forecasts: List<SvrForecast>?): List<SvrForecast>? {
        if (forecasts.isNullOrEmpty()) return null
        return mutableListOf<SvrForecast>().also {
            for (forecast in forecasts) {
                if (forecast.showInSeries == 1) {
                    it.add(forecast)
                }
            }
        }
    }

    /**
     * Returns the first bucket in list order whose sid equals the given sid. A null or empty sid
     * never matches, so it yields null.
     */
    private fun findSelectBucket(sid: String?, buckets: List<SvrBucket>?): SvrBucket? {
        if (buckets == null) {
            return null
        }
        for (bucket in buckets) {
            if (TextUtils.equals(bucket.sid, sid) && !TextUtils.isEmpty(sid)) {
                return bucket
            }
        }
        return null
    }
}
