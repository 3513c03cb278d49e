package com.brirenix.hanju.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.brirenix.hanju.model.net.bean.TopicInfoResult
import com.bsy.hz.R

/**
 * The bar over a topic's detail page: back, the board name as title, the board the topic sits in
 * (shown only for a result that carries one), report and close.
 */
class TopicDetailHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : FrameLayout(context, attrs) {

    interface HeaderCallback {
        fun onInform()
        fun onClose()
        fun onBackClick()
    }

    /**
     * While this is null, the back, close and report taps do nothing.
     */
    private var mCallback: HeaderCallback? = null

    fun setMCallback(callback: HeaderCallback?) {
        mCallback = callback
    }
    var mSrc: String? = null

    private val mTitleTV: TextView
    private val mForumTV: TextView
    private val mInformIV: ImageView

    init {
        // Attached to this frame, so findViewById below finds the layout's views as its children.
        LayoutInflater.from(context).inflate(R.layout.topic_detail_header_view, this, true)
        mTitleTV = findViewById(R.id.topic_header_title_tv)
        mForumTV = findViewById(R.id.topic_header_forum_tv)
        mInformIV = findViewById(R.id.topic_header_inform_iv)
        findViewById<View>(R.id.topic_header_back_iv).setOnClickListener { mCallback?.onBackClick() }
        findViewById<View>(R.id.topic_header_close_iv).setOnClickListener { mCallback?.onClose() }
        mInformIV.setOnClickListener { mCallback?.onInform() }
    }

    fun setTitle(title: String?) {
        // Null clears the title rather than leaving the old one.
        mTitleTV.text = title ?: ""
    }

    /** The report button, hidden where there is no topic to report. */
    fun setInfoVisible(visible: Boolean) {
        mInformIV.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** Shows the board of the result's topic; null (or a result without a board) hides it. */
    fun handleView(result: TopicInfoResult?) {
        val board = result?.board?.title
        // This covers a null result, a result without a board, and a null or empty title. Each of
        // them hides the board text.
        if (board.isNullOrEmpty()) {
            mForumTV.visibility = View.GONE
        } else {
            mForumTV.text = board
            mForumTV.visibility = View.VISIBLE
        }
    }
}
