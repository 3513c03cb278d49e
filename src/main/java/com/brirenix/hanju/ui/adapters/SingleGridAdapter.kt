/*
 * Abstract adapter for one block of series tiles. Subclasses set the item cap (maxSize), the image
 * style (getImageType) and extra sizing of the image view (adjustView). setData copies a list,
 * getItemCount caps how many entries are shown, and each GridViewHolder lets its base class bind
 * the views. The holder reads the block id, source and image type from the enclosing adapter.
 * After the base class handles a click stat in onStatEvent, the adapter's listener receives the
 * series and a one-based position.
 */
package com.brirenix.hanju.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.model.db.SeriesView2
import com.brirenix.hanju.ui.adapters.ItemClickListener2
import com.brirenix.hanju.ui.adapters.hanjutab.BaseRecommendHanjuSeriesViewHolder
import com.bsy.hz.R

/**
 * 单列表布局,根据imageType决定图片样式
 */
abstract class SingleGridAdapter : RecyclerView.Adapter<SingleGridAdapter.GridViewHolder>() {
    /**
     * Stays -1 until bindBlockId is called, and the holders report it as their block id.
     */
    private var mBlockId = -1
    private val mSeriesList = mutableListOf<SeriesView2>()
    private var mItemClickListener: ItemClickListener2<Any>? = null
    private var mSource = ""

    fun bindBlockId(mid: Int) {
        mBlockId = mid
    }

    override fun getItemCount(): Int {
        // Example: with maxSize 4 and 6 series, 4 items are shown; with 3 series, 3 are shown.
        // Entries past the cap stay in the list but are never bound.
        return maxSize().coerceAtMost(mSeriesList.size)
    }

    abstract fun maxSize(): Int

    abstract fun adjustView(view: View)

    fun setClickListener(listener: ItemClickListener2<Any>?) {
        mItemClickListener = listener
    }

    /**
     * Copies the entries, so later changes to the passed list itself do not show up here until
     * setData is called again.
     */
    fun setData(list: List<SeriesView2>) {
        mSeriesList.clear()
        if (list.isNotEmpty()) {
            mSeriesList.addAll(list)
        }
        notifyDataSetChanged()
    }

    fun setSource(source: String) {
        mSource = source
    }

    abstract fun getImageType(): Int

    override fun onBindViewHolder(holder: GridViewHolder, position: Int) {
        holder.setViews(mSeriesList[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GridViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_recommend_tile, parent, false)
        return GridViewHolder(v)
    }

    inner class GridViewHolder(itemView: View) : BaseRecommendHanjuSeriesViewHolder(itemView) {
        override fun getSource(): String {
            return mSource
        }

        override fun getBlockId(): Int {
            return mBlockId
        }

        override fun initView() {
            mSeriesIV = itemView.findViewById(R.id.series_iv)
            mUpdateTV = itemView.findViewById(R.id.update_tv)
            mRankTV = itemView.findViewById(R.id.rank_tv)
            mMovieRankTV = itemView.findViewById(R.id.series_movie_rank_tv)
            mMovieRankRL = itemView.findViewById(R.id.series_movie_rank_rl)
            mNewIV = itemView.findViewById(R.id.new_iv)
            mLivingIV = itemView.findViewById(R.id.live_ing_iv)
            mSeriesNameTV = itemView.findViewById(R.id.name_tv)
            mSubtitleOrIntro = itemView.findViewById(R.id.subtitle_or_intro_tv)
            // Animated images are turned on for every tile, and the image style comes from the
            // subclass through getImageType.
            mShowGif = true
            mSeriesImageType = getImageType()
        }

        override fun initShowGrade() {
            mShowGrade = false
        }

        override fun showSubTitle(): Boolean {
            // The subtitle or intro line is shown only by adapters whose cap is exactly 4.
            return maxSize() == 4
        }

        /**
         * The base measurement runs first and the subclass adjusts afterwards. This relies on
         * initView having already set mSeriesIV.
         */
        override fun measureSeriesIV() {
            super.measureSeriesIV()
            adjustView(mSeriesIV!!)
        }

        override fun onStatEvent(pos: Int) {
            super.onStatEvent(pos)
            // The position is shifted to be one-based, so the first tile (pos 0) is reported as 1.
            mItemClickListener?.onItemClick(mSeriesList[pos], pos + 1)
        }
    }
}
