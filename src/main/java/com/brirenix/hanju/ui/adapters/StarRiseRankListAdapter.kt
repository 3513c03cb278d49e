/*
 * Binds a list of SvrStarRankInfo rows into one vlayout DelegateAdapter section, with one inflated
 * item view per row. setData swaps the list and rebinds every row. onBindViewHolder passes the
 * position to the holder, which reads the outer adapter's mList. Each item view holds two
 * alternative layouts. The holder shows one and hides the other based on the row's index field,
 * and gives ranks 1 to 3 a medal frame and a color. Tapping a row opens StarDetailActivity for
 * that row's sid.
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
import com.brirenix.hanju.ui.activity.StarDetailActivity
import com.brirenix.hanju.ui.widgets.BorderTransformation
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions

import java.util.ArrayList

class StarRiseRankListAdapter : DelegateAdapter.Adapter<StarRiseRankListAdapter.RankingViewHolder>() {

    /**
     * Starts empty, so getItemCount is 0 until setData supplies a list.
     */
    private var mList : List<SvrStarRankInfo> = ArrayList<SvrStarRankInfo>()

    /**
     * Inner so setViews can read the adapter's mList; view lookups happen once per holder and are
     * reused as RecyclerView recycles it across positions.
     */
    inner class RankingViewHolder(itemView:View) :RecyclerView.ViewHolder(itemView) {
        private val mTopThreeRL = itemView.findViewById<RelativeLayout>(R.id.rise_rank_list_top_three_rl)
        private val mTopThreeTV = itemView.findViewById<TextView>(R.id.rise_rank_list_top_three_tv)
        private val mTopThreeRiseNumTV = itemView.findViewById<TextView>(R.id.rise_rank_rise_number)
        private val mHeadTopThreeFrame = itemView.findViewById<ImageView>(R.id.rise_rank_list_head_top_three_frame)
        private val mHeadTopThreeIV = itemView.findViewById<ImageView>(R.id.rise_rank_list_head_top_three_iv)
        private val mTopThreeNameTV = itemView.findViewById<TextView>(R.id.rise_rank_list_top_three_name_tv)
        private val mTopThreePopularTV = itemView.findViewById<TextView>(R.id.rise_rank_list_top_three_rank_num_tv)
        private val mTopThreeHitTV = itemView.findViewById<TextView>(R.id.rise_rank_list_top_three_hit_tv)

        private val mUnderThreeRL  = itemView.findViewById<RelativeLayout>(R.id.rise_rank_list_under_three_rl)
        private val mUnderThreeTV = itemView.findViewById<TextView>(R.id.rise_rank_list_under_three_tv)
        private val mHeadUnderThreeIV = itemView.findViewById<ImageView>(R.id.rise_rank_list_head_under_three_iv)
        private val mUnderThreeNameTV = itemView.findViewById<TextView>(R.id.rise_rank_list_under_three_name_tv)
        private val mUnderThreePopularTV = itemView.findViewById<TextView>(R.id.rise_rank_list_under_three_up_num_tv)

        // Besides starId, every row sends the same fixed click_type and source extras.
        private fun jumpToDetailAct(starId : Int) {
                val context = mTopThreeHitTV.context
                val intent = Intent(context, StarDetailActivity::class.java)
                intent.putExtra("starId",starId )
                intent.putExtra("click_type" , "star_ranking")
                intent.putExtra("source" , "明星排行榜")
                context.startActivity(intent)
        }

        // Both visibilities are set on every bind because a recycled holder may last have shown a
        // lower-ranked row.
        private fun setTopThreeInfo(rankInfo: SvrStarRankInfo) {
            mTopThreeRL.visibility = View.VISIBLE
            mUnderThreeRL.visibility = View.GONE

            mTopThreeTV.text = rankInfo.index.toString()
            mTopThreeNameTV.text = rankInfo.name
            // Concatenates a fixed prefix with the raw increase; for an increase of 5 the prefix
            // is followed by "5".
            mTopThreeRiseNumTV.text = "本周上升了"+rankInfo.increase
            mTopThreePopularTV.text = "人气榜No."+rankInfo.popRankIndex
            Glide.with(itemView.context).load(rankInfo.thumb).apply(RequestOptions().circleCrop()).into(mHeadTopThreeIV)


        }

        // Resolves one color resource through ColorUtils2 and applies it to the rank number, the
        // name and the rise text.
        private fun setTopThreeView(frameIcon : Int ,rankingColor : Int){
            mHeadTopThreeFrame.setImageResource(frameIcon)
            mTopThreeTV.setTextColor(ColorUtils2.getColor(itemView.context , rankingColor))
            mTopThreeNameTV.setTextColor(ColorUtils2.getColor(itemView.context , rankingColor))
            mTopThreeRiseNumTV.setTextColor(ColorUtils2.getColor(itemView.context , rankingColor))
        }

        // Flips visibilities opposite to setTopThreeInfo, so a recycled top-three holder does not
        // keep its medal layout.
        private fun setUnderThreeInfo(rankInfo : SvrStarRankInfo) {
            mUnderThreeRL.visibility = View.VISIBLE
            mTopThreeRL.visibility = View.GONE

            mUnderThreeTV.text =rankInfo.index.toString()
            mUnderThreeNameTV.text = rankInfo.name
            // An increase of 5 and a popRankIndex of 12 render as "5名 No.12".
            mUnderThreePopularTV.text = "${rankInfo.increase.toString()}名 No.${rankInfo.popRankIndex.toString()}"

              // Rows past three get an extra border on the avatar, sized from the 750-wide
              // dimension scale, plus the CenterCrop transform.
              val options = RequestOptions().transform(CenterCrop()
                      , BorderTransformation(DimenUtils.getDimension(R.dimen.px100_750), DimenUtils.getDimension(R.dimen.px1_750) , ColorUtils2.getColor(itemView.context , R.color.line_color_e8e8e8_dark_10_e8e8e8)))
            Glide.with(itemView.context).load(rankInfo.thumb).apply(options).into(mHeadUnderThreeIV)
        }

        // The layout is chosen from the row's index field, not the adapter position, so a list
        // whose first row has index 4 shows no top-three styling.
        fun setViews(pos : Int) {
            val b = mList[pos]

            val index = b.index
            if (index == 1 || index == 2 || index == 3 ) {
                setTopThreeInfo(b)
            } else {
                setUnderThreeInfo(b)
            }

            // Only indices 1 to 3 are styled; each such bind overwrites the frame and colors left
            // by the holder's previous row.
            if ( index == 1) {
                setTopThreeView(R.mipmap.ranking_first_head_icon, R.color.title3_color_f84e4e_dark_80_f84e4e)
            } else if (index == 2 ) {
                setTopThreeView(R.mipmap.ranking_second_head_icon, R.color.title3_color_febd02_dark_80_febd02)
            } else if (index == 3) {
                setTopThreeView(R.mipmap.ranking_three_head_icon, R.color.title3_color_4da8fe_dark_80_4da8fe)
            }

            // 进入明星详情页
            itemView.setOnClickListener {
                // The listener is replaced on each bind and captures this bind's row, so a
                // recycled view opens the star it currently shows.
                jumpToDetailAct(b.sid)
            }
        }
    }



    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return LinearLayoutHelper()
    }

    /**
     * A null list is ignored and the previous data stays shown.
     */
    fun setData(list: List<SvrStarRankInfo>?) {
        if (list != null) {
            mList = list
            notifyDataSetChanged()
        }
    }


    override fun onBindViewHolder(holder: RankingViewHolder, position: Int) {
        holder.setViews(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RankingViewHolder {
        // attachToRoot is false so RecyclerView attaches the view itself while the parent's layout
        // params still apply.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_star_rise_rank_list, parent , false)
        return RankingViewHolder(view)

    }


    }
