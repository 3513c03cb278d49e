/*
 * Measures how much of adapter item 0 is visible while the list scrolls and reports it to
 * UpdateAlphaListener as an alpha from 0 to 255. onScrolled keeps the latest dy and whether item 0
 * is attached; onScrollStateChanged reads them at idle to report the direction, but only while
 * item 0 was last seen.
 */
package com.brirenix.hanju.ui.widgets

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 推荐页滑动监听器
 */
class RecommendScrollListener(val mRecyclerView: RecyclerView, val mListener: UpdateAlphaListener) : RecyclerView.OnScrollListener() {
    /**
     * Last state from onScrollStateChanged, read in onScrolled to detect a settled list.
     */
    private var mScrollState: Int = 0
    private var mIsFirstVisible = true
    /**
     * The dy of the latest onScrolled only, not a running total; its sign gives the direction.
     */
    private var mDistanceY: Int = 0
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        mScrollState = newState
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (mIsFirstVisible) {
                // isUp is true when the last dy was positive.
                mListener.onDirectionChanged(mDistanceY > 0)
            }

        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        mDistanceY = dy
        val layoutManager = recyclerView.layoutManager
        val view = layoutManager?.findViewByPosition(0)
        val globalRect = Rect()
        view?.getGlobalVisibleRect(globalRect)
        if (view != null) {
            mIsFirstVisible = true
            val itemHeight = view.height
            // Integer math: a 400 px item showing 200 px gives 20000 / 400 = 50, then 50 · 255 /
            // 100 = 127.
            val alpha = ((globalRect.bottom - globalRect.top) * 100) / itemHeight * 255 / 100
            mListener.onAlphaChanged(alpha)
            // A call while idle with dy 0 forces full opacity.
            if (mScrollState == RecyclerView.SCROLL_STATE_IDLE && dy == 0) {
                mListener.onAlphaChanged(255)
            }
        } else {
            // Zero is sent only once, when item 0 first stops being attached.
            if (mIsFirstVisible) {
                mListener.onAlphaChanged(0)
            }
            mIsFirstVisible = false
        }
    }

    /**
     *@description 滚动监听器
     */
    interface UpdateAlphaListener {
        fun onAlphaChanged(alpha: Int)
        fun onDirectionChanged(isUp: Boolean)
    }
}
