/*
 * Shows the series found by a search as one vertical block inside a vlayout DelegateAdapter, each
 * row with poster, score, memo, crew and buttons to follow or play. Items come in through setData
 * or setPageItems, which replace the list, or appendPageItems, which adds to it, and each of these
 * refreshes the whole block. In mode 0 only the first three rows are shown. Binding a row looks
 * the series up in the app's Room favorites table to choose the follow label. Each click passes a
 * 1000 ms throttle, sends a "search_result_click" event with the source and keyword from
 * setSourceAndSearchWord, then hands the item to the listener.
 */
package com.brirenix.hanju.search.adapter

import android.annotation.SuppressLint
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
import com.brirenix.hanju.app.MyApplication
import com.brirenix.hanju.common.ImageUrlHelper
import com.brirenix.hanju.module.vip.VipUtil
import com.brirenix.hanju.model.db.SeriesView2
import com.brirenix.hanju.model2.data.entity.dao.SeriesDao
import com.brirenix.hanju.model2.tools.page.IPagePresenter
import com.brirenix.hanju.tools.click.ClickThrottle
import com.brirenix.hanju.report.event.EventBuilder
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.search.listener.OnSearchResultClickListener
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

class SearchSeriesAdapter(mType: Int) : DelegateAdapter.Adapter<SearchSeriesAdapter.SeriesViewHolder>(),
    IPagePresenter<SeriesView2> {

    /**
     * After setData or setPageItems this holds the caller's own list object, not a copy, so
     * appendPageItems and clear() change that same list.
     */
    private var mList = mutableListOf<SeriesView2>()
    private var mSeriesViewClickListener: OnSearchResultClickListener? = null
    // 0 时最多显示三条，2 时上报 "影视" 标签
    private var mType = 0
    private var mSource: String = ""
    private var mSearchWord = ""

    init {
        // The constructor parameter shadows the field, so this stores it explicitly. 0 caps the
        // rows at three, and 2 tags events with the "影视" tab; any other value uses "综合".
        this.mType = mType
    }

    //神策埋点  点击查询结果
    private fun SSDClickSearchResult(index: Int,tab: String,optionArea: String){
        val event = EventBuilder.create("search_result_click")
        event.put("source",mSource)
        event.put("keyword", mSearchWord)
        // The index gets the "剧集" prefix, so the third row is reported as "剧集3".
        event.put("index","剧集"+index)
        event.put("tab",tab)
        event.put("action_area",optionArea)
        event.send()
    }

    override fun appendPageItems(items: MutableList<SeriesView2>) {
        mList.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * In mode 0, five items give 3 rows and two items give 2; in other modes every item is a row.
     */
    override fun getItemCount(): Int = if (mType == 0) {
        3.coerceAtMost(mList.size)
    } else {
        mList.size
    }

    /**
     * 获取可见的剧名
     *
     * @param seriesStartPos 剧集开始位置
     * @param firstVisiblePos 第一个可见位置
     * @param lastVisiblePos 最后一个可见位置
     */
    fun getVisibleSeriesList(seriesStartPos: Int, firstVisiblePos: Int, lastVisiblePos: Int): List<String>? {
        // A position of -1 counts as unknown, and the result is null rather than an empty list.
        if (seriesStartPos == -1 || firstVisiblePos == -1 || lastVisiblePos == -1) {
            return null
        }
        val realshowlist = mutableListOf<String>()
        for (i in firstVisiblePos..lastVisiblePos) {
            // Positions count across the whole DelegateAdapter, so only those inside this block's
            // range are mapped back into mList. With start 4, visible 2..6 and itemCount 3, i = 4,
            // 5 and 6 read mList[0..2]. Using itemCount keeps rows hidden by mode 0 out of the
            // result, and null names become "".
            if (i in seriesStartPos until (seriesStartPos + itemCount)) {
                realshowlist.add(mList[i - seriesStartPos].name ?: "")
            }
        }
        return realshowlist
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        val layoutHelper = LinearLayoutHelper()
        val marginTop = DimenUtils.getDimension(R.dimen.px30_750).toInt()
        val marginBottom = DimenUtils.getDimension(R.dimen.px10_750).toInt()
        val marginSides = DimenUtils.getDimension(R.dimen.px25_750).toInt()
        // The bottom margin is negative, so the next block is pulled up by the px10 dimension
        // instead of being pushed down.
        layoutHelper.setMargin(marginSides, marginTop, marginSides, -marginBottom)
        return layoutHelper
    }

    fun setData(list: MutableList<SeriesView2>?) {
        // A null or empty argument empties the current list in place instead of taking the new
        // reference.
        if (list == null || list.isEmpty()) {
            mList.clear()
        } else {
            mList = list
        }
        notifyDataSetChanged()
    }

    override fun setPageItems(items: MutableList<SeriesView2>) {
        mList = items
        notifyDataSetChanged()
    }

    fun setSeriesViewClickListener(listener: OnSearchResultClickListener?) {
        mSeriesViewClickListener = listener
    }

    fun setSourceAndSearchWord(source: String,searchWord: String){
        mSource = source
        mSearchWord = searchWord
    }

    override fun onBindViewHolder(holder: SeriesViewHolder, position: Int) {
        holder.setViews(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeriesViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_search_series_layout, parent, false)
        return SeriesViewHolder(view)
    }

    inner class SeriesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mSeriesIV: ImageView = itemView.findViewById(R.id.search_series_iv)
        private val mPreviewIV: ImageView = itemView.findViewById(R.id.search_preview_iv)
        private val mSeriesNameTV: TextView = itemView.findViewById(R.id.search_series_name_tv)
        private val mSeriesGradeTV: TextView = itemView.findViewById(R.id.search_series_grade_tv)
        private val mSeriesInfoTV: TextView = itemView.findViewById(R.id.search_series_info_tv)
        private val mSeriesActorTV: TextView = itemView.findViewById(R.id.search_series_actor_tv)
        private val mSeriesPlayLL: LinearLayout = itemView.findViewById(R.id.search_series_play_ll)
        private val mSeriesCollectLL: LinearLayout = itemView.findViewById(R.id.search_series_collect_ll)
        private val mSeriesCollectIV: ImageView = itemView.findViewById(R.id.search_series_collect_iv)
        private val mSeriesCollectTV: TextView = itemView.findViewById(R.id.search_series_collect_tv)

        @SuppressLint("SetTextI18n")
        fun setViews(position: Int) {
            // Indexing mList directly is valid because itemCount is never larger than mList.size.
            val item = mList[position]
            Glide.with(mSeriesIV.context)
                .load(ImageUrlHelper.getUrl(item.image, 1))
                .apply(
                    RequestOptions()
                        .transform(
                            CenterCrop(),
                            RoundedCorners(DimenUtils.getDimension(R.dimen.px10_750).toInt())
                        )
                )
                .into(mSeriesIV)
            mSeriesNameTV.text = item.name
            // The rank is stored times ten, so 85 is shown as "8.5".
            mSeriesGradeTV.text = "${item.rank / 10.0}"
            mSeriesInfoTV.text = item.searchMemo
            mSeriesActorTV.text = item.crew
            mPreviewIV.visibility = if (ImageUrlHelper.hasPreview(item)) View.VISIBLE else View.GONE
            // VIP users do not get the play button.
            mSeriesPlayLL.visibility = if (VipUtil.isVip()) View.GONE else View.VISIBLE
            // This Room query runs on every bind. A null sid is looked up as "", and any record
            // found shows the followed state.
            val followed = MyApplication.getAppRoomDB().getFavoriteSeriesDao().findBySid(item.sid ?: "")
            setCollectState(followed != null)
            mSeriesCollectLL.visibility = View.VISIBLE

            if (VipUtil.isVip()) {
                // With the play button gone, the follow button's left margin is set to zero. The
                // cast assumes its parent is a RelativeLayout.
                val lp = mSeriesCollectLL.layoutParams as RelativeLayout.LayoutParams
                lp.leftMargin = 0
                mSeriesCollectLL.layoutParams = lp
            }
            //点击追剧
            mSeriesCollectLL.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Each button passes its own throttle key, so rapid taps on one button are
                    // limited separately from the other buttons.
                    if (ClickThrottle.getInstance().isAllowed("search_series_click_collect", 1000)) {
                        // The position is captured when the row is bound, and +1 turns it into the
                        // 1-based index used in the event.
                        if (mType == 2) {
                            SSDClickSearchResult(position+1,"影视","追剧")
                        } else {
                            SSDClickSearchResult(position+1,"综合","追剧")
                        }
                        // The item is saved through SeriesDao before the listener hears about the
                        // follow tap.
                        SeriesDao.save(item)
                        mSeriesViewClickListener?.onSeriesViewCollectionClick(item)
                    }
                }
            })

            //点击item进入详情
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (ClickThrottle.getInstance().isAllowed("search_series_click_detail", 1000)) {
                        if (mType == 2) {
                            SSDClickSearchResult(position+1,"影视","点击剧集")
                        } else {
                            SSDClickSearchResult(position+1,"综合","点击剧集")
                        }
                        mSeriesViewClickListener?.onSeriesViewClick(item)
                    }
                }
            })

            //点击播放
            mSeriesPlayLL.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (ClickThrottle.getInstance().isAllowed("search_series_click_play", 1000)) {
                        if (mType == 2) {
                            SSDClickSearchResult(position+1,"影视","点击播放")
                        } else {
                            SSDClickSearchResult(position+1,"综合","点击播放")
                        }
                        SeriesDao.save(item)
                        fun run() {
                            mSeriesViewClickListener?.onSeriesViewPlayClick(item)
                        }
                        // Posting the listener call defers the play handling until the current
                        // click dispatch has returned, through the button's message queue.
                        mSeriesPlayLL.post(Runnable { run() })
                    }
                }
            })
        }

        /**
         * Picks the matching text and icon pair, either followed or not yet followed, from string
         * and mipmap resources.
         */
        private fun setCollectState(isCollect: Boolean) {
            if (isCollect) {
                mSeriesCollectTV.text = DimenUtils.getString(R.string.search_series_collected)
                mSeriesCollectIV.setImageResource(R.mipmap.search_series_collected_icon)
            } else {
                mSeriesCollectTV.text = DimenUtils.getString(R.string.search_series_collect)
                mSeriesCollectIV.setImageResource(R.mipmap.search_series_collect_icon)
            }
        }
    }
}
