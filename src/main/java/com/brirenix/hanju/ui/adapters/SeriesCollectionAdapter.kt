/*
 * Shows a row of collection titles, one per SvrBucket in mSeriesCollection, and draws the bucket
 * whose sid equals mSelectSid in bold with a darker colour. Setting mSelectSid rebinds every row,
 * so a change of selection redraws the whole list. Each holder remembers the bucket and position
 * it was last bound to. Its click handler, set once in init, reports those to mItemClickListener
 * with a fixed first argument of 19.
 */
package com.brirenix.hanju.ui.adapters

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brirenix.hanju.common.ColorUtils2
import com.brirenix.hanju.model2.data.parse.SvrBucket
import com.brirenix.hanju.util.res.DimenUtils
import com.bsy.hz.R

class SeriesCollectionAdapter : RecyclerView.Adapter<SeriesCollectionAdapter.CollectionViewHolder>() {

    var mItemClickListener: SeriesPlayItemAdapter.ClickListener? = null
    /**
     * A null selection highlights nothing unless a bucket's sid is null too.
     */
    var mSelectSid: String? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    /**
     * Assigning a new list does not notify the adapter, so it appears only after a later refresh,
     * such as setting mSelectSid.
     */
    var mSeriesCollection: List<SvrBucket>? = null

    private val GAP_30_PX = DimenUtils.getDimension(R.dimen.px30_750).toInt()

    override fun getItemCount(): Int {
        // A null list shows no rows.
        return mSeriesCollection?.size ?: 0
    }

    override fun onBindViewHolder(holder: CollectionViewHolder, position: Int) {
        mSeriesCollection?.let {
            val collection = it[position]
            holder.setView(collection, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CollectionViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_series_collection, parent, false)
        return CollectionViewHolder(view)
    }

    inner class CollectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var vhBucket: SvrBucket? = null
        private var vhPos: Int? = null
        private val vhCollectionTitle = itemView.findViewById<TextView>(R.id.item_series_collection_tv)

        fun setView(bucket: SvrBucket, position: Int) {
            vhPos = position
            vhBucket = bucket
            val lp = vhCollectionTitle.layoutParams as ViewGroup.MarginLayoutParams
            // Example with 3 items: position 0 gets only a right gap, 2 only a left and 1 both, so
            // neighbours sit two gaps apart and the row's ends are flush. With a single item the
            // first branch wins and it keeps a right gap. All three cases set both margins because
            // recycled holders keep old values.
            when (position) {
                0 -> {
                    lp.leftMargin = 0
                    lp.rightMargin = GAP_30_PX
                }
                itemCount - 1 -> {
                    lp.leftMargin = GAP_30_PX
                    lp.rightMargin = 0
                }
                else -> {
                    lp.leftMargin = GAP_30_PX
                    lp.rightMargin = GAP_30_PX
                }
            }
            // Reassigning the params makes the view apply the changed margins.
            vhCollectionTitle.layoutParams = lp
            if (bucket.sid == mSelectSid) {
                vhCollectionTitle.typeface = Typeface.DEFAULT_BOLD
                vhCollectionTitle.setTextColor(ColorUtils2.getColor(R.color.title_color_000000_dark_cccccc))
            } else {
                vhCollectionTitle.typeface = Typeface.DEFAULT
                vhCollectionTitle.setTextColor(ColorUtils2.getColor(R.color.title_color_999999_dark_cccccc))
            }
            vhCollectionTitle.text = bucket.title
        }

        init {

            itemView.setOnClickListener {
                // vhPos is null until the first bind, so a click on an unbound holder does
                // nothing; a null list also blocks the call.
                vhPos?.let { pos ->
                    mSeriesCollection?.let {
                        mItemClickListener?.onItemClick(19, vhBucket, pos)
                    }
                }
            }
        }
    }

}
