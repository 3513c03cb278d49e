/*
 * Reads the unfinished videos from the Room cacheVideoDao on the IO scheduler and wraps each row
 * in a SelectableCacheItem. The list is fed to LiveDataLoader as a successful NetworkResponse, so
 * this local read reaches observers the same way network loads do.
 */
package com.brirenix.hanju.model2.lifecycle

import androidx.lifecycle.ViewModel
import com.brirenix.hanju.app.MyApplication
import com.brirenix.hanju.model.bean.SelectableCacheItem
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData
import com.brirenix.hanju.network.loader.LiveDataLoader
import com.ralmeza.common.network.response.NetworkResponse
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers

/**
 * The downloads not finished yet (downloadcacheview), read off the main thread, each wrapped to
 * be selected for deleting.
 */
class UnFinishCacheViewModel : ViewModel() {

    val cacheLiveData = UIResourceLiveData<List<SelectableCacheItem?>?>()

    fun loadUnFinishCaches() {
        // fromCallable defers the query until the Flowable is subscribed, and subscribeOn runs it
        // on the IO pool rather than the main thread.
        LiveDataLoader.load(cacheLiveData, Flowable.fromCallable {
            val items: List<SelectableCacheItem?> = MyApplication.getAppRoomDB().cacheVideoDao().getUnFinishVideos().map {
                SelectableCacheItem().apply { cacheView = it }
            }
            // An empty table gives an empty list, which is still reported as a success.
            NetworkResponse.success<List<SelectableCacheItem?>?>(items)
        }.subscribeOn(Schedulers.io()))
    }
}
