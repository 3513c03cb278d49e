/*
 * Turns the outcome of a submitted reply into a success or failure toast, reading the server
 * result from the extras Bundle that the input module passes back.
 */
package com.brirenix.hanju.ui.adapters

import android.os.Bundle
import android.text.TextUtils

import com.brirenix.hanju.common.ErrorReporter
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.module.input.InputCallback
import com.brirenix.hanju.post.model.data.parse.SvrReplyCommentsResult

class ReplySubmitCallback : InputCallback() {

    override fun onSendResult(resultCode: Int, content: String, isCancelled: Boolean, extra: Bundle) {
        // Cancelled sends, empty content and a missing result all end without a toast.
        if (!isCancelled && !TextUtils.isEmpty(content)) {
            (extra.getSerializable("result_arg_extra_reply") as SvrReplyCommentsResult?)?.let {
                // No toast appears when checkRescode returns true.
                if (!ErrorReporter.checkRescode(it.rescode)) {
                    // Codes 0 and 40006 both count as success.
                    if (it.rescode == 40006 || it.rescode == 0) {
                        ToastUtils2.show("发表成功")
                    } else {
                        ToastUtils2.show("回复失败")
                    }
                }
            }
        }
    }
}
