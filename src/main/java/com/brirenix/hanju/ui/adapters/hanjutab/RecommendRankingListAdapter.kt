/*
 * Renders one recommendation block as a single vlayout item: a horizontal strip of ranking tabs, a
 * horizontal list of series, and a "more" link. The outer adapter owns the tab list, series list
 * and block identifiers, and the inner view holder reads them directly. Callers set tabs with
 * setTabData and then series with setRankingList, whose notifyDataSetChanged makes the holder
 * rebuild both lists in setViews. A tab click records the chosen ranking and forwards it to the
 * registered listener. The next rebind then scrolls the series list back to the start.
 */
package com.brirenix.hanju.ui.adapters.hanjutab

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.brirenix.hanju.scene.BlockSceneHelper
import com.brirenix.hanju.model.db.SeriesView2
import com.brirenix.hanju.module.displayStat.TwinsDisplayStatModule
import com.brirenix.hanju.seriesRank.NewSeriesRankActivity2
import com.brirenix.hanju.seriesRank.model.bean.SeriesRankReg
import com.brirenix.hanju.ui.adapters.ItemClickListener
import com.brirenix.hanju.ui.adapters.ItemClickListener2
import com.brirenix.hanju.ui.view.DisplayStatView2
import com.brirenix.hanju.ui.widgets.HorizontalRecyclerView
import com.brirenix.hanju.ui.widgets.ScrollCenterLinearLayoutManager
import com.ralmeza.common.base.stat.EventTracker
import com.bsy.hz.R

/**
 * Declared as DelegateAdapter.Adapter, so it sits among other vlayout delegates.
 * onCreateLayoutHelper returns a SingleLayoutHelper, so the block takes the whole row.
 */
class RecommendRankingListAdapter : DelegateAdapter.Adapter<RecommendRankingListAdapter.RankingViewHolder>() {

    inner class RankingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mTabRV = itemView.findViewById<HorizontalRecyclerView>(R.id.ranking_list_tab_rv)
        private val mTabManager = ScrollCenterLinearLayoutManager(mTabRV.context, RecyclerView.HORIZONTAL, false)
        private val mTabAdapter = RankingListTabAdapter()

        private val mRankingListRV = itemView.findViewById<HorizontalRecyclerView>(R.id.ranking_list_rv)
        private val mRankingListAdapter = RankingListAdapter()

        private val mMoreLL = itemView.findViewById<LinearLayout>(R.id.more_ranking_list_ll)
        private val mDisplayStatView2 = itemView.findViewById<DisplayStatView2>(R.id.display_stat_view2)

        /**
         * These hold the ids of the selected tab. Only mRid is read later, when it is passed to
         * the "more" screen.
         */
        private var mGid = -1
        private var mRid = -1

        /**
         * A tab click sets this flag. The next setViews consumes it once, so ordinary rebinds keep
         * the current scroll offset.
         */
        private var mScrollToTop = false

        init {
            mTabRV.layoutManager = mTabManager
            mTabRV.adapter = mTabAdapter
            // The first tab is the default selection. This needs mTabList to be non-empty when the
            // holder is built, which holds because getItemCount returns 0 for an empty tab list.
            mGid = mTabList[0].gid
            mRid = mTabList[0].rid
            mRankingListRV.layoutManager = LinearLayoutManager(mRankingListRV.context, RecyclerView.HORIZONTAL, false)
            mRankingListRV.adapter = mRankingListAdapter
            // Block position, scene, id and click callback are copied into the inner adapter only
            // once, here. Bind calls made after the holder exists do not reach it.
            mRankingListAdapter.bindBlocksPos(mBlocksPos).bindBlockScene(mBlockScene).bindBlockId(mBlockId)
            mRankingListAdapter.setItemClickCallback(mItemClickCallback)

            initListener()
        }

        private fun initListener() {
            mTabAdapter.setTabListener(object : ItemClickListener<Int> {
                override fun onItemClicked(pos: Int) {
                    mScrollToTop = true
                    // The clicked tab is scrolled to the centre of the strip before the new
                    // selection is stored.
                    mTabManager.smoothScrollToPositionToCenter(mTabRV, pos)
                    val ranking = mTabList[pos]
                    mGid = ranking.gid
                    mRid = ranking.rid
                    // The outer adapter does not reload series itself. The listener's follow-up
                    // call to setRankingList triggers the rebind that applies mScrollToTop.
                    mListener?.onItemClicked(ranking)
                }
            })
            mDisplayStatView2.heightRate = 0.9f
            // Display statistics start when the view reports itself visible and stop when it
            // becomes invisible. Nothing happens until setDisplayStatModule has been called.
            mDisplayStatView2.setListener(object : DisplayStatView2.VisibilityListener {
                override fun onInvisible() {
                    mDisplayStatModule?.stopStat()
                }

                override fun onVisible() {
                    mDisplayStatModule?.startStat()
                }

            })
        }


