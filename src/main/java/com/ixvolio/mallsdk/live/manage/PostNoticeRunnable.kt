/*
 * When run, posts the notice text as a NoticeMessageEvent on the default EventBus.
 */
package com.ixvolio.mallsdk.live.manage

import com.ixvolio.mallsdk.live.view.NoticeMessageView
import org.greenrobot.eventbus.EventBus

/**
 * 发送公告消息事件
 */
internal class PostNoticeRunnable(private val notice: String) : Runnable {

    override fun run() {
        EventBus.getDefault()
                .post(NoticeMessageView.NoticeMessageEvent(notice))
    }
}
