/*
 * Each load runs in viewModelScope and sets its LiveData only once its request has ended.
 * loadPlayItems and notifyDetailChangePlayPos post an edited clone of the current SeriesInfo, and
 * both need a series already loaded. needRecommend is 1 only after a successful loadDetail and 0
 * after these narrower updates, so observers can tell a new series from a list change.
 */
package com.brirenix.hanju.model2.lifecycle

import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.brirenix.hanju.common.RequestExecutor
import com.brirenix.hanju.model.db.bean.HotVideoItem
import com.brirenix.hanju.model2.data.bean.ClickSource
import com.brirenix.hanju.model2.data.bean.DetailVideoBean
import com.brirenix.hanju.model2.data.bean.SeriesDetail
import com.brirenix.hanju.model2.data.bean.SeriesInfo
import com.brirenix.hanju.model2.data.bean.SeriesOperation
import com.brirenix.hanju.model2.data.bean.UserRefer
import com.brirenix.hanju.model2.data.parse.SvrBucket
import com.brirenix.hanju.model2.data.parse.SvrForecast
import com.brirenix.hanju.model2.data.parse.SvrSeriesProgram
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.network.api.SeriesApi
import com.brirenix.hanju.tv_library.util.SeriesIdValidator
import com.brirenix.hanju.ui.fragments.SeriesDialogFragment
import kotlinx.coroutines.launch

/**
 * The series page's shared state: the loaded series (seriesInfoLiveData), the operations its parts
 * ask for (seriesOperationLiveData), the dialog panel shown over the page, the live programs and
 * the page's short videos.
 */
class HanjuSeriesViewModel : SeriesThirdPartViewModel() {

    val seriesInfoLiveData = MutableLiveData<SeriesInfo>()
    val seriesOperationLiveData = MutableLiveData<SeriesOperation>()
    val seriesDialog = MutableLiveData<SeriesDialogFragment>()
    val seriesDialogBundle = MutableLiveData<Bundle>()
    val seriesProgram = MutableLiveData<SvrSeriesProgram>()
    val dynamicVideo = MutableLiveData<DetailVideoBean>()
    var lastSeriesDialog: SeriesDialogFragment? = null

    /** The season (bucket) whose episodes the list shows now. */
    val selectBucket: SvrBucket?
        get() = seriesInfoLiveData.value?.selectBucket

    /**
     * Loads the series; initSeriesNo (an episode's serial number) or forecastPos (a forecast's
     * position) marks what is to be shown as playing, -1 for none. A failed load is posted as a
     * detail with rescode -1.
     */
    fun loadDetail(sid: String?, source: ClickSource?, initSeriesNo: Int, forecastPos: Int) {
        viewModelScope.launch {
            // A null sid or a failed request becomes a SeriesInfo whose detail has rescode -1, so
            // observers always receive a value.
            val info = requestDetail(sid, source) ?: SeriesInfo().apply {
                detail = SeriesDetail().apply { rescode = -1 }
            }
            // Only rescode 0 sets state, needRecommend and the play position; any other info is
            // posted as it came.
            if (info.detail?.rescode == 0) {
                info.state = 1
                info.needRecommend = 1
                val episodePos = info.playItems?.indexOfFirst { it.index == initSeriesNo } ?: -1
                // An episode match wins over forecastPos: initSeriesNo 5 found at list index 4
                // gives playType 1, playPos 4; initSeriesNo -1 with forecastPos 2 gives playType
                // 3, playPos 2; with neither, both stay as created.
                if (initSeriesNo >= 0 && episodePos >= 0) {
                    info.playType = 1
                    info.playPos = episodePos
                } else if (forecastPos >= 0) {
                    info.playType = 3
                    info.playPos = forecastPos
                }
            }
            seriesInfoLiveData.value = info
        }
    }

    private suspend fun requestDetail(sid: String?, source: ClickSource?): SeriesInfo? {
        sid ?: return null
        // Ids with either search prefix, or marked third-party by SeriesIdValidator, go to the
        // inherited third-party loader, which gets only the source's refer.
        if (sid.startsWith("baidu_search_") || sid.startsWith("youku_search_") || SeriesIdValidator.isThirdPart(sid)) {
            return requestThirdPartDetail(sid, UserRefer().apply { sourceName = source?.refer })
        }
        // A null from RequestExecutor.execute ends the load as a failure.
        val detail = RequestExecutor.execute {
            ServiceFactory.create(SeriesApi::class.java)
                    .getDetail(sid, source?.refer, source?.searchRefer, source?.searchWord).blockingFirst()
        } ?: return null
        // The sid in the answer is preferred, falling back to the requested one.
        return createHanjuSeriesInfo(detail.series?.sid ?: sid, detail)
    }

