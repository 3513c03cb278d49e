/*
 * Wraps an RVBannerAdapter for a RecyclerView. When there are two or more banners, it reports more
 * items than really exist. Each adapter position is mapped through getRealPosition before view
 * types and binding reach the wrapped adapter. View holder creation and lifecycle callbacks are
 * forwarded unchanged.
 */
package com.brirenix.hanju.rvbanner

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class RVBannerProxyAdapter(adapter: RVBannerAdapter<RVBannerViewHolder>)
    : RecyclerView.Adapter<RVBannerViewHolder>() {
    private var mAdapter: RVBannerAdapter<RVBannerViewHolder> = adapter

    override fun getItemCount(): Int {
        val count = mAdapter.getRealCount()
        // with two or more banners, report extra items beyond the real count
        return if (count >= 2) {
            // For example, 3 real banners report 13 items; the positions past the real range are
            // mapped back by getRealPosition when view types and binding are resolved.
            count + 10
        } else {
            // Zero or one banner is reported as is, so a single banner gets no extra positions.
            count
        }
    }

    override fun getItemId(position: Int): Long = mAdapter.getItemId(position)

    override fun getItemViewType(position: Int): Int {
        // The view type is looked up by the mapped position, so the wrapped adapter answers for
        // its own banner index.
        return mAdapter.getItemViewType(mAdapter.getRealPosition(position))
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mAdapter.onAttachedToRecyclerView(recyclerView)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        mAdapter.onDetachedFromRecyclerView(recyclerView)
    }

    override fun setHasStableIds(hasStableIds: Boolean) {
        mAdapter.setHasStableIds(hasStableIds)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RVBannerViewHolder {
        return mAdapter.onCreateViewHolder(parent, viewType)
    }

    override fun onViewAttachedToWindow(holder: RVBannerViewHolder) {
        super.onViewAttachedToWindow(holder)
        mAdapter.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: RVBannerViewHolder) {
        super.onViewDetachedFromWindow(holder)
        mAdapter.onViewDetachedFromWindow(holder)
    }

    override fun onViewRecycled(holder: RVBannerViewHolder) {
        super.onViewRecycled(holder)
        mAdapter.onViewRecycled(holder)
    }

    override fun onBindViewHolder(holder: RVBannerViewHolder, position: Int) {
        val bannerPosition = mAdapter.getRealPosition(position)
        // The mapped index is stored on the holder before binding, so whoever later holds the view
        // can tell which real banner it shows.
        holder.mBannerPosition = bannerPosition
        mAdapter.onBindViewHolder(holder, bannerPosition)
    }

    override fun onBindViewHolder(holder: RVBannerViewHolder, position: Int, payloads: MutableList<Any>) {
        // The default implementation calls the two-argument onBindViewHolder above, so payloads
        // are ignored and a full bind with position mapping happens.
        super.onBindViewHolder(holder, position, payloads)
    }
}
