/*
 * Shows a list of categories as icon-and-name tiles. setData filters the input into mData and
 * refreshes the list, onCreateViewHolder inflates the tile layout, and each holder's bindView
 * sizes the tile, loads the icon with Glide and sets the name. Clicking a tile records a tracking
 * event and then opens that category through CateHelper.
 */
package com.brirenix.hanju.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.common.DisplayUtils
import com.brirenix.hanju.model.db.Cates
import com.brirenix.hanju.model2.data.bean.helper.CateHelper
import com.brirenix.hanju.logic.cate.CateDataHelper
import com.ralmeza.common.base.stat.EventTracker
import com.bumptech.glide.Glide
import com.bsy.hz.R

class SingleCateAdapter : RecyclerView.Adapter<SingleCateAdapter.CateViewHolder>() {

    /**
     * Holds only entries that passed CateDataHelper.isValid; setData replaces the whole contents
     * and never appends.
     */
    private var mData = ArrayList<Cates>()

    inner class CateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var mIcon: ImageView = itemView.findViewById(R.id.cate_image)
        private var mName: TextView = itemView.findViewById(R.id.cate_name)

        // Passes the current total item count to DisplayUtils.measure, so every bind re-measures
        // the tile using the list size at that moment.
        private fun measureView() {
            val num = mData.size
            DisplayUtils.measure(num, itemView, itemView.context)
        }

        fun bindView(pos: Int) {
            measureView()
            Glide.with(mIcon.context)
                    .load(CateDataHelper.getCateIcon(mData[pos]))
                    .into(mIcon)
            mName.text = CateDataHelper.getCateName(mData[pos])
            // The tracking event carries the category's name as its value, and the category is
            // then opened with CateHelper.source.
            itemView.setOnClickListener {
                EventTracker.track(itemView.context, "index_hanju_catalog_button_click_count", mData[pos].name)
                CateHelper.openCate(itemView.context, mData[pos], CateHelper.source)
            }
        }
    }

    /**
     * A null list leaves the adapter empty. Invalid entries are dropped, so getItemCount can be
     * smaller than the size of the given list.
     */
    fun setData(list: List<Cates>?) {
        mData.clear()
        list?.let {
            mData.addAll(it.filter(CateDataHelper::isValid))
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: CateViewHolder, position: Int) {
        holder.bindView(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CateViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.hanju_tab_cate_item_layout, parent, false)
        return CateViewHolder(itemView)
    }

}
