/*
 * Builds one child view per adapter item each time the adapter is set or reports a change. Chosen
 * positions are kept in selected and mirrored in each child's selected state. A tap first reports
 * onItemClick. Then, by selectMode, it toggles, replaces or adds the position, or reports that the
 * limit is reached.
 */
package com.ixvolio.mallsdk.customview

import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.widget.BaseAdapter
import android.widget.LinearLayout

/**
 * A row of tags from an adapter, each selectable by a tap.
 * selectMode: 0 不可选，1 单选，其他值为最多可选个数
 */
class TagLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    interface OnTagItemSelectedListener {
        fun onCanNotSelectMore(selected: Boolean, position: Int, selectedList: MutableList<Int>?)

        fun onItemClick(position: Int)

        fun onSelected(selected: Boolean, position: Int, selectedList: MutableList<Int>?)
    }

    var selectMode = 0
    var onTagItemSelectedListener: OnTagItemSelectedListener? = null
    /**
     * Positions in the order they were chosen. Cleared when a new adapter is set, but kept across
     * data-change rebinds, which reapply it by position.
     */
    val selected: MutableList<Int> = ArrayList()

    private val observer = object : DataSetObserver() {
        override fun onChanged() {
            bindTags()
        }
    }

    var adapter: BaseAdapter? = null
        set(value) {
            // The old adapter is unhooked so its changes no longer rebuild this layout.
            field?.unregisterDataSetObserver(observer)
            field = value
            value?.registerDataSetObserver(observer)
            selected.clear()
            bindTags()
        }

    init {
        orientation = HORIZONTAL
    }

    private fun bindTags() {
        // Every rebind recreates all views with a null convertView, so none are reused.
        removeAllViews()
        val adapter = adapter ?: return
        for (position in 0 until adapter.count) {
            val view = adapter.getView(position, null, this)
            view.isSelected = selected.contains(position)
            // Each listener captures its own position.
            view.setOnClickListener { onTagClick(position) }
            addView(view)
        }
    }

    private fun onTagClick(position: Int) {
        onTagItemSelectedListener?.onItemClick(position)
        // Mode 0: taps are still reported, but nothing is selected.
        if (selectMode == 0) return
        val nowSelected: Boolean
        // Tapping a selected tag deselects it in every mode.
        if (selected.contains(position)) {
            selected.remove(position)
            nowSelected = false
        } else if (selectMode == 1) {
            selected.clear()
            selected.add(position)
            nowSelected = true
        } else if (selected.size >= selectMode) {
            onTagItemSelectedListener?.onCanNotSelectMore(false, position, selected)
            return
        } else {
            selected.add(position)
            nowSelected = true
        }
        // All children are refreshed, since single mode may have dropped another selection.
        for (i in 0 until childCount) getChildAt(i).isSelected = selected.contains(i)
        onTagItemSelectedListener?.onSelected(nowSelected, position, selected)
    }

    /**
     * Clears without telling the listener.
     */
    fun clearSelect() {
        selected.clear()
        for (i in 0 until childCount) getChildAt(i).isSelected = false
    }
}
