/*
 * Loads one page of the topic square list, using the VIP endpoint when VipUtil reports a VIP user.
 * It wraps the response with its page number and refresh flag into an item posted on
 * mTopicSquarePageLiveData, and returns whether this succeeded.
 */
package com.brirenix.hanju.model2.lifecycle

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.module.vip.VipUtil
import com.brirenix.hanju.model2.data.bean.TopicSquarePageItem
import com.brirenix.hanju.model2.data.parse.SvrTopicSquareBean
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.net.api.TopicApi
import com.bsy.hz.R

/**
 * 给广场列表用的
 */
class TopicSquareViewModel : ViewModel() {

    val mTopicSquarePageLiveData = MutableLiveData<TopicSquarePageItem>()
    /**
     * Must run in a coroutine. Any exception from the request is caught, shows a no-network toast
     * and returns false without posting, so observers keep the previous value.
     */
    suspend fun loadTopicSquarePageLiveData(page: Int, isRefresh: Boolean) : Boolean  {
        try {
            var svrTopicSquareBean: SvrTopicSquareBean = if (!VipUtil.isVip()) ServiceFactory.create(TopicApi::class.java)
                    .getTopicSquare(page) else ServiceFactory.create(TopicApi::class.java).getVipTopicSquare(page)
            var topicSquarePageItem = TopicSquarePageItem()
            topicSquarePageItem.setData(svrTopicSquareBean)
            topicSquarePageItem.setPage(page)
            // The refresh flag comes from the caller rather than from the page number.
            topicSquarePageItem.setRefresh(isRefresh)
            mTopicSquarePageLiveData.postValue(topicSquarePageItem)
            return true
        } catch (e: Exception) {
            ToastUtils2.show(R.string.square_no_network)
            return false
        }
    }

}
