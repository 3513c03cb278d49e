/*
 * Shows one sticky floating row for a single star's ranking: rank, round avatar, name, popularity,
 * gift count and a rank-change icon. setData stores the star and gift count and refreshes the
 * adapter. getItemCount yields a row only while a star is set, so binding never runs with a null
 * star. The inner holder reads the adapter's fields directly. Taps on the gift-count text go to
 * the listener with the gift count, while taps on the panel are only reported to analytics.
 */
package com.brirenix.hanju.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.layout.StickyLayoutHelper
import com.brirenix.hanju.common.GiftCountSpanBuilder
import com.brirenix.hanju.model2.data.parse.SvrStarRankInfo
import com.brirenix.hanju.view.click.ThrottledClickListener
import com.brirenix.hanju.utils.res.ResUtil
import com.brirenix.hanju.tv_library.common.NumberFormatter
import com.brirenix.hanju.ui.adapters.ItemClickListener
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class StarRankingFloatingAdapter : DelegateAdapter.Adapter<StarRankingFloatingAdapter.BottomViewHolder>() {

    /**
     * Null hides the row, because getItemCount returns 0 until setData passes a non-null star.
     */
    private var mSvrStar: SvrStarRankInfo? = null
    private var mListener: ItemClickListener<Int>? = null
    private var mGift: Int = 0

    /**
     * Passing false to vlayout's StickyLayoutHelper pins the row to the end of the viewport rather
     * than the start.
     */
    override fun onCreateLayoutHelper(): StickyLayoutHelper {
        return StickyLayoutHelper(false)
    }

    /**
     * Both values are replaced together and the whole adapter is refreshed; setData(null, 5)
     * removes the row because the item count becomes 0.
     */
    fun setData(starInfo: SvrStarRankInfo?, gift: Int) {
        this.mSvrStar = starInfo
        this.mGift = gift
        notifyDataSetChanged()
    }

    fun setListener(listener: ItemClickListener<Int>?){
        this.mListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BottomViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.ranking_floating_layout, parent, false)
        return BottomViewHolder(view)
    }

    override fun onBindViewHolder(holder: BottomViewHolder, position: Int) {
        holder.setViews()
    }

    override fun getItemCount(): Int {
        var count = 0
        if (mSvrStar != null) {
            count++
        }
        return count
    }

    inner class BottomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mRakingHeadIV: ImageView
        private val mRankingIV: ImageView
        private val mRankingTV: TextView
        private val mRankFloatRL: RelativeLayout
        private val mStarNameTV: TextView
        private val mPopularValueTV: TextView
        private val mRankingHitTV: TextView

        init {
            mRankFloatRL = itemView.findViewById(R.id.ranking_float_rl)
            mRakingHeadIV = itemView.findViewById(R.id.ranking_head_iv)
            mRankingIV = itemView.findViewById(R.id.ranking_iv)
            mRankingTV = itemView.findViewById(R.id.ranking_tv)
            mStarNameTV = itemView.findViewById(R.id.star_name_tv)
            mPopularValueTV = itemView.findViewById(R.id.ranking_popular_tv)
            mRankingHitTV = itemView.findViewById(R.id.ranking_hit_tv)
        }

        fun setViews() {
            // Binding only happens while mSvrStar is non-null, so these safe calls yield the
            // star's values; an index of 3 shows "3".
            mRankingTV.text = mSvrStar?.index.toString()
            Glide.with(itemView.context).load(mSvrStar?.thumb)
                .apply(RequestOptions().circleCrop())
                .into(mRakingHeadIV)
            mStarNameTV.text = mSvrStar?.name
            // A missing pop counts as 0 before NumberFormatter formats it into the popular_fan
            // string.
            val popular = mSvrStar?.pop ?: 0
            mPopularValueTV.text = String.format(ResUtil.getStringValue(R.string.popular_fan), NumberFormatter.formatCount(popular))
            var span = GiftCountSpanBuilder.buildGiftCountSpan(mRankingHitTV, mGift)
            mRankingHitTV.text = span
            // A rise of 1, -1 or 0 selects the up, down or unchanged icon, and any other value
            // sets no image here.
            when(mSvrStar?.rise){
                1 -> mRankingIV.setImageResource(R.mipmap.ranking_asc_icon)
                -1 -> mRankingIV.setImageResource(R.mipmap.ranking_desc_icon)
                0 -> mRankingIV.setImageResource(R.mipmap.ranking_keep_icon)
            }
            // The panel has no action of its own; ViewClickTracker only reports the click to the
            // analytics SDK.
            mRankFloatRL.setOnClickListener(ViewClickTracker)
            // mGift and mListener are read when the tap happens, so the listener gets the latest
            // count passed to setData rather than the count at bind time.
            mRankingHitTV.setOnClickListener(object : ThrottledClickListener("star_rank_hit", 1000){
                override fun onThrottledClick(view: View?) {
                    mListener?.onItemClicked(mGift)
                }
            })
        }
    }
}
