/*
 * Holds one server search response: nullable star, series and video lists, a nullable works entry,
 * three required integers and an optional videoAb, extending SvrBaseBean.
 */
package com.brirenix.hanju.model2.data.parse

import com.brirenix.hanju.model.db.SeriesView2
import com.brirenix.hanju.model.db.bean.HotVideoItem
import com.ralmeza.common.base.annotation.ServerData

/**
 * Every list may be null, so callers must check for null, not only for emptiness.
 */
@ServerData
data class SvrSearchResult(
        var starList: ArrayList<SvrStar>?,
        var works: SvrSearchWorks?,
        var seriesList: ArrayList<SeriesView2>?,
        var videoList: ArrayList<HotVideoItem>?,
        var more: Int,
        var danmu: Int,
        var gift: Int,
        var videoAb: Int?
) : SvrBaseBean()
