/*
 * Draws the one header row of a star ranking list: a poster, a date picker row, a rule link and a
 * horizontal strip of sub-rank tabs. Callers push state through bindRid, setDateTitleAndPoster and
 * setTabData. Each of these calls notifyDataSetChanged, so the single holder rebinds through
 * setViews and repaints from the shared fields. Tab clicks and date picks do not refetch anything
 * here; they go out through OnReloadDataListener with the rid, and with the chosen rrid when a
 * date was picked. bindDialogCenter must be called before the date row is tapped, or the tap does
 * nothing.
 */
package com.brirenix.hanju.ui.adapters

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.brirenix.hanju.common.DisplayUtils
import com.brirenix.hanju.common.PageRouter
import com.brirenix.hanju.model2.data.parse.SvrStarRankDate
import com.brirenix.hanju.model2.data.parse.SvrStarRankSubTab
import com.brirenix.hanju.ui.activity.StarDetailActivity
import com.brirenix.hanju.ui.adapters.ItemClickListener
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment
import com.brirenix.hanju.ui.fragments.dialog.style.StarDateSelectDialogFragment
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

class StarRankingHeadAdapter : DelegateAdapter.Adapter<StarRankingHeadAdapter.RankHeadViewHolder>() {

    /**
     * Stays null until bindDialogCenter is called; while it is null, tapping the date row shows no
     * dialog.
     */
    private var mDialogCenter: DialogFragmentCenter? = null
    /**
     * Starts at -1, so queryIndexByRidForSubTab falls back to index 0 unless a tab's rid is also
     * -1.
     */
    private var mRid = -1
    private var mSelectedDateTitle: String? = null
    private var mPoster: String? = null
    private var mLastTopStarId: Int? = null
    private var mTabList: List<SvrStarRankSubTab> = ArrayList()
    private var mListener: OnReloadDataListener? = null

    /**
     * Does not call notifyDataSetChanged, because the dialog center is only read when the date row
     * is clicked.
     */
    fun bindDialogCenter(dialogCenter: DialogFragmentCenter?) = apply {
        this.mDialogCenter = dialogCenter
    }

    fun bindRid(rid: Int) = apply {
        this.mRid = rid
        notifyDataSetChanged()
    }

    fun setDateTitleAndPoster(dateTitle: String?, poster: String?, topStarId: Int?) {
        this.mSelectedDateTitle = dateTitle
        this.mPoster = poster
        this.mLastTopStarId = topStarId
        notifyDataSetChanged()
    }

    fun setListener(listener: OnReloadDataListener?) {
        this.mListener = listener
    }

