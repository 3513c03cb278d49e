/*
 * Shows one gallery section inside a vlayout DelegateAdapter. The section is a single row whose
 * header title and horizontal image list come from the GalleryPageItem passed to setData. The
 * inner holder attaches the horizontal list to the shared mAdapter. It reports header clicks and
 * near-end scrolling through Callback, passing the gallery type. setData either pushes new data
 * straight into mAdapter or rebinds the whole row, where setView hides or fills the header and
 * list.
 */
package com.brirenix.hanju.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.brirenix.hanju.model2.data.bean.GalleryPageItem
import com.brirenix.hanju.model2.data.parse.SvrGallery
import com.brirenix.hanju.ui.widgets.HorizontalRecyclerView
import com.bsy.hz.R

class SeriesGalleryAdapter : DelegateAdapter.Adapter<SeriesGalleryAdapter.GalleryVIewHolder>() {

    private var mGalleryPageItem: GalleryPageItem? = null
    private var mGallery: SvrGallery? = null
    private var mCallback: Callback? = null
    /**
     * One instance is shared by the whole section; each holder installs it as its horizontal
     * list's adapter.
     */
    val mAdapter: SeriesIntroGalleryImageAdapter = SeriesIntroGalleryImageAdapter()

    override fun getItemCount(): Int {
        // The section is always one row, even with no gallery, in which case setView hides its
        // views so the row collapses.
        return 1
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return SingleLayoutHelper()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GalleryVIewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.series_gallery_item,
                parent, false)
        return GalleryVIewHolder(view)
    }

    override fun onBindViewHolder(holder: GalleryVIewHolder, position: Int) {
        holder.setView()
    }

    fun setData(galleryPageItem: GalleryPageItem) {
        // When a gallery is already shown and the new item also has one, only the inner list is
        // refreshed with the false flag, without rebinding the row. Otherwise the row is rebound
        // and setView passes true.
        if (mGallery != null && galleryPageItem.getGallery() != null) {
            mGalleryPageItem = galleryPageItem
            mGallery = mGalleryPageItem?.getGallery()
            mGalleryPageItem?.let {
                mAdapter.setData(it,false)
            }
        } else {
            mGalleryPageItem = galleryPageItem
            mGallery = mGalleryPageItem?.getGallery()
            notifyDataSetChanged()
        }
    }

    fun setListener(callback: Callback) {
        mCallback = callback
    }

    fun setSeriesName(seriesName: String) {
        mAdapter.setSeriesName(seriesName)
    }

    inner class GalleryVIewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val mGalleryHeadRL: RelativeLayout
        val mGalleryTitleTV: TextView
        val mGalleryRV: HorizontalRecyclerView
        val mManager: LinearLayoutManager

        init {
            mGalleryHeadRL = itemView.findViewById(R.id.gallery_head_rl)
            mGalleryTitleTV = itemView.findViewById(R.id.gallery_title)
            mGalleryRV = itemView.findViewById(R.id.gallery_rv)
            mManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
            mGalleryRV.layoutManager = mManager
            // This keeps the horizontal list out of nested scrolling with the outer vertical list.
            ViewCompat.setNestedScrollingEnabled(mGalleryRV, false)
            mGalleryRV.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // This remembers the last position handled, so repeated scroll events at the same
                // position return early without asking for more items.
                var bottomItemPosition = -1
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val lastVisibleItemPosition = mManager.findLastCompletelyVisibleItemPosition()
                    if (lastVisibleItemPosition == bottomItemPosition) {
                        return
                    }
                    bottomItemPosition = lastVisibleItemPosition
                    // Request more items when scrolling right near the end of the list
                    if (bottomItemPosition >= mManager.itemCount - 4 && dx > 0) {
                        if (mCallback != null) {
                            mCallback?.onLoadMore(mGallery?.type)
                        }
                    }
                }
            })
            mGalleryRV.adapter = mAdapter
        }


        fun setView() {
            // With no gallery, both header and list are hidden and the inner adapter is left
            // untouched.
            if (mGallery == null) {
                mGalleryHeadRL.visibility = View.GONE
                mGalleryRV.visibility = View.GONE
                return
            }
            mGalleryHeadRL.visibility = View.VISIBLE
            mGalleryRV.visibility = View.VISIBLE
            mGalleryTitleTV.text = mGallery?.title ?: ""
            // The listener reads mGallery at click time, so it reports the type set by the latest
            // setData.
            mGalleryHeadRL.setOnClickListener {
                if (mCallback != null) {
                    mCallback?.onHeadClick(mGallery?.type)
                }
            }

            mGalleryPageItem?.let {
                mAdapter.setData(it, true)
            }
        }
    }

    /**
     * Both methods receive the gallery's type, which is null when no gallery is set.
     */
    interface Callback {
        fun onLoadMore(type: Int?)
        fun onHeadClick(type: Int?)
    }
}
