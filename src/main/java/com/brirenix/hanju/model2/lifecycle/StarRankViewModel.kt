/*
 * The tabs and the periods each have a fixed field and their own load method. The four ranking
 * lists share a single load method that takes the target field as an argument. All four lists use
 * the same getRankDetail call while each page observes only its own field.
 */
package com.brirenix.hanju.model2.lifecycle

import androidx.lifecycle.ViewModel
import com.brirenix.hanju.model2.data.parse.SvrStarRankDateBean
import com.brirenix.hanju.model2.data.parse.SvrStarRankDetailBean
import com.brirenix.hanju.model2.data.parse.SvrStarRankTabBean
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.network.api.StarRankingApi
import com.brirenix.hanju.network.loader.LiveDataLoader

/**
 * The star ranking pages: the tabs, the periods of a ranking, and ranking lists, each page
 * loading its list into the live data it observes (rank, rise, advance, soar).
 */
class StarRankViewModel : ViewModel() {

    val rankTabData = UIResourceLiveData<SvrStarRankTabBean>()
    val rankDateData = UIResourceLiveData<SvrStarRankDateBean>()
    /**
     * No method here loads this field or the three below it directly; a caller passes one of them
     * to loadRankDetailData.
     */
    val rankDetailData = UIResourceLiveData<SvrStarRankDetailBean>()
    val riseRankData = UIResourceLiveData<SvrStarRankDetailBean>()
    val advanceRankData = UIResourceLiveData<SvrStarRankDetailBean>()
    val soarRankData = UIResourceLiveData<SvrStarRankDetailBean>()

    fun loadRankTabData() {
        LiveDataLoader.load(rankTabData, LiveDataLoader.LoadRequest { ServiceFactory.create(StarRankingApi::class.java).getRankTabs() })
    }

    fun loadRankDateData(rid: Int) {
        LiveDataLoader.load(rankDateData, LiveDataLoader.LoadRequest { ServiceFactory.create(StarRankingApi::class.java).getRankDates(rid) })
    }

    /**
     * sid and rrid may be null and are passed to the API as given. The answer goes into whichever
     * liveData the caller passes, so loads for different lists land in different fields.
     */
    fun loadRankDetailData(rid: Int, sid: Int?, rrid: Int?, liveData: UIResourceLiveData<SvrStarRankDetailBean>) {
        LiveDataLoader.load(liveData, LiveDataLoader.LoadRequest { ServiceFactory.create(StarRankingApi::class.java).getRankDetail(rid, sid, rrid) })
    }
}
