/*
 * Two stacked circle views, inflated from a layout, pulse in opposite phase about their own
 * centres. The bottom circle grows from 1x to 2x while the top circle shrinks from 2x to 1x, and
 * both reverse every 1500 ms without end. Construction inflates and styles the circles and builds
 * both animations, but nothing moves until startAnimation is called. cancelAnimation stops both
 * animation objects together.
 */
package com.brirenix.hanju.ui.widgets

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import com.brirenix.hanju.util.res.DimenUtils
import com.bsy.hz.R

class SimpleDoubleCircleView : FrameLayout {
    private lateinit var mSmallCircle: SimpleCircleView
    private lateinit var mBigCircle: SimpleCircleView
    private lateinit var mBigAnimation: ScaleAnimation
    private lateinit var mSmallAnimation: ScaleAnimation

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Both shorter constructors delegate here, so init runs exactly once per instance and the
     * lateinit fields are set before any public method can be called.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    private fun init(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // With attachToRoot true the layout's children are added to this FrameLayout, and the
        // lookups below search those children.
        val contentView = inflater.inflate(R.layout.double_circle_layout, this, true)

        mBigCircle = contentView.findViewById(R.id.circle_bottom)
        mSmallCircle = contentView.findViewById(R.id.circle_top)

        mBigCircle.setRadius(DimenUtils.getDimension(R.dimen.px8_750))
        mBigCircle.setCircleColor(Color.parseColor("#1AFFFFFF"))

        mSmallCircle.setRadius(DimenUtils.getDimension(R.dimen.px3_750))
        mSmallCircle.setCircleColor(Color.parseColor("#ff5593"))

        // The pivots at 0.5 of the view's own size keep the circle centred while it scales.
        // REVERSE with INFINITE makes each 1500 ms pass alternate between 1x to 2x and 2x to 1x.
        mBigAnimation = ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        mBigAnimation.duration = 1500
        mBigAnimation.fillAfter = true
        mBigAnimation.repeatCount  = Animation.INFINITE
        mBigAnimation.repeatMode = Animation.REVERSE

        // This is the mirror of the big animation, so when the bottom circle is at 2x the top one
        // is at 1x, and the reverse.
        mSmallAnimation = ScaleAnimation(2.0f, 1.0f, 2.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        mSmallAnimation.duration = 1500
        mSmallAnimation.fillAfter = true
        mSmallAnimation.repeatCount  = Animation.INFINITE
        mSmallAnimation.repeatMode = Animation.REVERSE
    }

    fun startAnimation() {
        mBigCircle.startAnimation(mBigAnimation)
        mSmallCircle.startAnimation(mSmallAnimation)
    }

    /**
     * Only the two animation objects are cancelled here; the circle views themselves are left in
     * place.
     */
    fun cancelAnimation() {
        mBigAnimation.cancel()
        mSmallAnimation.cancel()
    }
}
