/*
 * Generic item listener whose five methods all default to doing nothing, so implementers override
 * only the events they need.
 */
package com.ixvolio.mallsdk.customview.inputbar

import android.view.View

interface RecyclerViewItemCallback<T> {
    fun onItemClick(v: View, item: T) {}
    fun onItemClickWithPostion(v: View, item: T, position: Int) {}
    fun onItemButtonClick(v: View, item: T, buttonType: Int = 0) {}
    fun onItemLongClick(v: View, item: T) {}
    fun onItemReplyClick(v: View, item: T) {}
}
