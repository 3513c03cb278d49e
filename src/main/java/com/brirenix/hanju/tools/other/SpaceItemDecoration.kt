/*
 * Sets each grid item's offsets from its adapter position and the adapter's item count. The first
 * and last rows get the full vertical space on their outer edge, and inner rows get half.
 */
package com.brirenix.hanju.tools.other

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * @description: 网格分割线
 *
 */
class SpaceItemDecoration(var spanCount: Int = 1, var horizontalSpace: Int = 0,
                          var verticalSpace: Int = 0)
    : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val spaceValue = verticalSpace / 2
        // Per-column share of the horizontal space; integer division drops any remainder.
        val space = horizontalSpace / spanCount
        val count = parent.adapter?.itemCount ?: 0
        val position = parent.getChildAdapterPosition(view)
        // Only the first row, positions below spanCount, gets the doubled top gap.
        outRect.top = if (position < spanCount) spaceValue * 2 else spaceValue
        // Positions in the last row get twice the bottom space. With count 5 and spanCount
        // 2, only position 4 does.
        outRect.bottom = if (position >= count - (if (count % spanCount == 0) spanCount else count % spanCount)) spaceValue * 2 else spaceValue
        val k = position % spanCount
        // With spanCount 2 and horizontalSpace 20, space is 10. Column 0 gets left 20 and right
        // 10; column 1 gets left 10 and right 20.
        outRect.left = (spanCount - k) * space
        outRect.right = (k + 1) * space
    }
}
