package com.brirenix.hanju.model2.lifecycle

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Shared by the search result tabs of one screen: a value posted here tells every tab that a
 * series was followed or unfollowed, so each shows the new state.
 */
class SearchCollectionViewModel : ViewModel() {

    val seriesCollectionResult = MutableLiveData<Boolean>()

    fun postValue(changed: Boolean) {
        // postValue lets any thread call this, but posts made in quick succession may be delivered
        // as only the last value.
        seriesCollectionResult.postValue(changed)
    }
}
