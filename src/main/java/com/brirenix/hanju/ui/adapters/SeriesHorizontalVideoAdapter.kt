/*
 * Shows one section of a series detail page as a single vlayout row that holds a nested horizontal
 * RecyclerView of behind-the-scenes clips, official previews or recommended short videos, chosen
 * by the type string given at construction. Each setter stores the data for that type and calls
 * notifyDataSetChanged, so the row is rebound. Binding passes the stored list, title and checked
 * position to a SeriesHorizontalVideoDetailAdapter. The holder is an inner class, so it reads this
 * adapter's fields directly, both when it binds and when the more button is clicked.
 */
package com.brirenix.hanju.ui.adapters

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.brirenix.hanju.model.db.bean.HotVideoItem
import com.brirenix.hanju.model2.data.parse.SvrForecast
import com.brirenix.hanju.model2.data.parse.SvrSeriesRecVideoAlbum
import com.brirenix.hanju.tools.click.ClickThrottle
import com.brirenix.hanju.ui.adapters.SeriesViewClickListener
import com.brirenix.hanju.ui.widgets.ScrollCenterLinearLayoutManager
import com.bsy.hz.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import kotlin.math.min

/**
 * 剧集详情页 - 横向视频列表（花絮、预告、推荐短视频）
 */
class SeriesHorizontalVideoAdapter(videoType: String) :
    DelegateAdapter.Adapter<SeriesHorizontalVideoAdapter.SeriesVideoViewHolder>() {

    // 视频类型
    private var mVideoType = videoType
    // 推荐视频数据
    private var mRecVideoAlbum: SvrSeriesRecVideoAlbum? = null
    // 花絮
    private var mTidbitsList: List<HotVideoItem> = ArrayList()
    // 预告
    private var mForecastList: MutableList<SvrForecast> = ArrayList()

    // 选中位置
    private var mCheckedPosition : Int = -1

    /**
     * Read at click time by the more button, so a listener set after the holder was built is still
     * used for that click.
     */
    private var mListener: SeriesViewClickListener? = null

    /**
     * A single-item layout fits a section whose count is never above one.
     */
    override fun onCreateLayoutHelper(): LayoutHelper {
        return SingleLayoutHelper()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeriesVideoViewHolder {
        return SeriesVideoViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.item_recommend_video, parent, false))
    }

    /**
     * The position is not used, because the one row always shows the whole list for its type.
     */
    override fun onBindViewHolder(holder: SeriesVideoViewHolder, position: Int) {
        holder.setViews()
    }

    /**
     * The count is 0 or 1, so the section is hidden while its data is empty: for example, type
     * 官方预告 with five forecasts gives min(1, 5) = 1, and with none it gives 0. An unknown type
     * always gives 0.
     */
    override fun getItemCount(): Int {
        return when {
            TextUtils.equals(mVideoType, "幕后花絮") -> {
                min(1, mTidbitsList.size)
            }
            TextUtils.equals(mVideoType, "官方预告") -> {
                min(1, mForecastList.size)
            }
            TextUtils.equals(mVideoType, "推荐短视频") -> {
                if (!mRecVideoAlbum?.videos.isNullOrEmpty()) {
                    1
                } else 0
            }
            else -> 0
        }
    }

    /**
     * -1 means no item is checked. The value reaches the nested adapter on the next bind.
     */
    fun setCheckedPos(pos: Int) {
        mCheckedPosition = pos
        notifyDataSetChanged()
    }



    /**
     * 设置预告数据
     */
    fun setForecastData(list: List<SvrForecast>?, isPreview: Boolean?) {
        // Only true stores the list. False or null empties it, which removes the preview row. True
        // with a null list keeps the previous forecasts.
        if (isPreview == true) {
            list?.let {
                // toMutableList stores a copy, so a later clear() never changes the caller's list.
                mForecastList = it.toMutableList()
            }
        } else {
            mForecastList.clear()
        }
        notifyDataSetChanged()
    }

    /**
     * 设置事件监听
     */
    fun setListener(listener: SeriesViewClickListener?) {
        mListener = listener
        notifyDataSetChanged()
    }

    /**
     * 设置推荐视频数据
     */
    fun setRecommendVideoData(
        recVideoAlbum: SvrSeriesRecVideoAlbum?,
        listener: SeriesViewClickListener?
    ) {
        // This also replaces the listener, so passing null here drops any listener given through
        // setListener.
        mRecVideoAlbum = recVideoAlbum
        mListener = listener
        notifyDataSetChanged()
    }

    /**
     * 设置花絮数据
     */
    fun setTidbitsData(list: List<HotVideoItem>?) {
        // A null list keeps the previous clips. A non-null list is stored by reference, not
        // copied.
        list?.let {
            mTidbitsList = it
        }
        notifyDataSetChanged()
    }

    inner class SeriesVideoViewHolder(itemView:View) : RecyclerView.ViewHolder(itemView) {

        private val mRecommendTitleTV : TextView = itemView.findViewById(R.id.recommend_title_tv)
        private val mRecommendMoreLL : LinearLayout = itemView.findViewById(R.id.recommend_more_ll)
        private val mRecommendRV : RecyclerView = itemView.findViewById(R.id.recommend_rv)
        private val mManager: ScrollCenterLinearLayoutManager =
            ScrollCenterLinearLayoutManager(mRecommendRV.context, RecyclerView.HORIZONTAL, false)
        private val mAdapter: SeriesHorizontalVideoDetailAdapter = SeriesHorizontalVideoDetailAdapter(mVideoType)

        init {
            mRecommendRV.layoutManager = mManager
            mRecommendRV.adapter = mAdapter
            ViewCompat.setNestedScrollingEnabled(mRecommendRV,false)

            mRecommendMoreLL.setOnClickListener(object: View.OnClickListener{
                @SensorsDataInstrumented
                override fun onClick(v: View?) {
                    // 同一类型 500ms 内的重复点击不响应
                    val isClickAllowed = ClickThrottle.getInstance().isAllowed(
                        "recommend_more$mVideoType",
                        500
                    )
                    // The throttle key includes the type, so each section's button is throttled on
                    // its own.
                    if (isClickAllowed) {
                        if (TextUtils.equals(mVideoType, "推荐短视频")) {
                            // 推荐短视频
                            mListener?.onShowDialogFragment(21, mRecVideoAlbum)
                        } else {
                            // 花絮、预告
                            mListener?.onShowDialogFragment(2, mVideoType)
                        }
                    }
                    // Tracking runs on every click, including clicks the throttle rejects.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
            })

            // This runs once per holder, so the nested adapter keeps the listener that was set
            // when the holder was created.
            mAdapter.setListener(mListener)
        }

        fun setViews() {
            // Any type other than the two named here falls to the recommended branch, though
            // getItemCount gives such types no row.
            if (TextUtils.equals(mVideoType, "幕后花絮")) {
                // 花絮
                mRecommendTitleTV.text = mVideoType
                mAdapter.setTidbitsData(mTidbitsList)
            } else if (TextUtils.equals(mVideoType, "官方预告")) {
                // 预告
                mRecommendTitleTV.text = mVideoType
                mAdapter.setForecastData(mForecastList)
            } else {
                // 推荐视频
                val title = mRecVideoAlbum?.title ?: ""
                // A missing album or a missing title gives an empty heading.
                mRecommendTitleTV.text = title
                mAdapter.setRecommendVideoData(mRecVideoAlbum)
            }

            mAdapter.setCheckedPos(mCheckedPosition)
            // Scrolling happens only when an item is checked, centring that item in the horizontal
            // list.
            if (mCheckedPosition != -1) {
                mManager.smoothScrollToPositionToCenter(mRecommendRV, mCheckedPosition)
            }
        }
    }
}
