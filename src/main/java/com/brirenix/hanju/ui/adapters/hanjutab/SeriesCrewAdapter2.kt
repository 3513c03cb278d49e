/*
 * Shows drama albums as rounded poster cards in a RecyclerView, with at most 20 shown however many
 * are supplied. setData replaces the whole backing list and redraws. onCreateViewHolder inflates
 * the card layout, and onBindViewHolder hands the position to the holder's setViews. setViews
 * loads the poster and a mask overlay, fills the texts and wires the tap. A tap starts
 * DramaActivity with the album's aid, then tells the optional item-click callback.
 */
package com.brirenix.hanju.ui.adapters.hanjutab

import android.annotation.SuppressLint
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brirenix.hanju.model2.data.parse.DramaAlbum
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.ui.activity.DramaActivity
import com.brirenix.hanju.ui.adapters.ItemClickListener2
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

class SeriesCrewAdapter2 : RecyclerView.Adapter<SeriesCrewAdapter2.SeriesPosterViewHolder>() {

    inner class SeriesPosterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mSeriesCrewIV = itemView.findViewById<ImageView>(R.id.series_crew_iv)
        private val mSeriesCrewMaskIV = itemView.findViewById<ImageView>(R.id.series_crew_mask_iv)
        private val mTotalCountTV = itemView.findViewById<TextView>(R.id.series_crew_total_count_tv)
        private val mInfoTV = itemView.findViewById<TextView>(R.id.series_crew_info_tv)
        private val mNameTV = itemView.findViewById<TextView>(R.id.series_crew_name_tv)

        @SuppressLint("SetTextI18n")
        fun setViews(pos: Int) {
            // The position comes from onBindViewHolder, which getItemCount keeps below both 20 and
            // the list size.
            val b = mList[pos]

            Glide.with(mSeriesCrewIV.context).load(b.image?.card ?: "")
                .apply(RequestOptions()
                    .transform(CenterCrop(), RoundedCorners(DimenUtils.getDimension(R.dimen.px10_750).toInt())))
                .into(mSeriesCrewIV)

            // The mask gets the same CenterCrop and corner radius as the poster, so the overlay's
            // shape matches the image under it.
            Glide.with(mSeriesCrewMaskIV.context).load(R.mipmap.series_crew_mask_icon2)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)
                    .transform(CenterCrop(), RoundedCorners(DimenUtils.getDimension(R.dimen.px10_750).toInt())))
                .into(mSeriesCrewMaskIV)
            
            mTotalCountTV.text = "共" + b.inner +"部"
            mInfoTV.text = b.intro
            mNameTV.text = b.title
            // Each bind replaces the previous listener, so a recycled holder always opens the
            // album it was bound to last.
            itemView.setOnClickListener {
                val it = Intent(mSeriesCrewIV.context, DramaActivity::class.java)
                it.putExtra("aid", b.aid)
                mSeriesCrewIV.context.startActivity(it)
                // The activity starts before the callback runs, and the callback reads the list at
                // tap time using the position captured at bind.
                mItemClickCallback?.onItemClick(mList[pos], pos)
            }
        }
    }

    private var mList = ArrayList<DramaAlbum>()
    private var mItemClickCallback: ItemClickListener2<Any>? = null

    override fun getItemCount(): Int {

        // The count is capped at 20: 35 albums give 20 rows, 7 give 7, and an empty list gives 0.
        return if (20 < mList.size) 20 else mList.size
    }

    fun setData(list: ArrayList<DramaAlbum>?) {
        // The list is cleared first, so passing null or an empty list leaves the adapter with no
        // rows.
        mList.clear()
        list?.let {
            if (it.isNotEmpty()) {
                mList.addAll(it)
            }
        }
        notifyDataSetChanged()
    }

    fun setItemClickCallback(callback: ItemClickListener2<Any>?) {
        mItemClickCallback = callback
    }

    override fun onBindViewHolder(holder: SeriesPosterViewHolder, position: Int) {
        holder.setViews(position)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeriesPosterViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_series_crew_layout2, parent, false)
        return SeriesPosterViewHolder(view)
    }
}
