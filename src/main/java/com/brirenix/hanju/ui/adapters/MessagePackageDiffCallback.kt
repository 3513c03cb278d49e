/*
 * Treats two message packages as the same list item when their packageId values are equal, which
 * the list diffing relies on.
 */
package com.brirenix.hanju.ui.adapters

import com.brirenix.hanju.common.DiffCallback
import com.brirenix.hanju.model2.data.parse.MessagePackage

class MessagePackageDiffCallback : DiffCallback<MessagePackage>() {
    override fun areItemsTheSame(data1: MessagePackage, data2: MessagePackage): Boolean {
        return data1.packageId == data2.packageId
    }

}
