package com.brirenix.hanju.common

import com.brirenix.hanju.model2.data.parse.SvrStarCreateGainGiftBean
import com.brirenix.hanju.model2.data.parse.SvrStarTaskResult

// Placeholder for P09's PageRouter (members P11act calls); the lead keeps P09's version.
class PageRouter {
    fun openStarGift(data: SvrStarCreateGainGiftBean) {
        TODO("P09")
    }

    fun openStarVisit(result: SvrStarTaskResult, type: Int) {
        TODO("P09")
    }

    companion object {
        @JvmStatic
        fun getInstance(): PageRouter = TODO("P09")
    }
}
