package com.brirenix.hanju.model2.lifecycle

import androidx.lifecycle.ViewModel
import com.brirenix.hanju.model2.data.bean.BillsPage
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.network.api.StarRankApi
import com.brirenix.hanju.network.loader.LiveDataLoader

/**
 * A star's bills of one type; the next page starts at the offset the last page ended at (null:
 * the first page).
 */
class StarBillsViewModel : ViewModel() {

    val billsData = UIResourceLiveData<BillsPage>()

    fun loadBills(starId: Int, type: Int, offset: Int?, isRefresh: Boolean) {
        // Only a refresh resets the held answer before loading; next pages load without it.
        if (isRefresh) {
            LiveDataLoader.reset(billsData)
        }
        LiveDataLoader.load(billsData, LiveDataLoader.LoadRequest {
            // isFirstPage is true only when offset is null. For example, offset 20 gives false.
            ServiceFactory.create(StarRankApi::class.java).getBills(starId, type, offset)
                    .map { page -> page.apply { isFirstPage = offset == null } }
        })
    }
}
