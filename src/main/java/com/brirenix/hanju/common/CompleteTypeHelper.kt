package com.brirenix.hanju.common

import com.brirenix.hanju.model2.data.bean.SeriesDetail

/**
 * Which panel the end of a series shows: the type the caller forces, or else the recommendation
 * panel (2) when the detail recommends other series, and the plain panel (0) when it does not.
 */
object CompleteTypeHelper {
    @JvmStatic
    fun getCompleteType(seriesDetail: SeriesDetail?, forceShowType: Int?): Int {
        if (forceShowType != null) {
            return forceShowType
        }
        // A null detail, no recommendations or an empty list all give 0.
        return if (seriesDetail?.getRecommends()?.items.isNullOrEmpty()) 0 else 2
    }
}
