/*
 * Posts app-wide state changes on the default EventBus: foreground or background, logout, and
 * network and WebSocket connectivity. Visibility events are posted directly on the caller's
 * thread. Network and WebSocket events are wrapped in postMainExecute. Logout posts two events in
 * a fixed order, so subscribers can clean up before the logout event arrives.
 */
package com.ixvolio.mallsdk.service

import android.content.Context
import com.ixvolio.mallsdk.common.MallContext
import com.ixvolio.mallsdk.common.event.AppVisibleStateChangeEvent
import com.ixvolio.mallsdk.common.event.ClearBeforeLogoutEvent
import com.ixvolio.mallsdk.common.event.LogoutEvent
import com.ixvolio.mallsdk.common.event.NetStateChangeEvent
import com.ixvolio.mallsdk.common.event.WebSocketStateChangeEvent
import com.ixvolio.mallsdk.common.utils.postDelayMainExecute
import com.ixvolio.mallsdk.common.utils.postMainExecute
import org.greenrobot.eventbus.EventBus

/**
 * 事件总线
 */
object EventService {

    //app状态变更事件(变更为后台)
    fun appChangeToBackground() {
        EventBus.getDefault().post(AppVisibleStateChangeEvent(false))
    }

    //app状态变更事件(变更为前台)
    fun appChangeToForeground() {
        EventBus.getDefault().post(AppVisibleStateChangeEvent(true))
    }

    //登出操作(在此之前先发送清理事件)
    fun logout(context: Context = MallContext.getContext()!!, restart: Boolean = true) {
        EventBus.getDefault().post(ClearBeforeLogoutEvent())
        // The LogoutEvent is deferred through postDelayMainExecute(100), so ClearBeforeLogoutEvent
        // is always posted before it.
        postDelayMainExecute(100) {
            EventBus.getDefault().post(LogoutEvent(context, restart))
        }
    }

    //网络断开
    fun networkDisconnect() {
        postMainExecute {
            EventBus.getDefault().post(NetStateChangeEvent(false))
        }
    }

    //网络重连
    fun networkReconnect() {
        postMainExecute {
            EventBus.getDefault().post(NetStateChangeEvent(true))
        }
    }

    //websocket断开
    fun websockDisconnect() {
        postMainExecute {
            EventBus.getDefault().post(WebSocketStateChangeEvent(false))
        }
    }

    //websocket重连
    fun websockReconnect() {
        postMainExecute {
            EventBus.getDefault().post(WebSocketStateChangeEvent(true))
        }
    }
}
