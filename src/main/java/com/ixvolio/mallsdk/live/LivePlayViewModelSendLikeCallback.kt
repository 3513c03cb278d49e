/*
 * Logs every result of sending a big-room message and, for any nonzero code, logs a warning and
 * shows a toast saying the like message failed to send.
 */
package com.ixvolio.mallsdk.live

import android.util.Log
import com.ixvolio.mallsdk.common.utils.showToast
import com.zego.zegoliveroom.callback.im.IZegoBigRoomMessageCallback

object LivePlayViewModelSendLikeCallback : IZegoBigRoomMessageCallback {
    override fun onSendBigRoomMessage(code: Int, roomId: String?, msgId: String?) {
        Log.d("LivePlayViewModel", "on send msg: $code, $roomId, $msgId")
        if (code != 0) {
            Log.w("LivePlayViewModel", "like fail $code")
            showToast(msg = "发送点赞消息失败")
        }
    }
}
