package com.brirenix.hanju.model2.lifecycle

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brirenix.hanju.model2.data.parse.SvrFansContributionBean
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.network.api.StarRankApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The ranking of a star's fans by contribution, for a type (week, month, …) and a phase of it
 * (null: the current one). Shared by the page and its date picker; a failed request leaves the
 * shown ranking.
 */
class FansContributionViewModel : ViewModel() {

    val mFansContributionData = MutableLiveData<SvrFansContributionBean>()

    fun loadFansRankData(sid: Int, type: Int, phase: Int?) {
        viewModelScope.launch {
            // The blocking call runs on the IO dispatcher to keep the main thread free; any
            // exception turns into null.
            val result = withContext(Dispatchers.IO) {
                try {
                    ServiceFactory.create(StarRankApi::class.java).getFansContribution(sid, type, phase).blockingFirst()
                } catch (e: Exception) {
                    null
                }
            }
            // Only a success is posted, so a failed request sends the observer nothing and the
            // shown ranking stays.
            if (result != null) {
                mFansContributionData.value = result
            }
        }
    }
}
