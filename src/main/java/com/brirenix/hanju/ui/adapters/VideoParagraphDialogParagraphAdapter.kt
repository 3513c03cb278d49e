/*
 * Shows a list of VideoParagraph titles as a two-column grid section inside a vlayout
 * DelegateAdapter and keeps one of them marked as selected. The host fills it with setParagraphs,
 * can move the selection with setCurIndex, and registers a ParagraphClickListener to hear about
 * taps. mCurIndex is shared state between the adapter and every view holder: binding reads it to
 * pick each title's colour, and a tap on a different title writes it and rebinds every row so the
 * highlight moves.
 */
package com.brirenix.hanju.ui.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.brirenix.hanju.common.ColorUtils2
import com.brirenix.hanju.model.bean.shortvideo.VideoParagraph
import com.bsy.hz.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class VideoParagraphDialogParagraphAdapter :
        DelegateAdapter.Adapter<VideoParagraphDialogParagraphAdapter.ParagraphViewHolder>() {
    /**
     * Owned copy of the caller's list; setParagraphs replaces its contents rather than keeping the
     * caller's reference.
     */
    private var mParagraphs: ArrayList<VideoParagraph> = ArrayList()
    private var mClickListener: VideoIntroParagraphAdapter.ParagraphClickListener? = null
    /**
     * Position of the highlighted title; no range check, so an index outside the list (for example
     * 7 with 5 titles) leaves no title highlighted.
     */
    private var mCurIndex = 0

    override fun getItemCount(): Int {
        return mParagraphs.size
    }

    fun setClickListener(clickListener: VideoIntroParagraphAdapter.ParagraphClickListener?) {
        mClickListener = clickListener
    }

    /**
     * Moves the highlight without calling the click listener, then rebinds all rows.
     */
    fun setCurIndex(curIndex: Int) {
        mCurIndex = curIndex
        notifyDataSetChanged()
    }

    fun setParagraphs(paragraphs: List<VideoParagraph>?) {
        mParagraphs.clear()
        // Null or empty input leaves the list empty, so the section shows no items.
        if (paragraphs != null && !paragraphs.isEmpty()) {
            mParagraphs.addAll(paragraphs)
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ParagraphViewHolder, position: Int) {
        val dto = mParagraphs[position]
        holder.setView(dto, position)
    }

    override fun onCreateLayoutHelper(): GridLayoutHelper {
        val layoutHelper = GridLayoutHelper(2)
        // With auto-expand off, an odd last item keeps a single column's width instead of
        // stretching across the row.
        layoutHelper.setAutoExpand(false)
        return layoutHelper
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParagraphViewHolder {
        // Inflated with no parent, so the root's layout params from XML are not applied.
        val view = View.inflate(parent.context, R.layout.item_video_paragraph_dialog_paragraph, null)
        return ParagraphViewHolder(view)
    }

    inner class ParagraphViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mTitleTV: TextView
        fun setView(paragraph: VideoParagraph, position: Int) {
            mTitleTV.text = paragraph.title
            if (position == mCurIndex) {
                mTitleTV.setTextColor(ColorUtils2.getColor(R.color.selected_theme_color))
            } else {
                mTitleTV.setTextColor(ColorUtils2.getColor(R.color.title1_color_000000_dark_cccccc))
            }
            // The listener captures this bind's position; the rebinding after a selection change
            // replaces it on every visible row.
            mTitleTV.setOnClickListener {
                // Tapping the already selected title skips the callback and the rebind, and only
                // the click is tracked.
                if (mCurIndex != position) {
                    if (null != mClickListener) {
                        mClickListener!!.onParagraphClick(position)
                    }
                    mCurIndex = position
                    notifyDataSetChanged()
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }

        init {
            mTitleTV = itemView.findViewById(R.id.paragraph_title_tv)
        }
    }
}