    /**
     * Shows another season's episodes in the list; the series on the page stays the same.
     */
    fun loadPlayItems(bucket: SvrBucket?) {
        val sid = bucket?.sid ?: return
        viewModelScope.launch {
            val detail = RequestExecutor.execute {
                ServiceFactory.create(SeriesApi::class.java).getDetail(sid, null, null, null).blockingFirst()
            } ?: return@launch
            val seasonInfo = createHanjuSeriesInfo(sid, detail) ?: return@launch
            // The fetched season is dropped when no series is loaded yet.
            val info = seriesInfoLiveData.value?.clone() ?: return@launch
            // Only the season, its episodes and its forecasts change; the detail and the play type
            // and position stay as they were.
            info.selectBucket = bucket
            info.playItems = seasonInfo.playItems
            info.forecasts = seasonInfo.forecasts
            info.needRecommend = 0
            seriesInfoLiveData.value = info
        }
    }

    fun loadProgram(sid: String?) {
        sid ?: return
        viewModelScope.launch {
            RequestExecutor.execute {
                ServiceFactory.create(SeriesApi::class.java).getProgram(sid).blockingFirst()
            }?.let { seriesProgram.value = it }
        }
    }

    /**
     * The series' short videos, a page at a time; an empty page posts a bean without videos.
     */
    fun loadDynamicVideo(sid: String?, page: Int) {
        sid ?: return
        viewModelScope.launch {
            val video = RequestExecutor.execute {
                ServiceFactory.create(SeriesApi::class.java).getFlashVideo(sid, page, null).blockingFirst()
            }
            // A bean is posted even on failure; data is null both then and for a page without
            // videos.
            dynamicVideo.value = DetailVideoBean().apply {
                data = video?.takeIf { !it.videos.isNullOrEmpty() }
                setPage(page)
                // Only more == 1 means another page follows; a failed request gives false.
                hasMore = video?.more == 1
            }
        }
    }

    /** True when the bucket is a season other than the series sid. */
    fun isOtherBucket(bucket: SvrBucket?, sid: String?): Boolean {
        // A null bucket is never another season; TextUtils.equals also counts two null sids as
        // equal.
        return bucket != null && !TextUtils.equals(bucket.sid, sid)
    }

    fun notifyOperationChange(action: Int, playMode: Int, position: Int, data: Any?) {
        // Each call sets a new operation, so repeating the same values still reaches observers
        // again.
        seriesOperationLiveData.value = SeriesOperation(action, playMode, position, data)
    }

    fun notifyOperationChange(action: Int, data: Any?) {
        // The shorter overloads fill the missing play mode and position with 0 and the data with
        // null.
        notifyOperationChange(action, 0, 0, data)
    }

    fun notifyOperationChange(action: Int, playMode: Int) {
        notifyOperationChange(action, playMode, 0, null)
    }

    /** Marks what plays now in the list (play mode and position), without reloading anything. */
    fun notifyDetailChangePlayPos(playMode: Int, position: Int) {
        val info = seriesInfoLiveData.value?.clone() ?: return
        info.playType = playMode
        info.playPos = position
        info.needRecommend = 0
        seriesInfoLiveData.value = info
    }

    fun getTidbit(index: Int): HotVideoItem? {
        // Reads the detail's lists; an index out of range or a missing list gives null instead of
        // throwing.
        return seriesInfoLiveData.value?.detail?.tidbits?.getOrNull(index)
    }

    fun getForecast(index: Int): SvrForecast? {
        return seriesInfoLiveData.value?.detail?.forecasts?.getOrNull(index)
    }

    /** A forecast listed among the episodes (play mode 2). */
    fun getSeriesForecast(index: Int): SvrForecast? {
        // Unlike getForecast, this reads the info's own forecasts, which loadPlayItems replaces
        // with the chosen season's.
        return seriesInfoLiveData.value?.forecasts?.getOrNull(index)
    }

    /**
     * The first video of the group that follows the operation's group (episodes 1, series
     * forecasts 2, forecasts 3, tidbits 5); the operation is moved onto it (play mode, position 0,
     * the video). Null when no later group has a video.
     */
    fun getNextGroupPlayVideo(operation: SeriesOperation): HotVideoItem? {
        val groups = intArrayOf(1, 2, 3, 5)
        // A play mode outside the groups starts the search at index 0; mode 5 has nothing after
        // it, giving null.
        val from = groups.indexOf(operation.playMode)
        for (i in from + 1 until groups.size) {
            // Group 1 maps to null here, so episodes are never chosen as the next video.
            val video = when (groups[i]) {
                2 -> getSeriesForecast(0)?.video
                3 -> getForecast(0)?.video
                5 -> getTidbit(0)
                else -> null
            }
            if (video != null) {
                // The given operation is changed in place only when a video is found; otherwise it
                // is left untouched.
                operation.playMode = groups[i]
                operation.position = 0
                operation.data = video
                return video
            }
        }
        return null
    }
}
