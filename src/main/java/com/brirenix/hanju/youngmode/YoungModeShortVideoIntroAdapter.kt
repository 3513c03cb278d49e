package com.brirenix.hanju.youngmode

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.common.ThemeConfig
import com.brirenix.hanju.model.bean.shortvideo.VideoParagraph
import com.brirenix.hanju.model.db.bean.HotVideoItem
import com.brirenix.hanju.tv_library.common.NumberFormatter
import com.brirenix.hanju.ui.adapters.VideoIntroParagraphAdapter
import com.bsy.hz.R
import java.util.Locale

class YoungModeShortVideoIntroAdapter : RecyclerView.Adapter<YoungModeShortVideoIntroAdapter.IntroViewHolder>() {

    /**
     * The pos passed to onParagraphClick comes unchanged from the nested
     * VideoIntroParagraphAdapter.
     */
    interface ViewClickListener {
        fun onParagraphCountClick()
        fun onParagraphClick(pos: Int)
    }

    private var mVideo: HotVideoItem? = null
    private var mParagraphs: List<VideoParagraph>? = null
    private var mClickListener: ViewClickListener? = null
    /**
     * Starts at 0 and changes only through notifyParagraphChange. It is not checked against the
     * size of mParagraphs here.
     */
    private var mCurParagraphIndex: Int = 0

    fun setClickListener(listener: ViewClickListener?) {
        mClickListener = listener
    }

    /**
     * A null item makes setView return without touching any view. A null or single-element
     * paragraph list hides the paragraph row.
     */
    fun setData(item: HotVideoItem?, paragraphs: List<VideoParagraph>?) {
        mVideo = item
        mParagraphs = paragraphs
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IntroViewHolder {
        return IntroViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.young_mode_short_video_intro_layout,
                parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: IntroViewHolder, position: Int) {
        holder.setView()
    }

    // The adapter always shows a single intro item
    override fun getItemCount(): Int {
        return 1
    }

    /**
     * The new index reaches the nested adapter only when a rebind finds more than one paragraph.
     */
    fun notifyParagraphChange(pos: Int) {
        mCurParagraphIndex = pos
        notifyDataSetChanged()
    }

    /**
     * Inner, so setView can read mVideo, mParagraphs, mCurParagraphIndex and mClickListener of the
     * enclosing adapter.
     */
    inner class IntroViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mTitleTV: TextView = itemView.findViewById(R.id.title_tv)
        private val mInfoTV: TextView = itemView.findViewById(R.id.info_tv)
        private val mCopyRightIV: ImageView = itemView.findViewById(R.id.copy_right_iv)
        private val mCopyRightTV: TextView = itemView.findViewById(R.id.copy_right_tv)
        private val mIntroTV: TextView = itemView.findViewById(R.id.intro_tv)
        private val mParagraphLL: LinearLayout = itemView.findViewById(R.id.paragraph_ll)
        private val mParagraphCountLL: LinearLayout = itemView.findViewById(R.id.paragraph_count_ll)
        private val mParagraphCountTV: TextView = itemView.findViewById(R.id.paragraph_count_tv)
        private val mParagraphCountRV: RecyclerView = itemView.findViewById(R.id.video_paragraphs_rv)

        /**
         * Each holder builds its own nested adapter once and reuses it across binds.
         */
        private val paragraphAdapter: VideoIntroParagraphAdapter = VideoIntroParagraphAdapter()

        init {
            paragraphAdapter.setClickListener(object : VideoIntroParagraphAdapter.ParagraphClickListener {
                override fun onParagraphClick(pos: Int) {
                    if (mClickListener != null) {
                        mClickListener?.onParagraphClick(pos)
                    }
                }
            })
            mParagraphCountRV.layoutManager = LinearLayoutManager(mParagraphCountRV.context, RecyclerView.HORIZONTAL, false)
            mParagraphCountRV.adapter = paragraphAdapter
        }

        fun setView() {
            // With no video the views keep what they showed before, or their layout defaults.
            if (mVideo == null) {
                return
            }
            mTitleTV.text = mVideo?.title
            if (ThemeConfig.Mode.isNormalTitleStyle()) {
                mTitleTV.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            } else {
                mTitleTV.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }
            // The play count is the NumberFormatter text of count.play plus a fixed suffix. It is
            // empty when count is missing.
            val vc = mVideo?.count
            mInfoTV.text = if (mVideo == null || vc == null)
                ""
            else NumberFormatter.formatCount(vc.play) + "次播放"
            // Only values 1 and 2 set the badge. Any other value leaves the image and label as
            // they were last bound.
            if (mVideo?.copyright == 1) {
                mCopyRightIV.setImageResource(R.mipmap.short_video_by_self)
                mCopyRightTV.text = "原创"
            } else if (mVideo?.copyright == 2) {
                mCopyRightIV.setImageResource(R.mipmap.short_video_by_other)
                mCopyRightTV.text = "转载"
            }
            mIntroTV.text = mVideo?.intro

            // Hiding first on each bind makes the row disappear again when new data has zero or
            // one paragraph. For example, a list of size 1 stays GONE, and a list of size 3 shows
            // the row.
            mParagraphLL.visibility = View.GONE
            if (mParagraphs != null && mParagraphs!!.size > 1) {
                mParagraphLL.visibility = View.VISIBLE
                // The shown total comes from the video's paragraph.pc, not from mParagraphs.size.
                mParagraphCountTV.text = String.format(Locale.getDefault(), "全%d分集", mVideo?.paragraph?.pc)
                paragraphAdapter.setParagraphs(mParagraphs!!)
                paragraphAdapter.setCurIndex(mCurParagraphIndex)
            }

            // This runs after the null-video return, so no click handler is attached until a video
            // is bound. Each bind replaces the previous handler.
            mParagraphCountLL.setOnClickListener {
                if (mClickListener != null) {
                    mClickListener?.onParagraphCountClick()
                }
            }
        }
    }
}
