/*
 * Re-attaches a RecommendScrollListener to the subclass's list on each resume and turns its alpha
 * and direction callbacks into throttled alpha updates. Subclasses supply the list, alpha setter
 * and two scroll targets; updateAlpha applies a value locally and forwards it to the optional
 * external listener.
 */
package com.brirenix.hanju.ui.fragments

import com.brirenix.hanju.ui.fragments.base.lazy.LazyLoadFragment
import com.brirenix.hanju.ui.widgets.RecommendScrollListener
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView

abstract class RecommendBaseFragment: LazyLoadFragment() {

    private var mRecyclerView : PosWatcherRecyclerView? = null

    private var mScrollListener : RecommendScrollListener? = null

    /**
     * Last applied alpha; it starts at 0.
     */
    private var mLastAlpha = 0

    private fun updateAlpha(alpha : Int) {
        // Skips small steps unless 0 or 255 is newly reached; e.g. last 0, new 40 is skipped, new
        // 60 applies.
        if ((Math.abs(alpha - mLastAlpha) > 50) || (alpha == 0 && mLastAlpha != 0) || (alpha == 255 && mLastAlpha != 255)) {
            setAlpha(alpha)
            mListener?.onAlphaChanged(alpha, this)
            mLastAlpha = alpha
        }
    }

    abstract fun setAlpha(alpha : Int)

    abstract fun scrollToFirstItem()

    abstract fun scrollToSecondItem()

    abstract fun findRecycler(): PosWatcherRecyclerView

    override fun onResume() {
        super.onResume()

        // Detaches the previous resume's listener from the old list so listeners do not pile up.
        mScrollListener?.let { mRecyclerView?.removeOnScrollListener(it) }
        mRecyclerView = findRecycler()
        mScrollListener = RecommendScrollListener(mRecyclerView!!,
            object : RecommendScrollListener.UpdateAlphaListener {
                override fun onAlphaChanged(alpha: Int) {
                    // Defer the update while the list is computing its layout
                    if (mRecyclerView != null && mRecyclerView?.isComputingLayout!!) {
                        // Posting runs the update after the current layout pass.
                        mRecyclerView?.post {
                            updateAlpha(alpha)
                        }
                        return
                    }
                    updateAlpha(alpha)
                }

                override fun onDirectionChanged(selected: Boolean) {
                    // Selected goes to the second item with alpha 0; otherwise to the first item
                    // with 255.
                    if (selected) {
                        scrollToSecondItem()
                        updateAlpha(0)
                    } else {
                        scrollToFirstItem()
                        updateAlpha(255)
                    }

                }
            })
        mRecyclerView?.addOnScrollListener(mScrollListener!!)
    }

    private var mListener : UpdateAlphaListener? = null

    fun setUpdateListener(listener : UpdateAlphaListener) {
        mListener = listener
    }

    interface UpdateAlphaListener {
        fun onAlphaChanged(alpha : Int, fragment: RecommendBaseFragment)
    }

}
