/*
 * Shows up to six of a star's works in a RecyclerView, followed by one trailing "more" cell.
 * mWorksType chooses between series and MV layouts, and only the value 2 selects MV. getItemCount,
 * getItemViewType and onBindViewHolder each apply the same cap of six, so they agree on which
 * position is the "more" cell. Series cells pass clicks to mItemClickListener, while MV cells open
 * the works directly. The "more" cell starts StarDetailActivity and sends a report event that uses
 * the source and keyword stored by setSourceAndSearchWord.
 */
package com.brirenix.hanju.search.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brirenix.hanju.common.WorksNavigator
import com.brirenix.hanju.model.net.bean.Works
import com.brirenix.hanju.model2.data.parse.SvrStar
import com.brirenix.hanju.tools.click.ClickThrottle
import com.brirenix.hanju.report.event.EventBuilder
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.ui.activity.StarDetailActivity
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

class StarWorksAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The "more" types use values separate from the normal ones. RecyclerView therefore pools
     * their holders apart and never gives a "more" subclass to a normal position.
     */
    private val TYPE_SERIES_NORMAL = 1
    private val TYPE_SERIES_MORE = 11
    private val TYPE_MV_NORMAL = 2
    private val TYPE_MV_MORE = 22

    private var mWorksList: List<Works> = ArrayList()
    /**
     * getItemViewType and onBindViewHolder compare this against the literal 2, which matches
     * TYPE_MV_NORMAL. Any other value, including 11 or 22, falls back to the series layouts.
     */
    private var mWorksType = TYPE_SERIES_NORMAL
    private var mSvrStar: SvrStar? = null
    private var mItemClickListener: StarWorksClickedIf? = null
    private var mSource = ""
    private var mSearchWord = ""


    override fun getItemCount(): Int {
        // The count is the capped list size plus one for "more". For example, 10 works give 6 + 1
        // = 7 cells, and an empty list gives 0 + 1 = 1, the "more" cell alone.
        val realCount = 6.coerceAtMost(mWorksList.size)
        return realCount + 1 //最后显示more item
    }

    override fun getItemViewType(position: Int): Int {
        val realCount = 6.coerceAtMost(mWorksList.size)
        // Positions 0 to realCount - 1 are works, and position realCount is the "more" cell. With
        // 3 works, position 3 is "more".
        return if (position < realCount) {
            if (mWorksType == 2) {
                TYPE_MV_NORMAL
            } else {
                TYPE_SERIES_NORMAL
            }
        } else {
            if (mWorksType == 2) {
                TYPE_MV_MORE
            } else {
                TYPE_SERIES_MORE
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val realCount = 6.coerceAtMost(mWorksList.size)
        // Each cast relies on the view type getItemViewType gave this position. Changing
        // mWorksType without a refresh would let these casts meet the wrong holder class. setData
        // avoids this by notifying after every change.
        if (position < realCount) {
            if (mWorksType == 2) {
                (holder as StarMVViewHolder).setViews(position)
            } else {
                (holder as StarSeriesViewHolder).setViews(position)
            }
        } else {
            //show more item
            if (mWorksType == 2) (holder as StarMVVMoreViewHolder).setViews(position)
            else (holder as StarSeriesMoreViewHolder).setViews(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_SERIES_NORMAL -> {
                val seriesView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_search_star_series_layout, parent, false)
                StarSeriesViewHolder(seriesView)
            }
            TYPE_SERIES_MORE -> {
                val seriesView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_search_star_series_layout, parent, false)
                StarSeriesMoreViewHolder(seriesView)
            }
            TYPE_MV_NORMAL -> {
                val mvView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_search_star_mv_layout, parent, false)
                StarMVViewHolder(mvView)
            }
            TYPE_MV_MORE -> {
                val mvView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_search_star_mv_layout, parent, false)
                StarMVVMoreViewHolder(mvView)
            }
            else -> {
                val seriesView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_search_star_series_layout, parent, false)
                StarSeriesMoreViewHolder(seriesView)
            }
        }

    }

    fun setData(workList: List<Works>?, worksType: Int, svrStar: SvrStar?) {
        // A null list keeps the previous works, but the type and star are still replaced.
        if (workList != null) {
            mWorksList = workList
        }
        mWorksType = worksType
        mSvrStar = svrStar
        // A full refresh is used because both the item count and every view type may change here.
        notifyDataSetChanged()
    }

    fun setItemClickListener(listener: StarWorksClickedIf?) {
        mItemClickListener = listener
    }

    /**
     * These values are read only when the report event is built in jumpToStarDetailActivity.
     */
    fun setSourceAndSearchWord(source: String, searchWord: String) {
        mSource = source
        mSearchWord = searchWord
    }

    interface StarWorksClickedIf {
        fun onStarWorksClicked(position: Int, works: Works)
    }

    open inner class StarSeriesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        protected val mSeriesIV: ImageView = itemView.findViewById(R.id.search_star_series_iv)
        protected val mSeriesNameTV: TextView =
            itemView.findViewById(R.id.search_star_series_name_tv)

        open fun setViews(position: Int) {
            // Only positions below realCount reach here, so the index is within the list.
            val works = mWorksList[position]
            Glide.with(itemView.context)
                .load(works.thumb)
                .apply(
                    RequestOptions()
                        .transform(
                            CenterCrop(),
                            RoundedCorners(
                                DimenUtils.getDimension(R.dimen.px10_750).toInt()
                            )
                        )
                ).into(mSeriesIV)
            mSeriesNameTV.text = works.title
            // The listener is set again on every bind because holders are recycled. The closure
            // captures this bind's position and works.
            itemView.setOnClickListener {
                // ignore repeated clicks within one second
                if (!ClickThrottle.getInstance().isAllowed("search_star_works_click", 1000L)) {
                    return@setOnClickListener
                }
                // The reported position is 1-based, so the first cell sends 1.
                mItemClickListener?.onStarWorksClicked(position + 1, works)
            }
        }
    }

    //最后一个more item
    inner class StarSeriesMoreViewHolder(itemView: View) : StarSeriesViewHolder(itemView) {
        /**
         * The position is ignored. The cell always shows the same placeholder image and the "more"
         * label.
         */
        override fun setViews(position: Int) {
            Glide.with(itemView.context)
                .load(R.mipmap.search_series_more_thumb)
                .apply(RequestOptions.centerCropTransform())
                .into(mSeriesIV)
            mSeriesNameTV.text = DimenUtils.getString(R.string.more)
            jumpToStarDetailActivity(itemView)
        }
    }

    open inner class StarMVViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        protected val mMVIV: ImageView = itemView.findViewById(R.id.search_star_mv_iv)
        protected val mMVNameTV: TextView = itemView.findViewById(R.id.search_star_mv_name_tv)

        open fun setViews(position: Int) {
            val works = mWorksList[position]
            Glide.with(itemView.context)
                .load(works.thumb)
                .apply(
                    RequestOptions()
                        .transform(
                            CenterCrop(),
                            RoundedCorners(
                                DimenUtils.getDimension(R.dimen.px10_750).toInt()
                            )
                        )
                ).into(mMVIV)
            mMVNameTV.text = works.title
            itemView.setOnClickListener {
                // ignore repeated clicks within one second
                if (!ClickThrottle.getInstance().isAllowed("search_star_works_click", 1000L)) {
                    return@setOnClickListener
                }
                // MV cells navigate by themselves and never call mItemClickListener.
                WorksNavigator.openWorks(itemView.context, works)
            }
        }
    }

    /**
     * This holder reuses the MV layout and views, and only its image, label and click target
     * differ.
     */
    inner class StarMVVMoreViewHolder(itemView: View) : StarMVViewHolder(itemView) {
        override fun setViews(position: Int) {
            Glide.with(itemView.context)
                .load(R.mipmap.search_star_more_thumb)
                .apply(RequestOptions.centerCropTransform())
                .into(mMVIV)
            mMVNameTV.text = DimenUtils.getString(R.string.more)
            jumpToStarDetailActivity(itemView)
        }
    }

    /**
     * Both "more" holders use this method. Its throttle key differs from the one on work cells, so
     * a work click does not block a "more" click within the same second.
     */
    private fun jumpToStarDetailActivity(itemView: View) {
        itemView.setOnClickListener {
            // ignore repeated clicks within one second
            if (!ClickThrottle.getInstance().isAllowed("search_star_item_works_more_click", 1000L)) {
                return@setOnClickListener
            }
            val context = itemView.context
            val intent = Intent(context, StarDetailActivity::class.java)
            // When setData received no star, the activity gets -1 as starId.
            intent.putExtra("starId", mSvrStar?.sid ?: -1)
            intent.putExtra("click_type", "search_star_works")
            intent.putExtra("page", 3)
            intent.putExtra("source", "搜索_综合")
            context.startActivity(intent)
            // The event is sent after startActivity returns and uses whatever source and keyword
            // were last stored.
            EventBuilder.create("search_result_click")
                .put("source", mSource)
                .put("keyword", mSearchWord)
                .put("index", "明星作品更多")
                .put("tab", "综合")
                .put("action_area", "点击相关作品")
                .send()
        }
    }
}
