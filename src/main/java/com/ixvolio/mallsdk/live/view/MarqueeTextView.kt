package com.ixvolio.mallsdk.live.view

import android.content.Context
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.Scroller
import androidx.appcompat.widget.AppCompatTextView

/**
 * A one-line text that scrolls its whole text through once, at a steady speed, then tells its
 * OnCompleteListener.
 */
class MarqueeTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    interface OnCompleteListener {
        fun onComplete()
    }

    private val scroller = Scroller(context, LinearInterpolator())
    private var completeListener: OnCompleteListener? = null
    private var scrolling = false

    init {
        setSingleLine()
        setHorizontallyScrolling(true)
    }

    fun setOnCompleteListener(listener: OnCompleteListener?) {
        completeListener = listener
    }

    /**
     * From the right edge until the text's end has left on the left, 10 ms a pixel.
     */
    fun restartScroll() {
        val textWidth = paint.measureText(text.toString()).toInt()
        val distance = textWidth + width
        // Starts with the text just off the right edge (scrollX = -width) and ends at textWidth: a
        // 300 px text in a 200 px view runs 500 px over 5000 ms.
        scroller.startScroll(-width, 0, distance, 0, distance * 10)
        scrolling = true
        invalidate()
    }

    fun stopScroll() {
        scrolling = false
        scroller.abortAnimation()
        scrollTo(0, 0)
    }

    override fun computeScroll() {
        super.computeScroll()
        // Without this, an idle computeScroll would reset the scroll and fire onComplete on every
        // frame.
        if (!scrolling) return
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.currX, 0)
            postInvalidate()
        } else {
            scrolling = false
            scrollTo(0, 0)
            completeListener?.onComplete()
        }
    }
}
