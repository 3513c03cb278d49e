/*
 * Shows a star ranking as one vlayout linear section made of two lists in a row: ranked (advance)
 * stars first, then potential stars. setData stores both lists and their sizes, getItemCount adds
 * the sizes, and setViews maps each position onto one of the two lists. Every row inflates the
 * same layout, which holds the top-ranked block, the no-ranked-star notice, the potential title
 * and the potential row. The binder methods switch these blocks' visibility so that each row shows
 * one variant, and a row click opens StarDetailActivity with that star's sid.
 */
package com.brirenix.hanju.ui.adapters

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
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

class StarAdvanceRankListAdapter : DelegateAdapter.Adapter<StarAdvanceRankListAdapter.RankingViewHolder>() {
    /**
     * Both lists come from setData and are indexed only after the matching count guard in setViews
     * has passed.
     */
    private var mAdvanceList : MutableList<SvrStarRankInfo>? = null
    private var mPotentialList : MutableList<SvrStarRankInfo>? = null
    /**
     * These are cached list sizes: -1 before setData is first called, and 0 when the list passed
     * in is null.
     */
    private var mAdvanceStarNum = -1
    private var mPotentialStarNum = -1

    override fun getItemCount() : Int {
        // Before setData both counts are -1, so the sum of -2 is clamped to 0 below; after setData
        // both are non-negative, e.g. 5 ranked plus 3 potential gives 8 rows.
        val count = mAdvanceStarNum+mPotentialStarNum
        if (count < 0){
            return 0
        }
        return count
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        // All rows stack in a single vertical column.
        return LinearLayoutHelper()
    }

