/*
 * Shows a list of server-supplied references as rows inside a vlayout DelegateAdapter, one row per
 * SvrTopicReference. setData replaces the backing list, and getItemViewType maps each entry's
 * refType to a view type. onCreateViewHolder inflates one of three layouts, and onBindViewHolder
 * hands the matching sub-object to that holder's setViews. Series and square holders share one
 * layout through subclassing, as do star and board holders. Each setViews fills its views, loads a
 * rounded thumbnail with Glide where it has one, and installs a click listener that opens another
 * screen and records a tracking event.
 */
package com.brirenix.hanju.ui.adapters

import android.annotation.SuppressLint
import android.content.Intent
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.brirenix.hanju.model2.data.parse.BoardReference
import com.brirenix.hanju.model2.data.parse.GatheringReference
import com.brirenix.hanju.model2.data.parse.SeriesReference
import com.brirenix.hanju.model2.data.parse.StarReference
import com.brirenix.hanju.model2.data.parse.SvrTopicReference
import com.brirenix.hanju.model2.data.parse.TopicReference
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.tv_library.common.NumberFormatter
import com.brirenix.hanju.jump.VideoJumpHelper
import com.brirenix.hanju.ui.activity.BBSDetailActivity
import com.brirenix.hanju.ui.activity.StarDetailActivity
import com.brirenix.hanju.ui.activity.TopicDetailActivity
import com.brirenix.hanju.ui.activity.TopicSquareActivity
import com.ralmeza.common.base.stat.EventTracker
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

class TopicReferenceAdapter : DelegateAdapter.Adapter<ViewHolder>(){

    /**
     * Adapter-owned copy: setData copies the caller's elements into it, so later edits to the
     * caller's list do not reach it. getItemViewType and onBindViewHolder index it directly by
     * position, matching the size reported by getItemCount.
     */
    private val mReferenceList = ArrayList<SvrTopicReference>()

    /**
     * A null list leaves the adapter empty rather than keeping the old rows.
     */
    fun setData(list: List<SvrTopicReference>?) {
        mReferenceList.clear()
        list?.let {
            mReferenceList.addAll(it)
        }
        // The new list may differ in size from the old one, so all rows are redrawn.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mReferenceList.size
    }

    /**
     * Rows are stacked vertically with px24_750 side margins, a px60_750 top margin and no bottom
     * margin, and px30_750 of divider spacing between consecutive rows.
     */
    override fun onCreateLayoutHelper(): LinearLayoutHelper {
        val layoutHelper = LinearLayoutHelper()
        val horizonMargin = DimenUtils.getDimension(R.dimen.px24_750).toInt()
        layoutHelper.setMargin(horizonMargin,DimenUtils.getDimension(R.dimen.px60_750).toInt(),horizonMargin,0)
        layoutHelper.setDividerHeight(DimenUtils.getDimension(R.dimen.px30_750).toInt())
        return layoutHelper
    }

    /**
     * The returned values are the companion constants, not refType itself: refType 4, for example,
     * yields ITEM_TYPE_SQUARE, which is 2. Any refType other than 1, 2, 4 or 5, including 3, falls
     * through to the topic type.
     */
    override fun getItemViewType(position: Int): Int {
        // 服务端引用类型 -> 列表条目类型
        when (mReferenceList[position].refType) {
            1 -> {
                return ITEM_TYPE_SERIES
            }
            4 -> {
                return ITEM_TYPE_SQUARE
            }
            2 -> {
                return ITEM_TYPE_STAR
            }
            5 -> {
                return ITEM_TYPE_BOARD
            }
            else -> {
                return ITEM_TYPE_TOPIC
            }
        }
    }

