package com.brirenix.hanju.rvbanner

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * A linear layout manager whose smooth scroll moves a banner page in about SLIDE_MS, slower than
 * the default fling-like scroll, so an automatic page change reads as a slide.
 */
class RVBannerLayoutManager(context: Context, orientation: Int) : LinearLayoutManager(context, orientation, false) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val scroller = object : LinearSmoothScroller(recyclerView.context) {
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                val pageSize = if (orientation == HORIZONTAL) recyclerView.width else recyclerView.height
                // This returns ms per pixel so that a whole page takes SLIDE_MS: a pager 1000 px
                // wide gives 0.5 ms per px. Before layout the size is 0, so the default speed is
                // kept.
                return if (pageSize > 0) SLIDE_MS / pageSize else super.calculateSpeedPerPixel(displayMetrics)
            }
        }
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }

    companion object {
        const val SLIDE_MS = 500f
    }
}
