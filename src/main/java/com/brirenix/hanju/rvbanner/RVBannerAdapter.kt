package com.brirenix.hanju.rvbanner

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * The banners' own adapter: it counts and binds the real banners only. RVBannerPager wraps it in
 * an RVBannerProxyAdapter, which repeats them, and maps each list position back with
 * getRealPosition.
 */
abstract class RVBannerAdapter<VH : RVBannerViewHolder> : RecyclerView.Adapter<VH>() {

    abstract fun onCreateView(parent: ViewGroup, viewType: Int): VH

    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = onCreateView(parent, viewType)

    /**
     * This is the count of real banners, not of the repeated list.
     */
    fun getRealCount(): Int = itemCount

    fun getRealPosition(position: Int): Int {
        val count = getRealCount()
        // With no banners this returns 0 rather than dividing by zero. For example, 3 banners at
        // list position 7 give 1.
        return if (count == 0) 0 else position % count
    }

    /** How long the banner at a real position stays shown, in ms; 0 or less: the pager's display time. */
    open fun getDuration(pos: Int): Long = 0
}