    /**
     * Series and square rows inflate the same layout, and star and board rows share another, so
     * each subclass holder reuses its parent's view lookups. The else branch only catches view
     * types that getItemViewType never returns.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            ITEM_TYPE_SERIES -> {
                val inflater = LayoutInflater.from(parent.context)
                val rootView = inflater.inflate(R.layout.item_reference_series_and_square_layout,parent,false)
                SeriesViewHolder(rootView)
            }
            ITEM_TYPE_SQUARE -> {
                val inflater = LayoutInflater.from(parent.context)
                val rootView = inflater.inflate(R.layout.item_reference_series_and_square_layout,parent,false)
                SquareViewHolder(rootView)
            }
            ITEM_TYPE_STAR -> {
                val inflater = LayoutInflater.from(parent.context)
                val rootView = inflater.inflate(R.layout.item_reference_star_and_board_layout,parent,false)
                StarViewHolder(rootView)
            }
            ITEM_TYPE_BOARD -> {
                val inflater = LayoutInflater.from(parent.context)
                val rootView = inflater.inflate(R.layout.item_reference_star_and_board_layout,parent,false)
                BoardViewHolder(rootView)
            }
            ITEM_TYPE_TOPIC -> {
                val inflater = LayoutInflater.from(parent.context)
                val rootView = inflater.inflate(R.layout.item_reference_topic_layout,parent,false)
                TopicViewHolder(rootView)
            }
            else -> {
                val inflater = LayoutInflater.from(parent.context)
                val rootView = inflater.inflate(R.layout.item_reference_topic_layout,parent,false)
                TopicViewHolder(rootView)
            }
        }
    }

    /**
     * A holder is filled only when the reference carries the sub-object matching its type; when
     * that field is null, no setViews runs for this position.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val topicReference = mReferenceList[position]
        val series = topicReference.series
        val square = topicReference.gathering
        val board = topicReference.board
        val star = topicReference.star
        val topic = topicReference.topic

        if (holder is SeriesViewHolder && series != null) {
            holder.setViews(series)
        } else if (holder is SquareViewHolder && square != null) {
            holder.setViews(square)
        } else if (holder is BoardViewHolder && board != null) {
            // Board is tested ahead of star because BoardViewHolder extends StarViewHolder, so the
            // star test would also match a board holder.
            holder.setViews(board)
        } else if (holder is StarViewHolder && star != null) {
            holder.setViews(star)
        } else if (holder is TopicViewHolder && topic != null) {
            holder.setViews(topic)
        }
    }

    /**
     * Shows only the title; a tap opens TopicDetailActivity with the topic id, or -1 when the id
     * is null, along with the title and fixed source labels.
     */
    inner class TopicViewHolder(itemView: View) : ViewHolder(itemView) {

        private val mTopicTitleTV : TextView = itemView.findViewById(R.id.topic_title_tv)

        fun setViews(topic: TopicReference) {
            mTopicTitleTV.text = topic.title ?: ""
            // The listener is replaced on every bind, so a recycled holder always opens the item
            // it currently shows; the other holders follow the same pattern.
            itemView.setOnClickListener { v ->
                val intent = Intent(v.context,TopicDetailActivity::class.java)
                intent.putExtra("TopicDetailActivity_source_key","帖子详情")
                intent.putExtra("tid",topic.topicId ?: -1)
                intent.putExtra("title",topic.title ?: "")
                intent.putExtra("src", "topic_detail_reference")
                v.context.startActivity(intent)
                EventTracker.track(v.context, "bbs_topic_link_click","帖子")
            }
        }
    }

