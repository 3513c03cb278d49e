/*
 * Shows up to six series tiles as a two-column grid inside a vlayout DelegateAdapter. setData
 * replaces the list, clears the visibility tracking and redraws the grid. Each holder binds a
 * series through the base class's setViews, then hooks a DisplayStatView2 listener that adds the
 * series to the adapter-wide visible list. The stat module starts once every shown tile is visible
 * and stops as soon as any tile hides. Stat events are forwarded to the item click callback
 * together with the series at that position.
 */
package com.brirenix.hanju.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.brirenix.hanju.common.DisplayUtils
import com.brirenix.hanju.scene.BlockSceneHelper
import com.brirenix.hanju.model.db.SeriesView2
import com.brirenix.hanju.module.displayStat.TwinsDisplayStatModule
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.ui.adapters.ItemClickListener2
import com.brirenix.hanju.ui.adapters.hanjutab.BaseRecommendHanjuSeriesViewHolder
import com.brirenix.hanju.ui.view.DisplayStatView2
import com.bsy.hz.R

class RecommendSeriesGroupAdapter1 : DelegateAdapter.Adapter<RecommendSeriesGroupAdapter1.SeriesGroup1ViewHolder>() {
    /**
     * Backing list, owned and copied into by setData; only its first getItemCount entries are ever
     * bound.
     */
    private var mList = ArrayList<SeriesView2>()

    private var mDisplayStatModule: TwinsDisplayStatModule? = null
    private var mItemClickCallback: ItemClickListener2<Any>? = null
    private var mBlockScene: Int = 0

    /**
     * Series currently reported visible, shared by all holders of this adapter; it never holds
     * duplicates and is cleared on every setData.
     */
    private var mViewHolderVisibleList: MutableList<Any> = ArrayList()

    /**
     * Stays -1 until bindBlockId is called; holders report it through getBlockId.
     */
    private var mBlockId = -1

    private val mSpanCount = 2

    /**
     * Caps the grid at six tiles, so 10 series show 6 and 3 series show 3.
     */
    override fun getItemCount() = 6.coerceAtMost(mList.size)

    override fun onCreateLayoutHelper(): LayoutHelper {
        val layoutHelper = GridLayoutHelper(mSpanCount)
        layoutHelper.setHGap(DimenUtils.getDimension(R.dimen.px15_750).toInt())
        layoutHelper.marginLeft = DimenUtils.getDimension(R.dimen.px24_750).toInt()
        layoutHelper.marginRight = DimenUtils.getDimension(R.dimen.px24_750).toInt()
        layoutHelper.marginBottom = DimenUtils.getDimension(R.dimen.px40_750).toInt()
        layoutHelper.setAutoExpand(false)
        return layoutHelper
    }

    fun setBlockScene(blockScene:Int){
        mBlockScene = blockScene
    }

    /**
     * A null or empty list leaves the adapter empty. The visible list is cleared first so that
     * entries for old series don't count toward the new set.
     */
    fun setData(list: List<SeriesView2>?){
        mViewHolderVisibleList.clear()
        mList.clear()
        if (!list.isNullOrEmpty()){
            mList.addAll(list)
        }
        notifyDataSetChanged()
    }

    fun setDisplayStatModule(displayStatModule: TwinsDisplayStatModule?){
        mDisplayStatModule = displayStatModule
    }

    fun setItemClickCallback(callback: ItemClickListener2<Any>?){
        mItemClickCallback = callback
    }

