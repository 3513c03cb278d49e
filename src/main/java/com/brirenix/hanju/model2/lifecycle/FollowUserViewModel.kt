/*
 * Wraps the follow-related calls of UserFollowApi in ViewModel methods that each launch a
 * coroutine in viewModelScope, run the request through RequestExecutor.execute and publish the
 * outcome on one of five LiveData fields. The list loaders wrap a response with rescode 0 in a
 * page item that carries the refresh flag and, for fan and follow lists, the page number.
 * Otherwise they post null, so observers see null as a failed load. Following or unfollowing also
 * writes the new relation into the shared VideoAuthorRepository before posting. Pending requests
 * are cancelled when the ViewModel is cleared, because viewModelScope is cancelled then.
 */
package com.brirenix.hanju.model2.lifecycle

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brirenix.hanju.app.UserSession
import com.brirenix.hanju.common.RequestExecutor
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.model2.data.bean.FansPageItem
import com.brirenix.hanju.model2.data.bean.FollowPageItem
import com.brirenix.hanju.model2.data.bean.FollowUserData
import com.brirenix.hanju.model2.data.bean.FollowUserResult
import com.brirenix.hanju.model2.data.bean.FollowVideoPageItem
import com.brirenix.hanju.model2.data.parse.SvrFollow
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.net.api.UserFollowApi
import com.brirenix.hanju.model2.repository.VideoAuthorRepository
import com.bsy.hz.R
import kotlinx.coroutines.launch

class FollowUserViewModel : ViewModel() {
    /**
     * The client is created once per ViewModel instance, and every request below reuses it.
     */
    private val mFollowClient = ServiceFactory.create(UserFollowApi::class.java)
    val mFollowUserLiveData = MutableLiveData<FollowUserResult>()
    val mFollowPageLiveData = MutableLiveData<FollowPageItem>()
    /**
     * Both getMineFans and getOtherFans feed this field, so the LiveData alone does not show which
     * request produced a posted item. The follow page field is shared the same way by
     * getMineFollow and getOtherFollow.
     */
    val mFansPageLiveData = MutableLiveData<FansPageItem>()
    val mRecommendLiveData = MutableLiveData<SvrFollow>()
    val mFollowVideoPageItemLiveData = MutableLiveData<FollowVideoPageItem>()


    /**
     * When uid is the logged-in user, the request is refused locally with a toast and no network
     * call is made. The check compares uid as a string.
     */
    fun followOrUnfollowUser(uid: Int, isFollow: Boolean) {
        if (UserSession.isCurrentUser(uid.toString())) {
            ToastUtils2.show(R.string.can_not_follow_self)
            return
        }
        viewModelScope.launch {
            val followUserResult = RequestExecutor.execute {
                if(isFollow) { mFollowClient.follow(FollowUserData(uid)) }
                else {mFollowClient.unfollow(FollowUserData(uid)) }
            }
            // A null result from execute makes rescode null, which lands in the else branch like
            // any unlisted code. Both 0 and 35001 fall through past the when to the repository
            // update and the post; only the else branch returns early.
            when(followUserResult?.rescode) {
                0 -> ToastUtils2.show(if(isFollow) R.string.follow_success else R.string.cancel_follow_success)
                35001 -> ToastUtils2.show(R.string.follow_over_max_number)
                else -> {
                    ToastUtils2.show(if(isFollow) R.string.follow_failure else R.string.cancel_follow_failure)
                    return@launch
                }
            }
            val result = FollowUserResult(uid, followUserResult)
            // When the response or its relation is null, relation 1 is written to the repository.
            VideoAuthorRepository.getInstance().updateRelation(uid, result.result?.relation ?: 1)
            // postValue hands the value to the main thread asynchronously. If several posts arrive
            // before it runs, observers see only the last one.
            mFollowUserLiveData.postValue(result)
        }
    }

    /**
     * The four paging arguments are forwarded unchanged to the client, nulls included. isRefresh
     * is not sent; it only travels inside the posted item.
     */
    fun getFollowAndVideo(mode: Int?, offsetPub: Long?, offsetId: Int?, offset: Int?, isRefresh: Boolean) {
        viewModelScope.launch {
            val bean = RequestExecutor.execute {
                mFollowClient.getFollowVideo(mode, offsetPub, offsetId, offset)
            }
            if (bean?.rescode == 0) {
                mFollowVideoPageItemLiveData.postValue(FollowVideoPageItem().apply {
                    setData(bean)
                    setRefresh(isRefresh)
                })
            } else {
                mFollowVideoPageItemLiveData.postValue(null)
            }
        }
    }

    fun getMineFans(page: Int, isRefresh: Boolean, prevTime: Long?, prevId: Long?) {
        viewModelScope.launch {
            val bean = RequestExecutor.execute {
                mFollowClient.getMineFans(page, prevTime, prevId)
            }
            if (bean?.rescode == 0) {
                mFansPageLiveData.postValue(FansPageItem().apply {
                    setData(bean)
                    setRefresh(isRefresh)
                    // The page number is stored with the result so the observer can tell which
                    // requested page this item answers.
                    setPage(page)
                })
            } else {
                mFansPageLiveData.postValue(null)
            }
        }
    }

    fun getMineFollow(page: Int, isRefresh: Boolean, prevTime: Long?, prevId: Long?) {
        viewModelScope.launch {
            val bean = RequestExecutor.execute {
                mFollowClient.getMineFollow(page, prevTime, prevId)
            }
            if (bean?.rescode == 0) {
                mFollowPageLiveData.postValue(FollowPageItem().apply {
                    setData(bean)
                    setRefresh(isRefresh)
                    setPage(page)
                })
            } else {
                mFollowPageLiveData.postValue(null)
            }
        }
    }

    fun getOtherFans(uid: Int, page: Int, isRefresh: Boolean, prevTime: Long?, prevId: Long?) {
        viewModelScope.launch {
            val bean = RequestExecutor.execute {
                mFollowClient.getOtherFans(uid, page, prevTime, prevId)
            }
            if (bean?.rescode == 0) {
                mFansPageLiveData.postValue(FansPageItem().apply {
                    setData(bean)
                    setRefresh(isRefresh)
                    setPage(page)
                })
            } else {
                mFansPageLiveData.postValue(null)
            }
        }
    }

    fun getOtherFollow(uid: Int, page: Int, isRefresh: Boolean, prevTime: Long?, prevId: Long?) {
        viewModelScope.launch {
            val bean = RequestExecutor.execute {
                mFollowClient.getOtherFollow(uid, page, prevTime, prevId)
            }
            if (bean?.rescode == 0) {
                mFollowPageLiveData.postValue(FollowPageItem().apply {
                    setData(bean)
                    setRefresh(isRefresh)
                    setPage(page)
                })
            } else {
                mFollowPageLiveData.postValue(null)
            }
        }
    }

    fun getRecommend(mode: String?, exUids: String?){
        viewModelScope.launch {
            val recommend  = RequestExecutor.execute {
                mFollowClient.getRecommend(mode, exUids)
            }
            // Unlike the list loaders, this posts the raw response without checking rescode.
            // Observers get null only when execute returns null, and they must check rescode
            // themselves.
            mRecommendLiveData.postValue(recommend)
        }
    }
}
