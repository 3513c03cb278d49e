/*
 * Binds a list of star ranking entries into vlayout rows, one row per entry. Callers hand the list
 * to setData, and each bind then has RankingViewHolder read the entry at that position. The holder
 * picks one of two layouts held in the same item view: a styled podium block for ranks 1 to 3, or
 * a plainer block for the rest. The choice rests on the entry's own index field, not the adapter
 * position. Each row also shows a rise/fall icon and opens the star detail screen when tapped.
 */
package com.brirenix.hanju.ui.adapters

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.brirenix.hanju.common.ColorUtils2
import com.brirenix.hanju.model2.data.parse.SvrStarRankInfo
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.tv_library.common.NumberFormatter
import com.brirenix.hanju.ui.activity.StarDetailActivity
import com.brirenix.hanju.ui.widgets.BorderTransformation
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions

class StarRankingAdapter : DelegateAdapter.Adapter<StarRankingAdapter.RankingViewHolder>() {

    /**
     * Backs getItemCount and setViews; it starts empty, so the adapter reports zero rows until
     * setData is called.
     */
    private var mList: List<SvrStarRankInfo> = mutableListOf()

    /**
     * A null list is ignored and the current rows stay; otherwise the new list replaces the old
     * one and every row is redrawn.
     */
    fun setData(list: List<SvrStarRankInfo>?) {
        list?.let {
            mList = list
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RankingViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_star_rank, parent, false)
        return RankingViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RankingViewHolder, position: Int) {
        holder.setViews(position)
    }

    override fun getItemCount(): Int {
        return mList.size
    }


    /**
     * A linear helper stacks the rows one per line within this adapter's section.
     */
    override fun onCreateLayoutHelper(): LayoutHelper {
        return LinearLayoutHelper()
    }

