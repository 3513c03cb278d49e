/*
 * Fills a ViewFlipper with one single-line white TextView per string. It flips every 3000 ms,
 * sliding lines in from the left and out to the right, and forwards taps with the item's index.
 */
package com.ixvolio.mallsdk.customview.marqueeview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.animation.AnimationUtils
import android.widget.TextView
import android.widget.ViewFlipper

/**
 * Lines of text shown one after another, every few seconds.
 */
class MarqueeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ViewFlipper(context, attrs) {

    interface OnItemClickListener {
        fun onItemClick(position: Int, textView: TextView?)
    }

    private var onItemClickListener: OnItemClickListener? = null

    init {
        flipInterval = 3000
        inAnimation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left)
        outAnimation = AnimationUtils.loadAnimation(context, android.R.anim.slide_out_right)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    /**
     * A single line never flips.
     */
    fun startWithText(text: String) {
        startWithList(listOf(text))
    }

    fun startWithList(list: List<String>) {
        // Stopped and emptied first, so a new call replaces the lines and restarts from the first.
        stopFlipping()
        removeAllViews()
        list.forEachIndexed { position, text ->
            val textView = TextView(context).apply {
                this.text = text
                gravity = Gravity.CENTER_VERTICAL
                maxLines = 1
                setTextColor(Color.WHITE)
                // The listener is read at tap time, so one set after startWithList still receives
                // clicks.
                setOnClickListener { onItemClickListener?.onItemClick(position, this) }
            }
            addView(textView)
        }
        // An empty or one-item list stays still.
        if (list.size > 1) startFlipping()
    }
}
