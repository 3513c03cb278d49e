/*
 * Banner view holder that finds child views by id once and caches them in a SparseArray. It also
 * keeps the banner position given at bind time.
 */
package com.brirenix.hanju.rvbanner

import android.util.SparseArray
import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class RVBannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val mViews: SparseArray<View> = SparseArray()
    /**
     * Stays -1 until the proxy adapter binds this holder.
     */
    var mBannerPosition: Int = -1

    fun <T : View> getView (viewId: Int): T {
        var view = mViews.get(viewId)
        if (view == null) {
            view = itemView.findViewById(viewId)
            mViews.put(viewId, view)
        }
        return view as T
    }
}
