/*
 * Shows a list of ranked stars as rows of a vlayout DelegateAdapter, stacked in one linear column.
 * setData swaps in a new list and refreshes, and onBindViewHolder passes each position to
 * RankingViewHolder.setViews. Every row holds two layouts: a highlighted block for ranks 1 to 3
 * and a compact block for all other ranks. setViews shows one block and hides the other, then
 * fills in the rank, the name, the size of the popularity change, a direction icon and an avatar
 * loaded with Glide. A tap on a row opens StarDetailActivity for that star. The holders read the
 * adapter's list directly because they are inner classes.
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
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

public class StarSoarRankListAdapter : DelegateAdapter.Adapter<StarSoarRankListAdapter.RankingViewHolder>() {
    /**
     * Starts empty so getItemCount returns 0 before setData runs; setData then stores the caller's
     * list reference in place of this one.
     */
    private var mSoarRankListList: List<SvrStarRankInfo> =
        ArrayList()

    public override fun onBindViewHolder(holder:StarSoarRankListAdapter.RankingViewHolder, position:Int) {
        holder.setViews(position)
    }

    public override fun onCreateLayoutHelper():LayoutHelper {
        // A single LinearLayoutHelper places the rows one under another in this adapter's section
        // of the DelegateAdapter layout.
        return LinearLayoutHelper()
    }

    public override fun onCreateViewHolder(parent:ViewGroup, viewType:Int):StarSoarRankListAdapter.RankingViewHolder {
        val view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_star_soar_rank_list, parent, false)
        return RankingViewHolder(view)
    }

    public override fun getItemCount():Int {
        return mSoarRankListList.size
    }

    /**
     * A null list is ignored, so the old rows stay and no refresh happens. An empty list clears
     * the section. notifyDataSetChanged rebinds every row because no diff is computed.
     */
    public fun setData(list: List<SvrStarRankInfo>?) {
        if (list == null) {
            return
        }
        mSoarRankListList = list
        notifyDataSetChanged()
    }

    /**
     * Declared inner so setViews can read mSoarRankListList through the enclosing adapter.
     */
    inner class RankingViewHolder(itemView:View) : RecyclerView.ViewHolder(itemView) {
        private val mHeadTopThreeFrame:ImageView
        private val mHeadTopThreeIV:ImageView
        private val mHeadUnderThreeIV:ImageView
        private val mTopThreeDefaultTextTV:TextView
        private val mTopThreeHitTV:TextView
        private val mTopThreeIconIV:ImageView
        private val mTopThreeNameTV:TextView
        private val mTopThreePopDiffTV:TextView
        private val mTopThreeRL:RelativeLayout
        private val mTopThreeTV:TextView
        private val mUnderThreeIconIV:ImageView
        private val mUnderThreeNameTV:TextView
        private val mUnderThreePopDiffTV:TextView
        private val mUnderThreeRL:RelativeLayout
        private val mUnderThreeTV:TextView

        /**
         * Both the top-three and under-three views are looked up in every row. Each unchecked cast
         * fails if an id is missing from the layout or refers to a different view type.
         */
        init {
            mTopThreeRL = itemView.findViewById<View>(R.id.soar_rank_list_top_three_rl) as RelativeLayout
            mTopThreeTV = itemView.findViewById<View>(R.id.soar_rank_list_top_three_tv) as TextView
            mHeadTopThreeFrame = itemView.findViewById<View>(R.id.soar_rank_list_head_top_three_frame) as ImageView
            mHeadTopThreeIV = itemView.findViewById<View>(R.id.soar_rank_list_head_top_three_iv) as ImageView
            mTopThreeNameTV = itemView.findViewById<View>(R.id.soar_rank_list_top_three_name_tv) as TextView
            mTopThreeDefaultTextTV = itemView.findViewById<View>(R.id.soar_rank_default_text) as TextView
            mTopThreeIconIV = itemView.findViewById<View>(R.id.top_three_soar_rank_list_icon) as ImageView
            mTopThreePopDiffTV = itemView.findViewById<View>(R.id.soar_rank_list_top_three_pop_diff_tv) as TextView
            mTopThreeHitTV = itemView.findViewById<View>(R.id.soar_rank_list_top_three_hit_tv) as TextView
            mUnderThreeRL = itemView.findViewById<View>(R.id.soar_rank_list_under_three_rl) as RelativeLayout
            mUnderThreeTV = itemView.findViewById<View>(R.id.soar_rank_list_under_three_tv) as TextView
            mHeadUnderThreeIV = itemView.findViewById<View>(R.id.soar_rank_list_head_under_three_iv) as ImageView
            mUnderThreeNameTV = itemView.findViewById<View>(R.id.soar_rank_list_under_three_name_tv) as TextView
            mUnderThreeIconIV = itemView.findViewById<View>(R.id.soar_rank_list_up_icon) as ImageView
            mUnderThreePopDiffTV = itemView.findViewById<View>(R.id.soar_rank_list_under_three_up_num_tv) as TextView
        }

        /**
         * Borrows the Context from a view in the row to start StarDetailActivity. It passes the
         * star id and two fixed string extras.
         */
        private fun jumpToDetailAct(sid:Int) {
            val context = mTopThreeHitTV.getContext()
            val intent = Intent(context, StarDetailActivity::class.java)
            intent.putExtra("starId", sid)
            intent.putExtra("click_type", "star_ranking")
            intent.putExtra("source", "\u660E\u661F\u6392\u884C\u699C")
            context.startActivity(intent)
        }

        /**
         * A popDiff of zero or more gets the ascending first-place icon, and only a negative value
         * gets the descending one. For example, 0 shows the ascending icon.
         */
        private fun setNumberOneIcon(popDiff:Int) {
            if (popDiff >= 0) {
                mTopThreeIconIV.setImageResource(R.mipmap.ranking_soar_asc_first_icon)
            }
            else {
                mTopThreeIconIV.setImageResource(R.mipmap.ranking_soar_desc_first_icon)
            }
        }

        /**
         * Uses the same zero-or-more rule as setNumberOneIcon, but with the third-place icons.
         */
        private fun setNumberThreeIcon(popDiff:Int) {
            if (popDiff >= 0) {
                mTopThreeIconIV.setImageResource(R.mipmap.ranking_soar_asc_third_icon)
            }
            else {
                mTopThreeIconIV.setImageResource(R.mipmap.ranking_soar_desc_third_icon)
            }
        }

        /**
         * Uses the same zero-or-more rule, but with the second-place icons.
         */
        private fun setNumberTwoIcon(popDiff:Int) {
            if (popDiff >= 0) {
                mTopThreeIconIV.setImageResource(R.mipmap.ranking_soar_asc_second_icon)
            }
            else {
                mTopThreeIconIV.setImageResource(R.mipmap.ranking_soar_desc_second_icon)
            }
        }

        /**
         * Both visibilities are set because holders are recycled. A row last bound as rank 7 and
         * reused for rank 2 would otherwise show both blocks.
         */
        private fun setTopThreeInfo(rankInfo:SvrStarRankInfo) {
            mTopThreeRL.setVisibility(View.VISIBLE)
            mUnderThreeRL.setVisibility(View.GONE)
            mTopThreeTV.setText(rankInfo.index.toString())
            mTopThreeNameTV.setText(rankInfo.name)
            // Math.abs drops the sign, so only the icon shows the direction. A popDiff of -1500 is
            // shown as formatCount(1500) inserted into the popular_fan format.
            mTopThreePopDiffTV.setText(String.format(DimenUtils.getString(R.string.popular_fan), NumberFormatter.formatCount(Math.abs(rankInfo.popDiff))))
            Glide.with(itemView.getContext()).load(rankInfo.thumb).apply(RequestOptions().circleCrop()).into(mHeadTopThreeIV)
        }

        /**
         * Applies a rank's frame image and a single colour to the rank, name, default text and
         * change views. setViews calls it after setTopThreeInfo, so the colours match the current
         * rank.
         */
        private fun setTopThreeView(resId: Int, color: Int) {
            mHeadTopThreeFrame.setImageResource(resId)
            mTopThreeTV.setTextColor(ColorUtils2.getColor(itemView.getContext(), color))
            mTopThreeNameTV.setTextColor(ColorUtils2.getColor(itemView.getContext(), color))
            mTopThreeDefaultTextTV.setTextColor(ColorUtils2.getColor(itemView.getContext(), color))
            mTopThreePopDiffTV.setTextColor(ColorUtils2.getColor(itemView.getContext(), color))
        }

        /**
         * Zero counts as a rise here too, the same as for the top-three icons.
         */
        private fun setUnderThreeArrowIcon(popDiff:Int) {
            if (popDiff >= 0) {
                mUnderThreeIconIV.setImageResource(R.mipmap.ranking_soar_asc_icon)
            }
            else {
                mUnderThreeIconIV.setImageResource(R.mipmap.ranking_soar_desc_icon)
            }
        }

        /**
         * This mirrors setTopThreeInfo: it shows the compact block, hides the top-three block and
         * sets the arrow from the sign of popDiff.
         */
        private fun setUnderThreeInfo(rankInfo:SvrStarRankInfo) {
            mUnderThreeRL.setVisibility(View.VISIBLE)
            mTopThreeRL.setVisibility(View.GONE)
            mUnderThreeTV.setText(rankInfo.index.toString())
            mUnderThreeNameTV.setText(rankInfo.name)
            this.setUnderThreeArrowIcon(rankInfo.popDiff)
            mUnderThreePopDiffTV.setText(String.format(DimenUtils.getString(R.string.popular_fan), NumberFormatter.formatCount(Math.abs(rankInfo.popDiff))))
            // The transforms run in order: CenterCrop first, then BorderTransformation. The border
            // is therefore drawn on the already cropped image, using the two dimension resources
            // and the line colour.
            Glide.with(itemView.getContext()).load(rankInfo.thumb).apply(RequestOptions().transform(CenterCrop(), BorderTransformation(DimenUtils.getDimension(R.dimen.px100_750), DimenUtils.getDimension(R.dimen.px1_750), ColorUtils2.getColor(itemView.getContext(), R.color.line_color_e8e8e8_dark_10_e8e8e8)))).into(mHeadUnderThreeIV)
        }

        /**
         * The layout depends on the item's index field, not on its adapter position. If the list
         * is not in rank order, position 0 could still get the compact layout. For example, index
         * 2 goes through setTopThreeInfo and then the second-place styling, while index 0 or 4
         * gets only setUnderThreeInfo.
         */
        public fun setViews(pos:Int) {
            val rankInfo = mSoarRankListList[pos]
            val index = rankInfo.index
            // Ranks 1 to 3 use the highlighted top-three layout
            if (index != 1 && index != 2 && index != 3) {
                this.setUnderThreeInfo(rankInfo)
            }
            else {
                this.setTopThreeInfo(rankInfo)
            }
            // These nested checks act like a when over 1, 2 and 3. Any other index skips the
            // top-three styling, which is only seen when the top-three block is shown.
            if (index != 1) {
                if (index != 2) {
                    if (index == 3) {
                        this.setTopThreeView(R.mipmap.ranking_three_head_icon, R.color.title3_color_65a6f7_dark_80_65a6f7)
                        this.setNumberThreeIcon(rankInfo.popDiff)
                    }
                }
                else {
                    this.setTopThreeView(R.mipmap.ranking_second_head_icon, R.color.title3_color_f4c447_dark_80_f4c447)
                    this.setNumberTwoIcon(rankInfo.popDiff)
                }
            }
            else {
                this.setTopThreeView(R.mipmap.ranking_first_head_icon, R.color.title3_color_e55b55_dark_80_e55b55)
                this.setNumberOneIcon(rankInfo.popDiff)
            }
            // A new listener is set on every bind and captures this bind's rankInfo. This way a
            // recycled row opens the star it currently shows, not the one it showed before.
            itemView.setOnClickListener(object : View.OnClickListener {
                @SensorsDataInstrumented
                public override fun onClick(view:View) {
                    this@RankingViewHolder.jumpToDetailAct(rankInfo.sid)
                    // The click is reported to the tracking SDK after the detail screen has been
                    // requested.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
            })
        }
    }
}
