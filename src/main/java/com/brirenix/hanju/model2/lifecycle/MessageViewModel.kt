package com.brirenix.hanju.model2.lifecycle

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brirenix.hanju.common.RequestExecutor
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.model2.api.MessageApi
import com.brirenix.hanju.model2.data.bean.MessageFoldPageItem
import com.brirenix.hanju.model2.data.bean.MessagePageItem
import com.brirenix.hanju.model2.data.bean.MsgConversationDetailPageItem
import com.brirenix.hanju.model2.data.parse.SvrBaseBean
import com.brirenix.hanju.model2.data.parse.SvrFoldDetail
import com.brirenix.hanju.model2.data.parse.SvrMessagePreviews
import com.brirenix.hanju.model2.data.parse.SvrMessages
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.tv_library.AppPref
import com.bsy.hz.R
import kotlinx.coroutines.launch

class MessageViewModel: ViewModel() {
    private var mMessageClient: MessageApi = ServiceFactory.create(MessageApi::class.java)
    val mUnReadPreviewMessage = MutableLiveData<SvrMessagePreviews>()
    val mPostMessagePageLD = MutableLiveData<MessagePageItem>()
    val mLikeMessagePageLD = MutableLiveData<MessagePageItem>()
    val mMessageFoldLiveData = MutableLiveData<SvrFoldDetail>() //消息折叠包
    val mMessageFoldPageLD = MutableLiveData<MessageFoldPageItem>()
    val mReportResultLiveData = MutableLiveData<SvrBaseBean>()
    val mConversationDetailPageLD = MutableLiveData<MsgConversationDetailPageItem>()

    fun loadMessageConfig() {
        viewModelScope.launch {
            val messageConfig = RequestExecutor.requestOrNull {
                mMessageClient.getMessageConfig()
            }
            messageConfig?.defaultContent?.let {
                //保存默认文案
                AppPref.putString("message_config_default_content", it)
            }
        }
    }

    //获取消息折叠包
    suspend fun loadSvrMessageFold(packageId:String, msgType: Int, lastMessageId:Long?,page:Int,isRefresh:Boolean) =
        try {
            val svrBaseBean = ServiceFactory.create(MessageApi::class.java).loadFoldDetail(packageId,msgType,lastMessageId)
            mMessageFoldLiveData.postValue(svrBaseBean)
            val pageResult = MessageFoldPageItem()
            pageResult.data = svrBaseBean
            pageResult.page = page
            pageResult.isRefresh = isRefresh
            mMessageFoldPageLD.postValue(pageResult)
            true
        } catch (e:Exception) {
            ToastUtils2.show(R.string.square_no_network)
            false
        }

    suspend fun loadSvrMessages(requestMsgType: Int,lastId: Long?,page: Int, isRefresh: Boolean) = try{
        val messageApi = ServiceFactory.create(MessageApi::class.java)

        val messages: SvrMessages  = if (requestMsgType == 1) {
            //回帖
            messageApi.getPostMessages(lastId)
        } else {
            messageApi.getLikeMessages(lastId) //点赞
        }
        val pageResult = MessagePageItem()
        pageResult.data = messages
        pageResult.page = page
        pageResult.isRefresh = isRefresh

        if (requestMsgType == 1) {
            mPostMessagePageLD.postValue(pageResult)
        } else {
            mLikeMessagePageLD.postValue(pageResult)
        }
        true
    } catch (e:java.lang.Exception) {
        ToastUtils2.show(R.string.square_no_network)
        false
    }


    fun loadSvrMsgConversationDetail(messageType: Int,lastTime: Long?,dialogueId: String?, isRefresh: Boolean) {
        viewModelScope.launch {
            val baseBean = RequestExecutor.request {
                if (messageType == 3) {
                    mMessageClient.getConversationDetail(lastTime)
                } else {
                    mMessageClient.getConversationDetail(lastTime,dialogueId)
                }
            }
            if (baseBean != null && baseBean.rescode == 0) {
                val pageResult = MsgConversationDetailPageItem()
                pageResult.data = baseBean
                pageResult.page = 0
                pageResult.isRefresh = isRefresh
                mConversationDetailPageLD.postValue(pageResult)
            } else {
                mConversationDetailPageLD.postValue(null)
            }
        }
    }

    fun loadUnReadPreviewMessage() {
        viewModelScope.launch {
            val messagePreviews = RequestExecutor.requestOrNull {
                mMessageClient.getUnReadPreviews()
            }
            mUnReadPreviewMessage.postValue(messagePreviews)
        }
    }

    //通知后台已读
    fun reportRead(msgType: Int?, channel:String?) {
        viewModelScope.launch {
            val reportResult = RequestExecutor.requestOrNull {
                mMessageClient.reportMessage(msgType, channel)
            }
            mReportResultLiveData.postValue(reportResult)
        }
    }
}