        fun setViews() {
            // Both inner adapters are refilled from the outer adapter's shared lists on every
            // bind.
            mTabAdapter.setTabData(mTabList)
            mRankingListAdapter.setData(mRankingList)
            if(mScrollToTop) {
                mScrollToTop = false
                mRankingListRV.scrollToPosition(0)
            }
            // The click listener is replaced on each bind. It reads mRid when clicked, so the
            // ranking screen opens for the tab selected at that moment.
            mMoreLL.setOnClickListener {
                val intent = Intent(mMoreLL.context, NewSeriesRankActivity2::class.java)
                intent.putExtra("rid", mRid)
                mMoreLL.context.startActivity(intent)
                // report the "more" click only for blocks that have a known scene
                val scene = BlockSceneHelper.getSceneName(mBlockScene)
                // Both values may be null: mBlocksPos when bindBlocksPos got null, and scene when
                // no name is found for mBlockScene.
                if (null != mBlocksPos && null != scene) {
                    val eventMap = HashMap<String, String>()
                    eventMap.put("position", mBlocksPos.toString())
                    eventMap.put("type", "排行榜")
                    EventTracker.track(mMoreLL.context, scene, eventMap)
                }
            }
        }
    }

    /**
     * These lists are refilled in place and read by the inner view holder, so the same list
     * objects stay shared.
     */
    private var mTabList = mutableListOf<SeriesRankReg>()
    private var mRankingList = mutableListOf<SeriesView2>()
    private var mListener: ItemClickListener<SeriesRankReg>? = null
    private var mBlockId = -1
    /**
     * This stays null until bindBlockScene is called.
     */
    private var mBlockScene: Int? = null
    private var mBlocksPos: Int? = null
    private var mDisplayStatModule: TwinsDisplayStatModule? = null
    private var mItemClickCallback: ItemClickListener2<Any>? = null

    fun bindBlockId(mid: Int): RecommendRankingListAdapter {
        mBlockId = mid
        return this
    }

    fun bindBlockScene(blockScene: Int): RecommendRankingListAdapter {
        mBlockScene = blockScene
        return this
    }

    fun bindBlocksPos(pos: Int?): RecommendRankingListAdapter {
        mBlocksPos = pos
        return this
    }

    fun setDisplayStatModule(displayStatModule: TwinsDisplayStatModule) {
        mDisplayStatModule = displayStatModule
    }

    fun setItemClickCallback(callback: ItemClickListener2<Any>) {
        mItemClickCallback = callback
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return SingleLayoutHelper()
    }

    // the whole ranking block is shown as a single item, and only when there are tabs
    override fun getItemCount(): Int {
        return if (mTabList.isEmpty()) 0 else 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RankingViewHolder {
        val v: View = LayoutInflater.from(parent.context).inflate(R.layout.item_recommend_series_ranking_list,
                parent, false)
        return RankingViewHolder(v)
    }

    override fun onBindViewHolder(holder: RankingViewHolder, position: Int) {
        holder.setViews()
    }

    /**
     * A null or empty list leaves no tabs, so getItemCount drops to 0. This does not notify, so
     * setRankingList must follow for the change to show.
     */
    fun setTabData(tabs: List<SeriesRankReg>?): RecommendRankingListAdapter {
        mTabList.clear()
        if (!tabs.isNullOrEmpty()) {
            mTabList.addAll(tabs)
        }
        return this
    }

    /**
     * The items are stored as SeriesView2. Null or empty input clears the list, and the full
     * notify rebinds the single item.
     */
    fun <T : SeriesView2> setRankingList(seriesList: List<T>?) {
        mRankingList.clear()
        if (!seriesList.isNullOrEmpty()) {
            mRankingList.addAll(seriesList)
        }
        notifyDataSetChanged()
    }

    fun setRankingTabListener(listener: ItemClickListener<SeriesRankReg>?) {
        mListener = listener
    }
}
