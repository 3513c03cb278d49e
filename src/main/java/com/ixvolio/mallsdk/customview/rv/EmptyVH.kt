/*
 * Shows an empty-state row: the callback gives the layout to inflate, sets up the view once on
 * creation, then receives each bound EmptyItem.
 */
package com.ixvolio.mallsdk.customview.rv

import android.view.LayoutInflater
import android.view.ViewGroup

class EmptyVH(parent: ViewGroup, private val emptyCallback: BaseListAdapter.EmptyCallback) :
    BaseVH(LayoutInflater.from(parent.context).inflate(emptyCallback.layoutRes, parent, false)) {

    init {
        emptyCallback.onInit(itemView)
    }

    fun setData(emptyItem: EmptyItem) {
        emptyCallback.onData(emptyItem)
    }
}