    /**
     * Base holder for the shared series/square layout; its protected views are reused by
     * SquareViewHolder, while the grade label stays private to series rows.
     */
    open inner class SeriesViewHolder(itemView: View) : ViewHolder(itemView) {
        protected val mSeriesAndSquareIV : ImageView = itemView.findViewById(R.id.series_and_square_iv)
        protected val mSeriesAndSquareContentV : View = itemView.findViewById(R.id.series_and_square_content_v)
        protected val mSeriesAndSquareTitleTV : TextView= itemView.findViewById(R.id.series_and_square_title_tv)
        protected val mSeriesAndSquareIntroTV : TextView= itemView.findViewById(R.id.series_and_square_intro_tv)
        private val mSeriesGradeTV : TextView= itemView.findViewById(R.id.series_grade_tv)
        protected val mSeriesGroup : Group = itemView.findViewById(R.id.series_group)

        fun setViews(series: SeriesReference) {
            mSeriesGroup.visibility = View.VISIBLE
            series.image?.let {
                // Images are center-cropped and then given px20_750 rounded corners; when image is
                // null, no load is started.
                Glide.with(itemView.context).load(it).apply(RequestOptions().transform(CenterCrop(),RoundedCorners(DimenUtils.getDimension(R.dimen.px20_750).toInt())))
                    .into(mSeriesAndSquareIV)
            }
            // The intro size is set in code, px28t_750 here and px26t_750 for square rows, so the
            // two row kinds differ even though they inflate the same layout.
            mSeriesAndSquareIntroTV.setTextSize(TypedValue.COMPLEX_UNIT_PX,DimenUtils.getDimension(R.dimen.px28t_750))
            mSeriesAndSquareIntroTV.text = series.shorthand ?: ""
            // The grade is hidden first so that a recycled holder does not keep an earlier series'
            // grade when rank is null or not positive.
            mSeriesGradeTV.visibility = View.GONE
            series.rank?.let {
                if (it > 0) {
                    mSeriesGradeTV.visibility = View.VISIBLE
                    // rank is divided by ten for display: a rank of 85 shows as 8.5, and 90 shows
                    // as 9.0.
                    mSeriesGradeTV.text = (it / 10F).toString()
                }
            }
            //设置标题的最大宽度
            mSeriesAndSquareTitleTV.post(object: Runnable {
                override fun run() {
                    // Posting defers this until after layout, so the widths read here are measured
                    // values rather than zero. The title gets the content width minus the grade
                    // label and a px20_750 gap: with a content width of 400, a grade width of 60
                    // and a gap of 20, the title is capped at 320 px. The text is assigned only
                    // after the cap is in place.
                    mSeriesAndSquareTitleTV.maxWidth = (mSeriesAndSquareContentV.width - mSeriesGradeTV.width - DimenUtils.getDimension(R.dimen.px20_750)).toInt()
                    mSeriesAndSquareTitleTV.text = series.name ?: ""
                }
            })
            // Opens the video screen through VideoJumpHelper, passing an empty series id when sid
            // is null.
            itemView.setOnClickListener { v ->
                val intent = VideoJumpHelper.createIntent(v.context).apply {
                    putExtra("seriesId",series.sid ?: "")
                    putExtra("series_name",series.name ?: "")
                    putExtra("refer", "topic_detail")
                    putExtra("source", "帖子详情")
                }
                VideoJumpHelper.start(v.context,intent)
                EventTracker.track(v.context, "bbs_topic_link_click","剧集")
            }
        }
    }

    /**
     * Reuses the series layout and views for square rows, but hides the series group and opens
     * TopicSquareActivity without any extras.
     */
    inner class SquareViewHolder(itemView: View) : SeriesViewHolder(itemView) {
        fun setViews(square: GatheringReference) {
            mSeriesGroup.visibility = View.GONE
            square.image?.let {
                Glide.with(itemView.context).load(it).apply(RequestOptions().transform(CenterCrop(),RoundedCorners(DimenUtils.getDimension(R.dimen.px20_750).toInt())))
                    .into(mSeriesAndSquareIV)
            }
            mSeriesAndSquareIntroTV.setTextSize(TypedValue.COMPLEX_UNIT_PX,DimenUtils.getDimension(R.dimen.px26t_750))
            mSeriesAndSquareIntroTV.text = square.intro ?: ""
            //设置标题的最大宽度
            mSeriesAndSquareTitleTV.post(object: Runnable {
                override fun run() {
                    // Square rows have no grade label beside the title, so the title may take the
                    // full content width.
                    mSeriesAndSquareTitleTV.maxWidth = mSeriesAndSquareContentV.width
                    mSeriesAndSquareTitleTV.text = square.title ?: ""
                }
            })
            itemView.setOnClickListener { v ->
                val intent = Intent(v.context,TopicSquareActivity::class.java)
                v.context.startActivity(intent)
                EventTracker.track(v.context, "bbs_topic_link_click","广场")
            }
        }
    }

