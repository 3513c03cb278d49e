/*
 * Default placeholder content: finds a text view in its layout and shows the current state's tip
 * text.
 */
package com.ixvolio.mallsdk.customview.rv

import android.view.View
import android.widget.TextView
import com.ixvolio.mallsdk.R

class DefaultEmpty : BaseListAdapter.EmptyCallback {

    override val layoutRes: Int = R.layout.item_empty

    private lateinit var tipsText : TextView

    /**
     * Must run before onData, which reads this lateinit view.
     */
    override fun onInit(itemView: View) {
        tipsText = itemView.findViewById(R.id.tipsText)
    }

    override fun onData(emptyItem: EmptyItem) {
        // The item's own tips win; null falls back to its type's tips.
        tipsText.text = emptyItem.tips ?: emptyItem.type.tips
        when (emptyItem.type) {
            EmptyType.LOADING -> {
            }
            EmptyType.FAIL -> {
            }
            EmptyType.NET_ERROR -> {
            }
            EmptyType.EMPTY -> {
            }
        }
    }
}
