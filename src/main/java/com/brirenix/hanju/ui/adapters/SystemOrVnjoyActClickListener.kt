/*
 * Handles taps on system or activity message rows. It finds the row's MessageDetailBean in the
 * adapter's list and routes to the target that message describes. It then logs my_message_click
 * with a source that depends on the message type.
 */
package com.brirenix.hanju.ui.adapters

import android.view.View
import com.brirenix.hanju.common.ActionRouter
import com.brirenix.hanju.common.MessageHelper
import com.brirenix.hanju.model2.data.parse.MessageDetailBean
import com.brirenix.hanju.stats.EventParams
import com.ralmeza.common.base.json.JsonUtils
import com.ralmeza.common.base.stat.EventTracker
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * 系统活动消息点击跳转事件
 */
class SystemOrVnjoyActClickListener(private val type: Int,
                                    private val holder: ConversationMessageAdapter.SystemOrVnjoyActViewHolder,
                                    private val position: Int) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(view: View) {
        val context = holder.itemView.context
        // The item is read at the position captured when the listener was built and cast to
        // MessageDetailBean, which throws for any other type.
        val curBean = holder.adapter.mList[position] as MessageDetailBean
        // materialData reaches ActionRouter as a JSON string, or as null when biz or materialData
        // is missing.
        ActionRouter.route(context, type, curBean.biz?.materialData?.let { JsonUtils.toJson(it) },
                "我的消息", "action_message")

        EventTracker.track(view.context,
            "my_message_click",
            EventParams.sourceParams(MessageHelper.getMsgClickSource(curBean.msgType)))
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