    /**
     * A null list is ignored, and the previously set tabs stay on screen.
     */
    fun setTabData(tabList: List<SvrStarRankSubTab>?) {
        tabList?.let {
            this.mTabList = it
            notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: RankHeadViewHolder, position: Int) {
        holder.setViews()
    }

    override fun onCreateLayoutHelper() = SingleLayoutHelper()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RankHeadViewHolder {
        val inflate = LayoutInflater.from(parent.context).inflate(
                R.layout.item_ranking_head, parent, false)
        return RankHeadViewHolder(inflate)
    }

    /**
     * The header is always exactly one row, laid out by the SingleLayoutHelper above.
     */
    override fun getItemCount() = 1

    inner class RankHeadViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val mStarPoster: ImageView = itemView.findViewById(R.id.star_poster)
        private val mDateTV: TextView = itemView.findViewById(R.id.date_tv)
        private val mDateSelectLL: LinearLayout = itemView.findViewById(R.id.date_select_ll)
        private val mDateSelectRL: RelativeLayout = itemView.findViewById(R.id.date_select_rl)
        private val mRuleTV: TextView = itemView.findViewById(R.id.rank_rule_tv)

        private val mSubTabRV: RecyclerView = itemView.findViewById(R.id.sub_rank_tab_rv)
        private val mSubTabAdapter:StarSubRankTabAdapter

        /**
         * The sub-tab list and its selection are first read here, when the holder is created. Later
         * calls to setTabData or bindRid rebind through setViews, which passes the new tabs and
         * selection to mSubTabAdapter.
         */
        init {
            DisplayUtils.setRatio(1.4150944f, 0, 1, mStarPoster, itemView.context)
            mSubTabRV.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
            mSubTabAdapter = StarSubRankTabAdapter()
            val indexByRidForSubTab = queryIndexByRidForSubTab()
            mSubTabAdapter.bindSelectPos(indexByRidForSubTab).setData(mTabList)
            mSubTabRV.adapter = mSubTabAdapter
            mSubTabRV.scrollToPosition(indexByRidForSubTab)

            // The intent is built on every click, but the activity starts only when a top star id
            // has been set.
            mStarPoster.setOnClickListener {
                itemView.context.run {
                    val intent = Intent(this, StarDetailActivity::class.java)
                    intent.putExtra("starId", mLastTopStarId)
                    intent.putExtra("click_type", "star_ranking_poster")
                    intent.putExtra("source", "明星排行榜")
                    mLastTopStarId?.let { startActivity(intent) }
                }
            }
        }

        /**
         * Called on every setViews. setOnClickListener replaces the earlier listener, so listeners
         * do not pile up across rebinds.
         */
        private fun initListener() {
            mRuleTV.setOnClickListener{
                PageRouter.instance.openRulePage(mRuleTV.context)
            }
            mDateSelectLL.setOnClickListener{
                val bundle = Bundle()
                bundle.putInt("rid", mRid)
                bundle.putString("selectedTitle", mSelectedDateTitle)
                // The dialog gets the current rid and title so it can mark the current date.
                mDialogCenter?.show(StarDateSelectDialogFragment::class.java,
                        object : BaseDialogFragment.DialogCallback{
                            override fun onDismissed(fragment: BaseDialogFragment?) {
                                val result = fragment?.getResultFromFrag()
                                result?.let {
                                    val rankDate = it as SvrStarRankDate
                                    // Only the TextView changes here, not mSelectedDateTitle. A
                                    // later rebind shows the stored title again unless
                                    // setDateTitleAndPoster is called with the new one.
                                    mDateTV.text = rankDate.title
                                    mListener?.onReloadData(mRid, rankDate.rrid)
                                }
                                // Clearing the result means the next dismissal without a pick does
                                // not trigger a reload with a stale date.
                                fragment?.clearResult()
                            }
                            override fun onShown(fragment: BaseDialogFragment?) { }
                        }, bundle)
            }
            mSubTabAdapter.setListener(object : ItemClickListener<Int> {
                override fun onItemClicked(item: Int) {
                    // Writes the outer adapter's rid without calling notify. The selected index is
                    // only recomputed on the next rebind, and the null rrid means a tab change,
                    // not a date pick.
                    mRid = item
                    mListener?.onReloadData(mRid, null)
                }
            })
        }

        // position of the sub tab matching the current rid, 0 when none matches
        private fun queryIndexByRidForSubTab(): Int {
            // Example: with tab rids [3, 7, 9] and mRid 7, the loop returns 1 at the second tab.
            mTabList.iterator().withIndex().forEach {
                val tab = it.value
                if (tab.rid == mRid){
                    return it.index
                }
            }
            return 0
        }

        fun setViews() {
            // A null or empty URL shows the bundled background instead of starting a Glide load.
            if (TextUtils.isEmpty(mPoster)){
                mStarPoster.setImageResource(R.mipmap.star_rank_bg)
            } else {
                Glide.with(itemView.context).load(mPoster)
                        .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(R.mipmap.star_rank_bg))
                        .into(mStarPoster)
            }
            // The whole date row is hidden, not just emptied, when no title is set.
            if (TextUtils.isEmpty(mSelectedDateTitle)){
                mDateSelectRL.visibility = View.GONE
            } else {
                mDateTV.text = mSelectedDateTitle
                mDateSelectRL.visibility = View.VISIBLE
            }
            // Reapplies the tab list and selection from the current mRid on each rebind.
            mSubTabAdapter.bindSelectPos(queryIndexByRidForSubTab()).setData(mTabList)
            initListener()
        }
    }

    /**
     * rrid is null when the user switched a sub tab, and carries the chosen date's rrid when a
     * date was picked.
     */
    interface OnReloadDataListener{
        fun onReloadData(rid: Int, rrid: Int?)
    }
}
