/*
 * Exposes a resource LiveData whose load first marks it as loading and then fills it through
 * LiveDataLoader. The request's call only emits the task type it was given.
 */
package com.brirenix.hanju.model2.lifecycle

import androidx.lifecycle.ViewModel
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData
import com.brirenix.hanju.network.loader.LiveDataLoader
import com.ralmeza.common.network.request.NetworkRequest
import io.reactivex.Flowable

class StarTaskJumpViewModel: ViewModel() {

    private val mTaskJumpData = UIResourceLiveData<Int>()

    public fun getTaskJumpData(): UIResourceLiveData<Int> {
        return mTaskJumpData
    }

    fun loadTaskJumpData(taskType: Int) {
        LiveDataLoader.startLoading(mTaskJumpData)
        LiveDataLoader.load(mTaskJumpData, object : NetworkRequest<Int>() {
            override fun createCall(): Flowable<Int> {
                return Flowable.just(taskType)
            }
        })
    }
}
