/*
 * Shows background thumbnails in a two-column grid inside a vlayout DelegateAdapter and tracks one
 * selected position. setData replaces the list and the selection, then redraws every row. Each
 * bind sizes the thumbnail to 16:9, loads it with Glide and shows a selected or unselected marker.
 * Tapping an unselected thumbnail sends its url to mItemClickListener, moves the selection there
 * and redraws all rows, and getSelectedBid reads the selection back.
 */
package com.brirenix.hanju.homepage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.brirenix.hanju.common.DisplayUtils
import com.brirenix.hanju.homepage.bean.SvrBackgroundItem
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.ui.adapters.ItemClickListener
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

class BackgroundListAdapter : DelegateAdapter.Adapter<RecyclerView.ViewHolder>() {

    private var mBackgroundList: List<SvrBackgroundItem>? = null
    /**
     * -1 means nothing is selected, and getSelectedBid returns null for it.
     */
    private var mSelectPos = -1;
    var mItemClickListener: ItemClickListener<String>? = null

    inner class BackgroundItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val mBackgroundThumbIV: ImageView = view.findViewById(R.id.background_thumb_iv)
        private val mSelectIV: ImageView = view.findViewById(R.id.select_iv)
        fun setViews(position: Int) {
            val spacing = DimenUtils.getDimension(R.dimen.px114_750).toInt()
            // Two thumbnails per row, each kept at 16:9
            DisplayUtils.setViewAspectRatio(
                16 / 9f,
                spacing,
                2,
                mBackgroundThumbIV,
                mBackgroundThumbIV.context
            )
            Glide.with(mBackgroundThumbIV)
                .load(mBackgroundList!![position].url)
                .apply(RequestOptions().transforms(
                    CenterCrop(),
                    RoundedCorners(DimenUtils.getDimension(R.dimen.px10_750).toInt())
                ))
                .into(mBackgroundThumbIV)

            // The marker is chosen from mSelectPos on every bind, so the selection only shows up
            // on screen after a rebind.
            mSelectIV.setImageResource(
                if (mSelectPos == position) R.mipmap.homepage_background_selected
                else R.mipmap.homepage_background_unselected
            )

            mBackgroundThumbIV.setOnClickListener{
                // Tapping the row that is already selected does nothing: no callback and no
                // refresh.
                if (mSelectPos != position) {
                    mBackgroundList?.let {

                        mItemClickListener?.onItemClicked(it[position].url)
                        mSelectPos = position
                        // A full refresh rebinds both the old and the new row, which clears the
                        // old marker.
                        notifyDataSetChanged()
                    }
                }
            }


        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.homepage_background_list_item, parent, false)
        return BackgroundItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return if (mBackgroundList != null) {
            mBackgroundList!!.size
        } else 0
    }

    fun getSelectedBid(): SvrBackgroundItem? {
        // For example, with 4 items a mSelectPos of 4 or -1 returns null, because setData stores
        // selectPos without checking it.
        if (itemCount > mSelectPos && mSelectPos >= 0) {
            return mBackgroundList?.get(mSelectPos)
        }
        return null
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The cast holds because onCreateViewHolder only creates BackgroundItemViewHolder.
        holder as BackgroundItemViewHolder
        holder.setViews(position)

    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        // Two spans, matching the column count of 2 passed to setViewAspectRatio.
        return GridLayoutHelper(2)
    }

    /**
     * The selection is set before the list, and both are in place before the single
     * notifyDataSetChanged.
     */
    fun setData(backgroundList: List<SvrBackgroundItem>?, selectPos: Int) {
        mSelectPos = selectPos
        mBackgroundList = backgroundList
        notifyDataSetChanged()
    }

}
