/*
 * Supplies a single header row for a vlayout DelegateAdapter list, showing a star poster, a week
 * date label and a rule link. The owner passes data through setDateAndPoster, which stores the
 * date, poster URL and top star id in adapter fields and asks for a rebind. Each bind then reads
 * those fields in the holder's setViews. A poster click opens the star detail screen only after a
 * top star id has been set.
 */
package com.brirenix.hanju.ui.adapters

import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.brirenix.hanju.common.DisplayUtils
import com.brirenix.hanju.common.PageRouter
import com.brirenix.hanju.ui.activity.StarDetailActivity
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

class StarRiseRankHeadAdapter : DelegateAdapter.Adapter<StarRiseRankHeadAdapter.RankHeadViewHolder>() {

    /**
     * The inner holder reads these fields at bind time and, for the star id, at click time.
     */
    private var mWeekDate:String? = null

    private var mPoster:String? = null
    /**
     * Stays null until setDateAndPoster supplies an id, and while it is null a poster click does
     * nothing.
     */
    private var mLastTopStarId:Int? = null

    fun setDateAndPoster(date:String?, poster:String?, topStarId:Int?){
        mWeekDate = date
        mPoster = poster
        mLastTopStarId = topStarId
        // Rebinding the one row makes setViews pick up the values just stored.
        notifyDataSetChanged()
    }

    /**
     * SingleLayoutHelper lays out one item, which matches the count of 1 from getItemCount.
     */
    override fun onCreateLayoutHelper(): SingleLayoutHelper {
        return SingleLayoutHelper()
    }

    override fun onBindViewHolder(holder: RankHeadViewHolder, position: Int) {
        holder.setViews()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RankHeadViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_rise_rank_head, parent, false)
        val holder = RankHeadViewHolder(view)
        return holder
    }

    override fun getItemCount(): Int {
        return 1
    }


    inner class RankHeadViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val mStarPosterIV : ImageView = itemView.findViewById(R.id.rise_rank_star_poster)
        private val mWeekRankDateIV = itemView.findViewById<TextView>(R.id.rise_rank_week_rank_date)
        private val mRuleTV : TextView = itemView.findViewById(R.id.rise_rank_rule)

        init {

            // size the poster by its aspect ratio
            DisplayUtils.resizeByRatio(1.4150944f, 0, 1, mStarPosterIV, itemView.context)

            // The listener reads mLastTopStarId when clicked, so later calls to setDateAndPoster
            // take effect without setting it again.
            mStarPosterIV.setOnClickListener {
                val context = itemView.context
                val intent = Intent(context, StarDetailActivity::class.java)
                intent.putExtra("starId", mLastTopStarId)
                intent.putExtra("click_type", "star_ranking_poster")
                intent.putExtra("source", "明星排行榜")
                if (mLastTopStarId != null) {
                    context.startActivity(intent)
                }
            }
        }

        private fun initListener(){

            mRuleTV.setOnClickListener {
                PageRouter.instance.openRulePage(mRuleTV.context)
            }
        }

        /**
         * A null or empty poster shows the local background, and a null date leaves the label
         * unchanged.
         */
        fun setViews(){
            // 设置海报
            if (TextUtils.isEmpty(mPoster)) {
                mStarPosterIV.setImageResource(R.mipmap.star_rank_bg)
            } else {
                // The same background serves as the placeholder while Glide loads the URL, and the
                // decoded resource is cached on disk.
                val requestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .placeholder(R.mipmap.star_rank_bg)

                Glide.with(itemView.context)
                    .load(mPoster)
                    .apply(requestOptions)
                    .into(mStarPosterIV)
            }

            // 设置周期时间
            if (mWeekDate != null) {
                mWeekRankDateIV.text = mWeekDate
            }
            // This runs on every bind, and each call replaces the rule link's click listener.
            initListener()
        }
    }
}
