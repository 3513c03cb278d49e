package com.brirenix.hanju.model2.lifecycle

import androidx.lifecycle.ViewModel
import com.brirenix.hanju.model2.data.bean.TransRecordResult
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.network.api.VipApi
import com.brirenix.hanju.network.loader.LiveDataLoader

/**
 * The user's V享 transaction records, a page at a time; a refresh first drops the shown answer.
 */
class TransactionRecordsViewModel : ViewModel() {

    val transRecordData = UIResourceLiveData<TransRecordResult>()

    fun loadTransRecord(page: Int, isRefresh: Boolean) {
        // Only a refresh resets the held answer first. page is sent as given.
        if (isRefresh) {
            LiveDataLoader.reset(transRecordData)
        }
        LiveDataLoader.load(transRecordData, LiveDataLoader.LoadRequest { ServiceFactory.create(VipApi::class.java).getTransRecords(page) })
    }
}