    /**
     * Replaces both list references and rebinds every row; the sizes are captured here, so later
     * changes to the passed lists change the row count only when setData runs again.
     */
    fun setData(
            advanceList: MutableList<SvrStarRankInfo>?,
            potentialList: MutableList<SvrStarRankInfo>?) {
        mAdvanceList = advanceList
        mPotentialList = potentialList
        mAdvanceStarNum = mAdvanceList?.size?:0
        mPotentialStarNum = mPotentialList?.size?:0
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RankingViewHolder, position: Int) {
        // Binding is handed to the holder, which reads the adapter's lists and counts through its
        // inner-class reference.
        holder.setViews(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RankingViewHolder {
        // Every row uses one layout; no view types are declared, so one holder must be able to
        // show every variant.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_star_advance_rank_list,parent,false)
        return RankingViewHolder(view)
    }

    /**
     * Holds every variant of a row; each setter below sets the visibility of the blocks it
     * touches, so that a recycled view drops the variant it showed before.
     */
    inner class RankingViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView){
        /** 上榜明星视图*/
        private val mTopRankListRL = itemView.findViewById<RelativeLayout>(R.id.advance_rank_list_top)//整块上榜视图
        private val mTopRankRL = itemView.findViewById<RelativeLayout>(R.id.advance_rank_list_top_rl)//前三名明星的视图
        private val mTopNumTV = itemView.findViewById<TextView>(R.id.advance_rank_list_top_tv)//上榜视图的排名序号
        private val mHeadTopFrame = itemView.findViewById<ImageView>(R.id.advance_rank_list_head_top_frame)//前三名的头像框
        private val mHeadTopIV = itemView.findViewById<ImageView>(R.id.advance_rank_list_head_top_iv)//明星头像
        private val mTopNameTV = itemView.findViewById<TextView>(R.id.advance_rank_list_top_name_tv)//明星名字
        private val mTopPopularRankTV = itemView.findViewById<TextView>(R.id.advance_rank_list_top_rank_num_tv)//上榜-排名
        private val mTopHitTV = itemView.findViewById<TextView>(R.id.advance_rank_list_top_hit_tv)//点击查看详情

        /** 无上榜明星视图*/
        private val mTopNoneStarRL = itemView.findViewById<RelativeLayout>(R.id.advance_rank_list_none_star)//无上榜视图

        /** 未上榜明星视图*/
        private val mPotentialTitle = itemView.findViewById<RelativeLayout>(R.id.advance_rank_list_potential_title)//潜力榜的标题
        private val mPotentialRL = itemView.findViewById<RelativeLayout>(R.id.advance_rank_list_potential_rl)//潜力榜的视图
        private val mUnderThreeLL = itemView.findViewById<LinearLayout>(R.id.advance_rank_list_under_ll)//有排名的视图
        private val mUnderThreeTV = itemView.findViewById<TextView>(R.id.advance_rank_list_under_tv)//未上榜视图的排名序号
        private val mPotentialHeadIV = itemView.findViewById<ImageView>(R.id.advance_rank_list_potential_head_iv)//明星头像
        private val mPotentialNameTV = itemView.findViewById<TextView>(R.id.advance_rank_list_potential_name_tv)//明星名字
        private val mPotentialPopularTV = itemView.findViewById<TextView>(R.id.advance_rank_list_potential_up_num_tv)//未上榜-排名及人气
        private val mPotentialTV = itemView.findViewById<TextView>(R.id.advance_rank_list_potential_hit_tv)//点击查看详情
        private val mTopHitTV2 = itemView.findViewById<TextView>(R.id.advance_rank_list_top_hit2_tv)//未上榜视图下方的“点击查看详情”

        /**
         * 跳转到明星详情页
         */
        private fun jumpToDetailAct(starId: Int){
            // Uses a view's context to start the detail screen; the extras carry the star id and
            // fixed values for the entry point.
            val context = mTopHitTV.context
            val intent = Intent(context, StarDetailActivity::class.java).apply {
                putExtra("starId", starId)
                putExtra("click_type", "star_ranking")
                putExtra("source", "明星排行榜")
            }
            context.startActivity(intent)
        }

        /**
         * 设置上榜明星视图的头像框和文字颜色
         */
        private fun setAdvanceStarView(frameIcon: Int?, rankingColor: Int){
            // Only the first three places pass a frame icon; with null, the frame view's
            // visibility and image are not touched here.
            if (frameIcon != null){
                mHeadTopFrame.visibility = View.VISIBLE
                mHeadTopFrame.setImageResource(frameIcon)
            }
            // The same resolved color is applied to the number, the name and the rank text.
            mTopNumTV.setTextColor(ColorUtils2.getColor(itemView.context, rankingColor))
            mTopNameTV.setTextColor(ColorUtils2.getColor(itemView.context, rankingColor))
            mTopPopularRankTV.setTextColor(ColorUtils2.getColor(itemView.context, rankingColor))
        }

        /**
         * 设置未上榜的潜力明星的数据
         */
        private fun setPotentialStarInfo(info: SvrStarRankInfo){
            // Shows the potential row without its rank-number column and without the detail hint
            // below it; the title is hidden here and shown again by setViews for the first
            // potential row only.
            mPotentialRL.visibility = View.VISIBLE
            mPotentialTV.visibility = View.VISIBLE
            mUnderThreeLL.visibility = View.GONE
            mPotentialTitle.visibility = View.GONE
            mTopRankListRL.visibility = View.GONE
            mTopHitTV2.visibility = View.GONE

            mPotentialNameTV.text = info.name
            // popular_fan is used as a format string filled with the abbreviated popularity count;
            // the line reads "No.", the rank index, two spaces, then that text.
            val popular = String.format(DimenUtils.getString(R.string.popular_fan),
                    NumberFormatter.formatCount(info.pop))
            mPotentialPopularTV.text = "No."+info.popRankIndex+"  "+popular

            // Loads the thumbnail cropped to a circle and then bordered, taking the size, border
            // width and color from resources.
            Glide.with(itemView.context)
                    .load(info.thumb)
                    .apply(RequestOptions().transforms(
                            CircleCrop(),
                            BorderTransformation(
                                    DimenUtils.getDimension(R.dimen.px100_750),
                                    DimenUtils.getDimension(R.dimen.px1_750),
                                    ColorUtils2.getColor(itemView.context,
                                            R.color.line_color_e8e8e8_dark_10_e8e8e8))
                    )).into(mPotentialHeadIV)
        }

        /**
         * 设置无上榜的明星视图里，已存在排名的明星的数据
         */
        private fun setTopStarInfo(info: SvrStarRankInfo){
            // Used for ranked stars from fourth place on: shows the number column and the detail
            // hint below, and hides the top block and the potential title.
            mUnderThreeLL.visibility = View.VISIBLE
            mPotentialRL.visibility = View.VISIBLE
            mTopHitTV2.visibility = View.VISIBLE
            mTopRankListRL.visibility = View.GONE
            mPotentialTitle.visibility = View.GONE
            mPotentialTV.visibility = View.GONE

            // index is shown as the place number, while popRankIndex goes into the "No." text.
            mUnderThreeTV.text = info.index.toString()
            mPotentialNameTV.text = info.name
            val popular = String.format(DimenUtils.getString(R.string.popular_fan),
                    NumberFormatter.formatCount(info.pop))
            mPotentialPopularTV.text = "No."+info.popRankIndex+"  "+popular

            Glide.with(itemView.context)
                    .load(info.thumb)
                    .apply(RequestOptions().transforms(
                            CircleCrop(),
                            BorderTransformation(
                                    DimenUtils.getDimension(R.dimen.px100_750),
                                    DimenUtils.getDimension(R.dimen.px1_750),
                                    ColorUtils2.getColor(itemView.context,
                                            R.color.line_color_e8e8e8_dark_10_e8e8e8))
                    )).into(mPotentialHeadIV)
        }

        /**
         * 设置上榜前三名明星视图的数据
         */
        private fun setTopThreeStarInfo(info: SvrStarRankInfo){
            // Shows the top block with its framed star area and hides the no-star notice, the
            // potential row and the title.
            mTopRankListRL.visibility = View.VISIBLE
            mTopRankRL.visibility = View.VISIBLE
            mTopNoneStarRL.visibility = View.GONE
            mPotentialRL.visibility = View.GONE
            mPotentialTitle.visibility = View.GONE

            mTopNumTV.text = info.index.toString()
            mTopNameTV.text = info.name
            // The label reads "this week on the list No." followed by popRankIndex.
            mTopPopularRankTV.text = "本周上榜No."+info.popRankIndex

            Glide.with(itemView.context)
                    .load(info.thumb)
                    .apply(RequestOptions().circleCrop())
                    .into(mHeadTopIV)
        }

        /**
         * 设置视图及数据
         */
        fun setViews(position: Int){
            /**上榜列表 0<= x < mAdvanceStarNum; 新秀列表 mAdvanceStarNum <=x <itemCount*/
            lateinit var starInfo: SvrStarRankInfo
            // Positions below mAdvanceStarNum come from the ranked list. With 5 ranked stars,
            // positions 0 to 2 get the red, yellow and blue frames and colors plus the top-three
            // layout, and positions 3 and 4 get the plain color and the compact row.
            if (mAdvanceStarNum != 0 && mAdvanceStarNum>0 && position<mAdvanceStarNum){
                when(position){
                    0 -> setAdvanceStarView(R.mipmap.ranking_first_head_icon,
                            R.color.title3_color_f84e4e_dark_80_f84e4e)
                    1 -> setAdvanceStarView(R.mipmap.ranking_second_head_icon,
                            R.color.title3_color_febd02_dark_80_febd02)
                    2 -> setAdvanceStarView(R.mipmap.ranking_three_head_icon,
                            R.color.title3_color_4da8fe_dark_80_4da8fe)
                    else -> setAdvanceStarView(null, R.color.alpha_50_black)
                }
                // The count guard above keeps the position inside the list, so the non-null
                // assertion holds once setData has run.
                starInfo = mAdvanceList!![position]
                if (position <= 2){
                    setTopThreeStarInfo(starInfo)
                }else {
                    setTopStarInfo(starInfo)
                }
            }
            // Positions from mAdvanceStarNum up to itemCount map onto the potential list by
            // subtracting mAdvanceStarNum; e.g. with 5 ranked and 3 potential stars, position 6
            // shows potential index 1.
            if (mPotentialStarNum != 0 && mPotentialStarNum > 0
                    && position >= mAdvanceStarNum && position < itemCount){
                starInfo = mPotentialList!![position - mAdvanceStarNum]
                setPotentialStarInfo(starInfo)
                // Only the first potential row shows the potential title above itself.
                if (position == mAdvanceStarNum){
                    mPotentialTitle.visibility = View.VISIBLE
                    //无上榜明星
                    if (mAdvanceStarNum == 0){
                        // With no ranked stars, that first row also shows the top block holding
                        // only the no-ranked-star notice, in place of the framed star area.
                        mTopRankListRL.visibility = View.VISIBLE
                        mTopNoneStarRL.visibility = View.VISIBLE
                        mTopRankRL.visibility = View.GONE
                    }
                }
            }

            // The title and the no-star notice get listeners that do nothing, so taps on them do
            // not reach the row's click handler.
            mPotentialTitle.setOnClickListener(PotentialTitleClickListener)
            mTopNoneStarRL.setOnClickListener(TopNoneStarClickListener)
            // The row listener is set again on every bind, so a tap opens the detail page of the
            // star assigned in this bind.
            itemView.setOnClickListener({v ->
                if (starInfo != null) {
                    jumpToDetailAct(starInfo.sid)
                }
            })
        }

    }
}
