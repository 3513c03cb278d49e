/*
 * Runs a two-step full-screen guide: show() displays the up-slide hint and schedules the
 * double-tap hint for three seconds later, and touching the up-slide hint switches at once. The
 * double-tap hint hides the whole view after three more seconds or on touch. Both timers share one
 * Handler, and release() cancels them.
 */
package com.brirenix.hanju.media.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.bsy.hz.R

class VerticalFullScreenVideoGuideView: FrameLayout {

    private lateinit var mDoubleTapGuideLL: LinearLayout

    private lateinit var mUpSlideGuideLL: LinearLayout

    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the view must be built
     * on a thread that has one.
     */
    private var mHandler: Handler = Handler()

    constructor(context: Context): this(context, null)

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        initView()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.vertical_full_screen_video_guide_view_layout, this)

        mUpSlideGuideLL = findViewById(R.id.up_slide_guide_ll)
        mDoubleTapGuideLL = findViewById(R.id.double_tap_guide_ll)

        visibility = View.GONE

        // Returning true consumes each touch event, so down, move and up each rerun the step.
        mUpSlideGuideLL.setOnTouchListener { _, _ -> showDoubleTapGuideView(); true }
        mDoubleTapGuideLL.setOnTouchListener { _, _ -> release(); true }
    }

    private fun showDoubleTapGuideView() {
        mUpSlideGuideLL.visibility = View.GONE
        mDoubleTapGuideLL.visibility = View.VISIBLE

        // Drops the timed switch so it cannot rerun after a touch-driven one.
        mHandler.removeCallbacks(mShowDoubleTapGuideRunnable)
        mHandler.postDelayed(mHideRunnable, 3000)
    }

    fun show() {
        visibility = View.VISIBLE
        mUpSlideGuideLL.visibility = View.VISIBLE
        mDoubleTapGuideLL.visibility = View.GONE

        mHandler.postDelayed(mShowDoubleTapGuideRunnable, 3000)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        release()
    }

    fun release() {
        visibility = View.GONE

        mHandler.removeCallbacks(mShowDoubleTapGuideRunnable)
        mHandler.removeCallbacks(mHideRunnable)
    }

    private val mHideRunnable = Runnable {
        release()
    }

    private val mShowDoubleTapGuideRunnable = Runnable {
        showDoubleTapGuideView()
    }

    companion object
}
