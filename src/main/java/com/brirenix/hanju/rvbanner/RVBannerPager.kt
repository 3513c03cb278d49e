package com.brirenix.hanju.rvbanner

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * A banner made of a RecyclerView: one page at a time (snapped), the banners repeated through an
 * RVBannerProxyAdapter, and, with auto run on and two or more banners, the next page slid in once
 * the current one has been shown for its duration (the adapter's, else the display time). A
 * touch holds the auto run until the finger is lifted. Listeners hear real banner positions.
 */
class RVBannerPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : RecyclerView(context, attrs, defStyle) {

    interface OnPageChangeListener {
        fun onPageScrolled(position: Int) {}
        fun onPageSelected(position: Int) {}
        fun onPageUnselected(position: Int) {}
    }

    private var mBannerAdapter: RVBannerAdapter<*>? = null
    private val mListeners = ArrayList<OnPageChangeListener>()
    private var mDisplayTime = 3000L
    private var mAutoRun = false
    private var mTouching = false
    private var mCurrentPosition = 0

    /**
     * A single Runnable is used, so removeCallbacks always finds the one that was posted.
     */
    private val mNextPage = Runnable { showNextPage() }

    init {
        // Snapping brings the view to rest on one whole page after a drag or fling.
        PagerSnapHelper().attachToRecyclerView(this)
    }

    fun setDisplayTime(displayTime: Long) {
        mDisplayTime = displayTime
    }

    @Suppress("UNCHECKED_CAST")
    fun setBannerAdapter(adapter: RVBannerAdapter<*>?) {
        mBannerAdapter = adapter
        // mCurrentPosition is a list position in the proxy's list, so it starts over for a new
        // adapter.
        mCurrentPosition = 0
        // The RecyclerView sees only the proxy; mBannerAdapter is kept to map list positions to
        // real ones.
        setAdapter(adapter?.let { RVBannerProxyAdapter(it as RVBannerAdapter<RVBannerViewHolder>) })
    }

    fun notifyDataSetChanged() {
        adapter?.notifyDataSetChanged()
        // This counts the proxy's list, repeats included.
        val count = adapter?.itemCount ?: 0
        // A position past the new end would name no page, so the pager starts over at 0.
        if (mCurrentPosition >= count) {
            mCurrentPosition = 0
            scrollToPosition(0)
        }
        // The current banner's duration may have changed, so the pending change is timed again.
        scheduleNextPage()
    }

    fun addOnPageChangeListener(listener: OnPageChangeListener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener)
        }
    }

    fun removeOnPageChangeListener(listener: OnPageChangeListener) {
        mListeners.remove(listener)
    }

    /** Shows the banner at a real position at once, without sliding. */
    fun setCurrentItem(item: Int) {
        val count = adapter?.itemCount ?: 0
        // A value outside the list's range falls back to 0.
        mCurrentPosition = if (item in 0 until count) item else 0
        scrollToPosition(mCurrentPosition)
        scheduleNextPage()
    }

    /**
     * This maps back to the real banner. For example, 3 banners at list position 5 give 2.
     */
    fun getCurrentItem(): Int = mBannerAdapter?.getRealPosition(mCurrentPosition) ?: 0

    fun setAutoRun(autoRun: Boolean) {
        mAutoRun = autoRun
        scheduleNextPage()
    }

    private fun scheduleNextPage() {
        // The pending change is always cancelled first, so at most one page change is ever
        // waiting.
        removeCallbacks(mNextPage)
        val bannerAdapter = mBannerAdapter ?: return
        // With fewer than two banners there is no other page. While detached, onAttachedToWindow
        // schedules instead.
        if (!mAutoRun || mTouching || bannerAdapter.getRealCount() < 2 || !isAttachedToWindow) {
            return
        }
        val duration = bannerAdapter.getDuration(bannerAdapter.getRealPosition(mCurrentPosition))
        // The adapter's duration is used when it is above 0; otherwise the display time.
        postDelayed(mNextPage, if (duration > 0) duration else mDisplayTime)
    }

    private fun showNextPage() {
        // Without an adapter nothing moves and nothing is scheduled again.
        val count = adapter?.itemCount ?: return
        if (count < 2) {
            return
        }
        // For example, with 3 banners in a 6-position list, at position 5 it jumps to 2 (5 % 3)
        // and then slides to 3.
        if (mCurrentPosition + 1 >= count) {
            // the end of the repeated list: back to the copy of the same banner at the start,
            // which looks the same, then on from there
            mCurrentPosition = mBannerAdapter?.getRealPosition(mCurrentPosition) ?: 0
            scrollToPosition(mCurrentPosition)
        }
        // The next change is scheduled from onScrollStateChanged once this slide settles.
        smoothScrollToPosition(mCurrentPosition + 1)
    }

    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(dx, dy)
        val position = firstVisiblePosition()
        if (position != NO_POSITION) {
            val real = mBannerAdapter?.getRealPosition(position) ?: return
            // The loop runs over a copy, so a listener may remove itself while being called.
            mListeners.toList().forEach { it.onPageScrolled(real) }
        }
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        // Only a settled scroll can change the current page.
        if (state != SCROLL_STATE_IDLE) {
            return
        }
        val position = firstVisiblePosition()
        val bannerAdapter = mBannerAdapter
        // If the same page settles again, no listener is called; only the schedule is renewed.
        if (position != NO_POSITION && bannerAdapter != null && position != mCurrentPosition) {
            val old = bannerAdapter.getRealPosition(mCurrentPosition)
            mCurrentPosition = position
            val real = bannerAdapter.getRealPosition(position)
            mListeners.toList().forEach {
                // Each listener hears the old page unselected before the new one is selected.
                it.onPageUnselected(old)
                it.onPageSelected(real)
            }
        }
        // The change is rescheduled after every settle, even after a drag that came back to the
        // same page.
        scheduleNextPage()
    }

    private fun firstVisiblePosition(): Int {
        // If no child is laid out yet, this gives NO_POSITION.
        val child = getChildAt(0) ?: return NO_POSITION
        // the page that covers the most of the pager once snapped
        var best = child
        for (i in 1 until childCount) {
            val other = getChildAt(i)
            // The comparison is strict, so on a tie the earlier child wins.
            if (visibleSize(other) > visibleSize(best)) {
                best = other
            }
        }
        return getChildAdapterPosition(best)
    }

    private fun visibleSize(child: android.view.View): Int {
        val horizontal = layoutManager?.canScrollHorizontally() == true
        return if (horizontal) {
            // This is the part of the child inside the pager, negative when wholly outside. For
            // example, width 1000 with the child spanning -300..700 gives 700.
            minOf(child.right, width) - maxOf(child.left, 0)
        } else {
            minOf(child.bottom, height) - maxOf(child.top, 0)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                mTouching = true
                // A touch cancels the pending change, so a page can't slide under the finger.
                removeCallbacks(mNextPage)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // CANCEL is handled too; otherwise a gesture taken over by a parent would leave
                // the auto run held for good.
                mTouching = false
                scheduleNextPage()
            }
        }
        // The event is still passed on, so dragging and clicks keep working.
        return super.dispatchTouchEvent(ev)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Scheduling was skipped while detached, so it restarts here.
        scheduleNextPage()
    }

    override fun onDetachedFromWindow() {
        // This stops any page change from running while the pager is detached.
        removeCallbacks(mNextPage)
        super.onDetachedFromWindow()
    }
}
