/*
 * Supplies the star rows of a vlayout-based search results list. Its data is one list that setData
 * or the paging callbacks replace or extend, each followed by a full rebind. When mType is 0, at
 * most two stars show; otherwise every star shows. Each row shows a circular thumbnail, the name
 * and a formatted fan count, and hides its join button once the star is followed. Join clicks go
 * to the registered listener and row clicks open StarDetailActivity; both send a
 * search_result_click event using the source and keyword set earlier.
 */
package com.brirenix.hanju.search.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.brirenix.hanju.tools.click.ClickThrottle
import com.brirenix.hanju.model2.data.entity.follow.StarFollowHelper
import com.brirenix.hanju.model2.data.parse.SvrStar
import com.brirenix.hanju.model2.tools.page.IPagePresenter
import com.brirenix.hanju.search.listener.OnSearchResultClickListener
import com.brirenix.hanju.report.event.EventBuilder
import com.brirenix.hanju.tv_library.common.NumberFormatter
import com.brirenix.hanju.ui.activity.StarDetailActivity
import com.brirenix.hanju.utils.res.ResUtil
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import java.util.ArrayList

import kotlin.math.min

class SearchStarAdapter(private var mType: Int) : DelegateAdapter.Adapter<SearchStarAdapter.StarViewHolder>(), IPagePresenter<SvrStar> {

    /**
     * Read only when a click event is sent, so setSourceAndSearchWord needs no rebind.
     */
    private var mSource = ""
    private var mSearchWord = ""
    private var mStarList: MutableList<SvrStar> = arrayListOf()
    private var mFollowClickListener: OnSearchResultClickListener? = null

    fun setStarFollowClickListener(listener: OnSearchResultClickListener?) {
        mFollowClickListener = listener
        notifyDataSetChanged()
    }

    /**
     * A null or empty list empties the current list in place; any other list is kept by reference,
     * so later appends add to the caller's list.
     */
    fun setData(list: ArrayList<SvrStar>?) {
        if (list == null || list.isEmpty()) {
            mStarList.clear()
        } else {
            mStarList = list
        }
        notifyDataSetChanged()
    }

    /**
     * Adds to whichever list setData or setPageItems last stored.
     */
    override fun appendPageItems(items: MutableList<SvrStar>) {
        mStarList.addAll(items)
        notifyDataSetChanged()
    }

    override fun setPageItems(items: MutableList<SvrStar>) {
        mStarList = items
        notifyDataSetChanged()
    }

    fun setSourceAndSearchWord(source: String, searchWord: String) {
        mSource = source
        mSearchWord = searchWord
    }

    override fun onBindViewHolder(holder: StarViewHolder, position: Int) {
        holder.setViews(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StarViewHolder {
        return StarViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_search_star_layout, parent, false))
    }

    /**
     * Type 0 shows a short preview: 5 stars give 2 rows and 1 star gives 1 row. Other types show
     * the whole list.
     */
    override fun getItemCount(): Int = if (mType == 0) {
        min(2, mStarList.size)
    } else {
        mStarList.size
    }

    /**
     * One vertical linear section, with left and right margins of px25_750 and top and bottom
     * margins of px10_750.
     */
    override fun onCreateLayoutHelper(): LayoutHelper {
        val linearLayoutHelper = LinearLayoutHelper()
        val paddingTB = ResUtil.getDimen(R.dimen.px10_750).toInt()
        val paddingLR = ResUtil.getDimen(R.dimen.px25_750).toInt()
        linearLayoutHelper.setMargin(paddingLR, paddingTB, paddingLR, paddingTB)
        return linearLayoutHelper
    }

    /**
     * 神策埋点搜索结果页面
     * @param index 列表中点击的下标
     * @param optionArea 点击的按钮
     */
    private fun SSDClickSearchResult(index: Int, optionArea: String) {
        // The tab is chosen by mType with the same rule as getItemCount, so the event names the
        // tab the row came from.
        val tab = if (mType == 0) "综合" else "明星"
        val event = EventBuilder.create("search_result_click")
        event.put("source", mSource)
        event.put("keyword", mSearchWord)
        // The index is 1-based because callers pass pos + 1.
        event.put("index", "明星$index")
        event.put("tab", tab)
        event.put("action_area", optionArea)
        event.send()
    }

    inner class StarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val mStarIV: ImageView = itemView.findViewById(R.id.search_star_iv)
        private val mStarNameTV: TextView = itemView.findViewById(R.id.search_star_name_tv)
        private val mStarFanCountTV: TextView = itemView.findViewById(R.id.search_star_fan_count_tv)
        private val mStarJoinTV: TextView = itemView.findViewById(R.id.search_star_join_tv)

        /**
         * Listeners are set again on every bind because holders are reused; each listener keeps
         * the star and pos of the current bind.
         */
        fun setViews(pos: Int) {
            val star = mStarList[pos]
            val options = RequestOptions().circleCrop()
            Glide.with(mStarIV.context).load(star.thumb).apply(options).into(mStarIV)
            mStarNameTV.text = star.name
            mStarFanCountTV.text = String.format(ResUtil.getStringValue(R.string.search_star_fan_count),
                    NumberFormatter.formatCount(star.fansCount))
            // The join button hides for a followed star and shows again when the holder is rebound
            // for a star that is not followed.
            if (StarFollowHelper.isFollowed(star.sid)) {
                mStarJoinTV.visibility = View.GONE
            } else {
                mStarJoinTV.visibility = View.VISIBLE
                mStarJoinTV.text = ResUtil.getStringValue(R.string.search_star_join)
            }
            mStarJoinTV.setOnClickListener {
                // When the throttle refuses this key, the click is dropped and no event or follow
                // callback follows.
                if (!ClickThrottle.getInstance().isAllowed("search_star_join_click", 1000)) {
                    return@setOnClickListener
                }
                SSDClickSearchResult(pos + 1, "加入应援会")
                mFollowClickListener?.onStarFollowClick(star)
            }
            itemView.setOnClickListener {
                // This key differs from the join button's key.
                if (!ClickThrottle.getInstance().isAllowed("search_star_detail_click", 1000)) {
                    return@setOnClickListener
                }
                val context = itemView.context
                val intent = Intent(context, StarDetailActivity::class.java)
                intent.putExtra("starId", star.sid)
                intent.putExtra("click_type", "search")
                intent.putExtra("source", if (mType == 0) "搜索_综合" else "搜索_明星")
                // The activity starts before the click event is sent.
                itemView.context.startActivity(intent)
                SSDClickSearchResult(pos + 1, "点击明星")
            }
        }

    }
}
