package com.brirenix.hanju.common

import com.brirenix.hanju.model2.data.bean.SeriesDetail

/**
 * The series' end panel needs the series detail (poster, name, id) to have arrived.
 */
class SeriesCompleteHelper {
    companion object {
        /**
         * A null detail and a detail without its series both give false.
         */
        @JvmStatic
        fun canShowCompleteView(seriesDetail: SeriesDetail?): Boolean = seriesDetail?.getSeries() != null
    }
}
