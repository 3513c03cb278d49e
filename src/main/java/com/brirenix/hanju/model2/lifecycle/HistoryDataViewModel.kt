/*
 * Loads a page of series play history from the Room DAO on the IO dispatcher and publishes it
 * through a LiveData. mScope is a MainScope kept apart from the ViewModel's own scope, so it must
 * be cancelled through releaseCoroutine, and any load started after that is cancelled at once.
 */
package com.brirenix.hanju.model2.lifecycle

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.brirenix.hanju.app.MyApplication
import com.brirenix.hanju.model.db.VideoPlayHistoryView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

@Suppress("EXPERIMENTAL_API_USAGE")
class HistoryDataViewModel : ViewModel() {
    private val mSeriesData = MutableLiveData<List<VideoPlayHistoryView>>()
    private val mDao = MyApplication.getAppRoomDB().getVideoPlayHistoryDao()
    private val mScope = MainScope()

    fun getSeriesDataFromDB(offset: Int) {
        mScope.launch (Dispatchers.IO){
            val histories = mDao.getSeriesHistory(offset)
            // postValue is used because this runs on an IO thread, where setting value directly is
            // not allowed.
            mSeriesData.postValue(histories)
        }
    }

    fun getSeriesLiveData(): MutableLiveData<List<VideoPlayHistoryView>> {
        return mSeriesData
    }

    fun releaseCoroutine() {
        mScope.cancel()
    }
}