    /**
     * Base holder for the shared star/board layout; the rank label is private and is written only
     * by the star overload.
     */
    open inner class StarViewHolder(itemView: View) : ViewHolder(itemView) {
        protected val mStarAndBoardIV : ImageView = itemView.findViewById(R.id.star_and_board_iv)
        protected val mStarAndBoardTitleTV : TextView = itemView.findViewById(R.id.star_and_board_title_tv)
        protected val mTopicAndFansNameTV : TextView = itemView.findViewById(R.id.topic_and_fans_name_tv)
        protected val mTopicAndFansCountTV : TextView = itemView.findViewById(R.id.topic_and_fans_count_tv)
        private val mStarRankTV : TextView = itemView.findViewById(R.id.star_rank_number_prefix_tv)

        @SuppressLint("SetTextI18n")
        fun setViews(star: StarReference) {
            mStarAndBoardTitleTV.text = star.name ?: ""
            mTopicAndFansNameTV.text = DimenUtils.getString(R.string.star_reference_fans_prefix)
            // A null fan count is shown as the formatted value of 0.
            mTopicAndFansCountTV.text = NumberFormatter.formatCount(star.fanCount ?: 0)
            // A null popRank hides the rank label; any other value, zero included, is formatted by
            // NumberFormatter and shown after the rank prefix string.
            if (star.popRank == null) {
                mStarRankTV.visibility = View.GONE
            } else {
                mStarRankTV.visibility = View.VISIBLE
                mStarRankTV.text = DimenUtils.getString(R.string.star_reference_rank_number_prefix) + NumberFormatter.formatCount(star.popRank!!)
            }
            star.thumb?.let {
                Glide.with(itemView.context).load(it).apply(RequestOptions().transform(CenterCrop(),RoundedCorners(DimenUtils.getDimension(R.dimen.px20_750).toInt())))
                    .into(mStarAndBoardIV)
            }
            itemView.setOnClickListener { v ->
                val intent = Intent(v.context,StarDetailActivity::class.java)
                // A missing star id is sent as -1.
                intent.putExtra("starId",star.starId ?: -1)
                intent.putExtra("click_type", "topic_detail")
                intent.putExtra("source", "帖子详情")
                v.context.startActivity(intent)
                EventTracker.track(v.context, "bbs_topic_link_click","明星")
            }
        }
    }

    /**
     * Board rows reuse the star layout's title, label, count and image views; the rank label is
     * never touched here, so it keeps its inflated visibility.
     */
    inner class BoardViewHolder(itemView: View) : StarViewHolder(itemView) {

        fun setViews(board: BoardReference) {
            mStarAndBoardTitleTV.text = board.title ?: ""
            mTopicAndFansNameTV.text = DimenUtils.getString(R.string.board_reference_topic_prefix)
            // A null topic count is shown as the formatted value of 0, under the board-specific
            // prefix string set just above.
            mTopicAndFansCountTV.text = NumberFormatter.formatCount(board.topicCount ?: 0)
            board.thumb?.let {
                Glide.with(itemView.context).load(it).apply(RequestOptions().transform(CenterCrop(),RoundedCorners(DimenUtils.getDimension(R.dimen.px20_750).toInt())))
                    .into(mStarAndBoardIV)
            }

            itemView.setOnClickListener { v ->
                val intent = Intent(v.context,BBSDetailActivity::class.java)
                // A missing board id is sent as 0, unlike the -1 used for missing topic and star
                // ids.
                intent.putExtra("bid",board.boardId ?: 0)
                v.context.startActivity(intent)
                // Board taps record two events: a board-open count and the shared link-click
                // event.
                EventTracker.track(v.context, "bbs_open_count","topic_detail")
                EventTracker.track(v.context, "bbs_topic_link_click","讨论区帖子列表")
            }
        }

    }

    /**
     * View-type ids returned by getItemViewType; they are separate from the server's refType
     * values and only need to be distinct within this adapter.
     */
    companion object {
        private const val ITEM_TYPE_SERIES = 1
        private const val ITEM_TYPE_SQUARE = 2
        private const val ITEM_TYPE_STAR = 3
        private const val ITEM_TYPE_BOARD = 4
        private const val ITEM_TYPE_TOPIC = 5
    }
}