    /**
     * Each item view holds both the top-three block and the below-three block; binding shows one
     * and hides the other, so a recycled holder can switch between them.
     */
    inner class RankingViewHolder : RecyclerView.ViewHolder {

        private val mTopThreeRL: RelativeLayout
        private val mTopThreeTV: TextView
        private val mTopThreeIV: ImageView

        private val mHeadTopThreeFrame: ImageView
        private val mHeadTopThreeIV: ImageView
        private val mTopThreeNameTV: TextView
        private val mTopThreePopularIV: ImageView
        private val mTopThreePopularTV: TextView
        private val mTopThreeHitTV: TextView

        private val mUnderThreeRL: RelativeLayout
        private val mUnderThreeTV: TextView
        private val mUnderThreeIV: ImageView
        private val mHeadUnderThreeIV: ImageView
        private val mUnderThreeNameTV: TextView
        private val mUnderThreePopularTV: TextView
        private val mUnderThreeHitTV: TextView

        constructor(itemView: View) : super(itemView) {
            mTopThreeRL = itemView.findViewById(R.id.ranking_top_three_rl)
            mTopThreeTV = itemView.findViewById(R.id.ranking_top_three_tv)
            mTopThreeIV = itemView.findViewById(R.id.ranking_top_three_iv)

            mHeadTopThreeFrame = itemView.findViewById(R.id.ranking_head_top_three_frame)
            mHeadTopThreeIV = itemView.findViewById(R.id.ranking_head_top_three_iv)
            mTopThreeNameTV = itemView.findViewById(R.id.ranking_top_three_name_tv)
            mTopThreePopularIV = itemView.findViewById(R.id.ranking_top_three_popular_iv)
            mTopThreePopularTV = itemView.findViewById(R.id.ranking_top_three_popular_value_tv)
            mTopThreeHitTV = itemView.findViewById(R.id.ranking_top_three_hit_tv)

            mUnderThreeRL = itemView.findViewById(R.id.ranking_under_three_rl)
            mUnderThreeTV = itemView.findViewById(R.id.ranking_under_three_tv)
            mUnderThreeIV = itemView.findViewById(R.id.ranking_under_three_iv)
            mHeadUnderThreeIV = itemView.findViewById(R.id.ranking_head_under_three_iv)
            mUnderThreeNameTV = itemView.findViewById(R.id.ranking_under_three_name_tv)
            mUnderThreePopularTV = itemView.findViewById(R.id.ranking_under_three_popular_value_tv)
            mUnderThreeHitTV = itemView.findViewById(R.id.ranking_under_three_hit_tv)
        }

        /**
         * Fills the podium block and hides the other block; the avatar is center-cropped here,
         * while the medal frame and colors come from setTopThreeView.
         */
        private fun setTopThreeInfo(rankInfo: SvrStarRankInfo) {
            mTopThreeRL.visibility = View.VISIBLE
            mUnderThreeRL.visibility = View.GONE

            mTopThreeTV.text = rankInfo.index.toString()
            mTopThreeNameTV.text = rankInfo.name
            // The popularity count is first shortened by NumberFormatter and then placed into the
            // popular_fan format string.
            mTopThreePopularTV.text = java.lang.String.format(DimenUtils.getString(R.string.popular_fan),
                    NumberFormatter.formatCount(rankInfo.pop))
            Glide.with(itemView.context)
                    .load(rankInfo.thumb)
                    .apply(RequestOptions().centerCrop())
                    .into(mHeadTopThreeIV)
        }

        /**
         * Takes resource ids, not resolved values; the color id is resolved against the item
         * context and applied to the rank, name and popularity texts.
         */
        private fun setTopThreeView(frameIcon: Int, popularIcon: Int, rankingColor: Int) {
            mHeadTopThreeFrame.setImageResource(frameIcon)
            mTopThreePopularIV.setImageResource(popularIcon)
            mTopThreeTV.setTextColor(ColorUtils2.getColor(itemView.context, rankingColor))
            mTopThreeNameTV.setTextColor(ColorUtils2.getColor(itemView.context, rankingColor))
            mTopThreePopularTV.setTextColor(ColorUtils2.getColor(itemView.context, rankingColor))
        }

        /**
         * Fills the plain block and hides the podium block, using the same popularity text format
         * as the podium block.
         */
        private fun setUnderThreeInfo(rankInfo: SvrStarRankInfo) {
            mUnderThreeRL.visibility = View.VISIBLE
            mTopThreeRL.visibility = View.GONE

            mUnderThreeTV.text = rankInfo.index.toString()
            mUnderThreeNameTV.text = rankInfo.name
            mUnderThreePopularTV.text = java.lang.String.format(DimenUtils.getString(R.string.popular_fan),
                    NumberFormatter.formatCount(rankInfo.pop))

            val strokeWidth = DimenUtils.getDimension(R.dimen.px100_750)
            val radius = DimenUtils.getDimension(R.dimen.px1_750)
            val color = ColorUtils2.getColor(itemView.context, R.color.line_color_e8e8e8_dark_10_e8e8e8)
            // The avatar is circle-cropped first, and the result is then passed through
            // BorderTransformation with the dimensions and color read above.
            val options = RequestOptions().transform(CircleCrop(), BorderTransformation(strokeWidth, radius, color))
            Glide.with(itemView.context)
                    .load(rankInfo.thumb)
                    .apply(options)
                    .into(mHeadUnderThreeIV)
        }

        fun setViews(pos: Int) {
            // For example, an entry with index 2 at position 1 gets the podium block with the
            // second-place frame, icon and color, while an entry with index 7 gets the plain block
            // with no extra styling.
            val rankingInfo = mList[pos]
            val showNumber = rankingInfo.index

            // The trend icon is set on both blocks, so it appears in whichever block ends up
            // visible.
            setRankingIV(rankingInfo)
            if (showNumber == 1 || showNumber == 2 || showNumber == 3) {
                setTopThreeInfo(rankingInfo)
            } else {
                setUnderThreeInfo(rankingInfo)
            }

            // Only ranks 1 to 3 need styling; other indexes match no branch and get nothing, since
            // the podium block is hidden for them.
            when (showNumber) {
                1 -> setTopThreeView(R.mipmap.ranking_first_head_icon, R.mipmap.ranking_first_popular_icon, R.color.title3_color_f84e4e_dark_80_f84e4e)
                2 -> setTopThreeView(R.mipmap.ranking_second_head_icon, R.mipmap.ranking_second_popular_icon, R.color.title3_color_febd02_dark_80_febd02)
                3 -> setTopThreeView(R.mipmap.ranking_three_head_icon, R.mipmap.ranking_three_popular_icon, R.color.title3_color_4da8fe_dark_80_4da8fe)
            }

            // The listener is replaced on every bind, so a recycled view opens the star of the
            // entry it now shows.
            itemView.setOnClickListener {
                jumpToDetailAct(rankingInfo.sid)
            }
        }

        // rise: -1 dropped, 0 unchanged, 1 climbed
        private fun setRankingIV(rankInfo: SvrStarRankInfo) {
            when (rankInfo.rise) {
                -1 -> {
                    mTopThreeIV.setImageResource(R.mipmap.ranking_desc_icon)
                    mUnderThreeIV.setImageResource(R.mipmap.ranking_desc_icon)
                }
                0 -> {
                    mTopThreeIV.setImageResource(R.mipmap.ranking_keep_icon)
                    mUnderThreeIV.setImageResource(R.mipmap.ranking_keep_icon)
                }
                1 -> {
                    mTopThreeIV.setImageResource(R.mipmap.ranking_asc_icon)
                    mUnderThreeIV.setImageResource(R.mipmap.ranking_asc_icon)
                }
            }
        }

        /**
         * Uses a view's context to start StarDetailActivity, passing the star id along with fixed
         * click type and source label extras.
         */
        private fun jumpToDetailAct(starId: Int) {
            val mContext = mTopThreeHitTV.context
            val intent = Intent(mContext, StarDetailActivity::class.java)
            intent.putExtra("starId", starId)
            intent.putExtra("click_type", "star_ranking")
            intent.putExtra("source", "明星排行榜")
            mContext.startActivity(intent)
        }
    }

}
