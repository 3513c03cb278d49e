package com.ixvolio.mallsdk.live

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ixvolio.mallsdk.common.utils.getDp

/**
 * Spacing of the replay's goods row: 16dp before the first card, 8dp after each.
 */
internal class ReplayGoodsItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Only the first card gets the 16dp leading gap; every card, the last included, ends with
        // 8dp.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = getDp(16)
        }
        outRect.right = getDp(8)
    }
}
