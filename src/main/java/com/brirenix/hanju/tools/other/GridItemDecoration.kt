/*
 * Gives grid items even gaps. Each item gets half the vertical interval above and below. In a
 * multi-column grid, the outer edges of the first and last columns stay flush.
 */
package com.brirenix.hanju.tools.other

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class GridItemDecoration(var spanCount: Int = 1,
                         var horizontalInterval:Int = 0, var verticalInterval:Int = 0)
    : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val itemIndex = parent.getChildAdapterPosition(view)
        // The column comes from the adapter position alone, so this assumes every item spans one
        // column.
        val column = itemIndex % spanCount

        outRect.top = verticalInterval/2
        outRect.bottom = outRect.top

        // With spanCount 3 and horizontalInterval 20, column 0 gets right 10, column 2 gets left
        // 10, and column 1 gets 10 on both sides.
        if(spanCount >= 2){
            if(column == 0){
                outRect.right = horizontalInterval/2
                outRect.left = 0
            } else if(column == spanCount - 1){
                outRect.left = horizontalInterval/2
                outRect.right = 0
            } else {
                outRect.left = horizontalInterval/2
                outRect.right = outRect.left
            }
        } else if(spanCount == 1){
            outRect.left = horizontalInterval/2
            outRect.right = outRect.left
        }

    }
}
