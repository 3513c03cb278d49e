/*
 * Fills a sideways list of category entries, each with an icon loaded by Glide and a name, both
 * obtained through CateDataHelper. setCates replaces the whole list and redraws every row. A tap
 * records a tracking event with the category's name, then opens the category through CateHelper
 * with the recommend home page named as the source.
 */
package com.brirenix.hanju.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.logic.cate.CateDataHelper
import com.brirenix.hanju.model.db.Cates
import com.brirenix.hanju.model2.data.bean.helper.CateHelper
import com.ralmeza.common.base.stat.EventTracker
import com.bumptech.glide.Glide
import com.bsy.hz.R

/**
 * The category entries of the recommend page, in one row that slides sideways; a tap opens the
 * category.
 */
class SlideCateAdapter : RecyclerView.Adapter<SlideCateAdapter.CateViewHolder>() {

    /**
     * setCates copies the caller's entries into this list, so later changes to the caller's list
     * do not change what is shown.
     */
    private val mData = ArrayList<Cates>()

    fun setCates(list: List<Cates>) {
        mData.clear()
        mData.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CateViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_slide_cate, parent, false)
        return CateViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: CateViewHolder, position: Int) {
        holder.bindView(mData[position])
    }

    inner class CateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mIcon: ImageView = itemView.findViewById(R.id.cate_image)
        private val mName: TextView = itemView.findViewById(R.id.cate_name)

        fun bindView(cate: Cates) {
            Glide.with(mIcon.context).load(CateDataHelper.getCateIcon(cate)).into(mIcon)
            mName.text = CateDataHelper.getCateName(cate)
            // The listener is set again on every bind, so a recycled row opens the category it now
            // shows, not the one it first held.
            itemView.setOnClickListener {
                EventTracker.track(itemView.context, "index_recommend_catalog_button_click_count", cate.name)
                CateHelper.openCate(itemView.context, cate, "推荐首页")
            }
        }
    }
}
