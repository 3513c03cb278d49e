/*
 * Handles the result of sending a comment reply from the input module. Cancelled or empty sends
 * are ignored, and then the server result is taken from the extras bundle. Unless the result is
 * missing or ErrorReporter.handleRescode returns true for its code, a toast reports success or
 * failure.
 */
package com.brirenix.hanju.ui.adapters

import android.os.Bundle
import android.text.TextUtils
import com.brirenix.hanju.common.ErrorReporter
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.module.input.InputCallback
import com.brirenix.hanju.post.model.data.parse.SvrReplyCommentsResult

/** 回复评论回调  */
class ReplyResultHandler : InputCallback() {

    override fun onSendResult(
            `what`: Int, content: String, cancelled: Boolean, extra: Bundle) {
        if (cancelled) {
            return
        }
        if (TextUtils.isEmpty(content)) {
            return
        }
        val replyAction = extra.getSerializable("result_arg_extra_reply")
        val actionResult = replyAction as SvrReplyCommentsResult?
        if (actionResult == null || ErrorReporter.handleRescode(actionResult.rescode)) {
            return
        }
        // Rescode 40006 is reported as success, the same as 0; every other code shows the failure
        // toast.
        if (actionResult.rescode == 40006 || actionResult.rescode == 0) {
            ToastUtils2.show("发表成功")
        } else {
            ToastUtils2.show("回复失败")
        }
    }
}