    override fun onBindViewHolder(holder: SeriesGroup1ViewHolder, position: Int) {
        holder.setViews(mList[position],position)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeriesGroup1ViewHolder {
        return SeriesGroup1ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_recommend_tile, parent, false))

    }

    fun bindBlockId(mid:Int){
        mBlockId  = mid
    }

    inner class SeriesGroup1ViewHolder(itemView: View) : BaseRecommendHanjuSeriesViewHolder(itemView) {

        private lateinit var mDisplayStateView: DisplayStatView2

        override fun initView(){
            mSeriesIV = itemView.findViewById<View>(R.id.series_iv) as ImageView
            mUpdateTV = itemView.findViewById<View>(R.id.update_tv) as TextView
            mRankTV = itemView.findViewById<View>(R.id.rank_tv) as TextView

            mMovieRankTV = itemView.findViewById<View>(R.id.series_movie_rank_tv) as TextView
            mMovieRankRL = itemView.findViewById<View>(R.id.series_movie_rank_rl) as RelativeLayout

            mNewIV = itemView.findViewById<View>(R.id.new_iv) as ImageView
            mLivingIV = itemView.findViewById<View>(R.id.live_ing_iv) as ImageView

            mSeriesNameTV = itemView.findViewById<View>(R.id.name_tv) as TextView
            mDisplayStateView = itemView.findViewById<View>(R.id.display_stat_view2) as DisplayStatView2
            mSubtitleOrIntro = itemView.findViewById<View>(R.id.subtitle_or_intro_tv) as TextView

            // Image type 2 matches what RecommendSeriesGroupAdapter2 returns from
            // getItemImageType.
            this.mShowGif = true
            this.mSeriesImageType = 2
        }

        override fun measureSeriesIV(){
            super.measureSeriesIV()
            // Width is one horizontal gap plus two px24 dimensions, the same values the layout
            // helper uses for hGap and the side margins, passed with span count 2.
            var width = (DimenUtils.getDimension(R.dimen.px15_750) + DimenUtils.getDimension(R.dimen.px24_750) * 2).toInt()
            DisplayUtils.adjustImageSize(1.78125f, width, 2, mSeriesIV, mSeriesIV?.context)
        }


        override fun initShowGrade() {
            mShowGrade = false
        }

        override fun showSubTitle():Boolean{
            return true
        }

        override fun getSource():String{
            return BlockSceneHelper.toSource(mBlockScene)
        }

        /**
         * Vertical spacing is done with a top margin instead of a grid gap. Positions 0 and 1 form
         * the first row and get 0, while position 2 onward gets px40.
         */
        override fun setItemMarginTopReplaceVGap(pos: Int){
            super.setItemMarginTopReplaceVGap(pos)
            val layoutParams = itemView.layoutParams
            if (layoutParams is ViewGroup.MarginLayoutParams){
                if (pos >= mSpanCount){
                    layoutParams.topMargin = DimenUtils.getDimension(R.dimen.px40_750).toInt()
                } else{
                    layoutParams.topMargin = 0
                }
                itemView.layoutParams = layoutParams
            }
        }

        override fun getBlockId(): Int {
            return mBlockId
        }

        override fun setViews(seriesView: SeriesView2, pos: Int) {
            super.setViews(seriesView, pos)
            mDisplayStateView.heightRate = 0.9f
            // The listener is replaced on every bind, so a recycled holder reports only its
            // current series.
            mDisplayStateView.setListener(object:DisplayStatView2.VisibilityListener{
                override fun onVisible() {
                    // With four tiles, the fourth distinct series to become visible triggers
                    // startStat. Repeat onVisible calls for the same series are ignored by the
                    // contains check.
                    if (mViewHolderVisibleList.size < itemCount && !mViewHolderVisibleList.contains(seriesView)){
                        mViewHolderVisibleList.add(seriesView)
                        if (mViewHolderVisibleList.size == itemCount){
                            //可见的
                            mDisplayStatModule?.startStat()
                        }
                    }
                }

                // Any single tile hiding stops the stat and drops that series, so all tiles must
                // be visible again before it restarts.
                override fun onInvisible() {
                    mDisplayStatModule?.stopStat()
                    mViewHolderVisibleList.remove(seriesView)
                }

            });
        }

        override fun onStatEvent(pos: Int) {
            super.onStatEvent(pos)
            mItemClickCallback?.onItemClick(mList[pos],pos)
        }

    }

}
