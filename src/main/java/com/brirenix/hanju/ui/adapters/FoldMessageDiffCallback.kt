/*
 * Gives DiffCallback its identity rule for FoldMessage: two messages are the same item when their
 * msgId values match.
 */
package com.brirenix.hanju.ui.adapters

import com.brirenix.hanju.common.DiffCallback
import com.brirenix.hanju.model2.data.parse.FoldMessage

class FoldMessageDiffCallback : DiffCallback<FoldMessage>() {

    override fun areItemsTheSame(data1: FoldMessage, data2: FoldMessage): Boolean {
        return data1.msgId == data2.msgId
    }
}
