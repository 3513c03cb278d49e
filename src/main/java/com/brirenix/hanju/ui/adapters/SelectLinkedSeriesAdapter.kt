/*
 * Shows linked series buckets as text rows. The row whose sid equals mSelectSid gets the highlight
 * color and the other rows get the title color. Setting either mBucket or mSelectSid redraws every
 * row, so the caller moves the highlight by setting mSelectSid; the adapter does not track clicks
 * itself. Each view holder keeps the bucket and position from its last bind, and a tap on the row
 * passes them to mItemClickListener.
 */
package com.brirenix.hanju.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.common.ColorUtils2
import com.brirenix.hanju.model2.data.parse.SvrBucket
import com.brirenix.hanju.util.res.DimenUtils
import com.bsy.hz.R

/**
 * 关联剧集的adapter
 */
class SelectLinkedSeriesAdapter : RecyclerView.Adapter<SelectLinkedSeriesAdapter.CollectionViewHolder>() {

    /**
     * Null shows zero rows, and assigning a new list rebinds every row.
     */
    var mBucket: List<SvrBucket>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    /**
     * Each bucket's sid is compared against this value while binding, so changing it repaints all
     * rows.
     */
    var mSelectSid: String? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Vertical margins in pixels. The first and last rows get the larger gap, which adds extra
     * space above and below the list.
     */
    private val GAP_30_PX = DimenUtils.getDimension(R.dimen.px30_750).toInt()
    private val GAP_60_PX = DimenUtils.getDimension(R.dimen.px60_750).toInt()

    var mItemClickListener: SeriesPlayItemAdapter.ClickListener? = null

    override fun getItemCount(): Int {
        return mBucket?.size ?: 0
    }

    override fun onBindViewHolder(holder: CollectionViewHolder, position: Int) {
        mBucket?.let {
            holder.setView(it[position], position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CollectionViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_select_linked_series, parent, false)
        return CollectionViewHolder(view)
    }


    inner class CollectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val vhSelectLinkedTV: TextView = itemView.findViewById(R.id.item_select_linked_series_tv)
        private var vhPos: Int? = null
        private var vhBucket: SvrBucket? = null
        init {
            // The tap is forwarded only after this holder has been bound once and while the list
            // is non-null. The constant 19 is passed as the first argument.
            itemView.setOnClickListener {
                vhPos?.let { pos ->
                    vhBucket?.let {
                        if (mBucket != null) {
                            mItemClickListener?.onItemClick(
                                    19,
                                    it,
                                    pos
                            )
                        }
                    }
                }
            }

        }

        fun setView(bucket: SvrBucket, position: Int) {
            vhPos = position
            vhBucket = bucket

            val layoutParams = vhSelectLinkedTV.layoutParams as ViewGroup.MarginLayoutParams
            // With a single row, position 0 matches the first branch, so it gets 60 on top and 30
            // below rather than 60 on both sides.
            when(position) {
                0 -> {
                    layoutParams.topMargin = GAP_60_PX
                    layoutParams.bottomMargin = GAP_30_PX
                }
                itemCount - 1 -> {
                    layoutParams.topMargin = GAP_30_PX
                    layoutParams.bottomMargin = GAP_60_PX
                }
                else -> {
                    layoutParams.topMargin = GAP_30_PX
                    layoutParams.bottomMargin = GAP_30_PX
                }
            }
            // Assigning the params back applies the new margins, because a recycled row still
            // carries the margins from its previous position.
            vhSelectLinkedTV.layoutParams = layoutParams

            if (bucket.sid == mSelectSid) {
                vhSelectLinkedTV.setTextColor(ColorUtils2.getColor(R.color.bg_color_ff5593_dark_80_ff5593))

            } else {
                vhSelectLinkedTV.setTextColor(ColorUtils2.getColor(R.color.title1_color_111111_dark_cccccc))
            }
            vhSelectLinkedTV.text = bucket.title

        }

    }

}
