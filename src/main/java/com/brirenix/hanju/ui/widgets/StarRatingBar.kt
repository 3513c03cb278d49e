/*
 * A row of star bitmaps shows a score out of totalScore, with the total split evenly so each star
 * is worth totalScore/starTotalNumber and a half star half of that. The constructor reads the XML
 * attributes, decodes the three bitmaps and scales them to one square size. onMeasure sizes the
 * view from the empty-star bitmap, and onDraw rounds the score to half-star steps and fills stars
 * from the left. When touchable, onTouchEvent turns the touch x into a whole-star score through
 * selectArea, redraws and tells the listener. starEmpty must decode successfully, because
 * measuring, drawing and hit-testing dereference it with !!.
 */
package com.brirenix.hanju.ui.widgets

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.brirenix.hanju.R

class StarRatingBar : View {
    interface OnTouchEventListener {
        fun onDown()
        fun onMove()
        fun onUp()
    }

    /**
     * The listener is cleared on detach and also on any touch while the view is not touchable.
     */
    private var touchEventListener: OnTouchEventListener? = null

    private var viewWidth: Int = 0
    private var viewHeight: Int = 0
    private var score: Float = 0.toFloat()
    private var starEmpty: Bitmap? = null
    private var starHalf: Bitmap? = null
    private var starFull: Bitmap? = null
    private var starDistance: Int = 0
    private var starWidth: Float = 0.toFloat()
    private var starHeight: Float = 0.toFloat()
    private var starTotalNumber = 5
    private var touchable = false
    private var totalScore = 10//总分
    /**
     * These two defaults are replaced in the constructor, once the real totalScore and star count
     * are known.
     */
    private var halfStarScore = 1 * 1f//半颗星对应的分数
    private var fullStarScore = 2 * 1f//一颗星对应的分数


    private val paint = Paint()

    /**
     * The bitmap is scaled to a square of startWidth on each side, ignoring its aspect ratio, and
     * a null bitmap stays null.
     */
    fun resetBitmap(bitMap: Bitmap?, startWidth: Int): Bitmap? {
        return if (bitMap != null) Bitmap.createScaledBitmap(bitMap, startWidth, startWidth, true) else null
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.StarRatingBar)
        // 未点亮星
        val starEmptyId = typedArray.getResourceId(R.styleable.StarRatingBar_starEmpty, 0)
        starEmpty = BitmapFactory.decodeResource(resources, starEmptyId)

        // 半颗星
        val starHalfId = typedArray.getResourceId(R.styleable.StarRatingBar_starHalf, 0)
        if (starHalfId != 0) {
            starHalf = BitmapFactory.decodeResource(resources, starHalfId)
        }

        // 满颗星
        val starFullId = typedArray.getResourceId(R.styleable.StarRatingBar_starFull, 0)
        starFull = BitmapFactory.decodeResource(resources, starFullId)
        // Without a half-star resource the full-star image is reused, so a half point is drawn as
        // a full star.
        if (starHalfId == 0) {
            starHalf = starFull
        }

        starTotalNumber = typedArray.getInt(R.styleable.StarRatingBar_starTotalNumber, starTotalNumber)
        totalScore = typedArray.getInt(R.styleable.StarRatingBar_totalScore, totalScore)
        // The starting score comes from the starStep attribute.
        score = typedArray.getFloat(R.styleable.StarRatingBar_starStep, score)
        starDistance = typedArray.getDimension(R.styleable.StarRatingBar_starDistance, 0f).toInt()
        starWidth = typedArray.getDimension(R.styleable.StarRatingBar_starImageWidth, 0f)
        starHeight = typedArray.getDimension(R.styleable.StarRatingBar_starImageHeight, 0f)
        touchable = typedArray.getBoolean(R.styleable.StarRatingBar_touchable, false)
        typedArray.recycle()

        // With the default total of 10 and 5 stars, a full star is worth 2 and a half star 1.
        fullStarScore = totalScore.toFloat() / starTotalNumber
        halfStarScore = fullStarScore/2

        // All three bitmaps get the larger side, so a 20 x 30 image becomes 30 x 30. If both sizes
        // are 0, the decoded sizes are kept.
        val starSize = Math.max(starWidth, starHeight).toInt()
        if (starSize > 0) {
            starEmpty = resetBitmap(starEmpty, starSize)
            starFull = resetBitmap(starFull, starSize)
            starHalf = resetBitmap(starHalf, starSize)
        }
    }

    fun getScore(): Float = score

    fun getTotalScore(): Int = totalScore

    fun getViewHeight(): Int = viewHeight

    fun getViewWidth(): Int = viewWidth

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        touchEventListener = null
    }

    override fun onDraw(canvas: Canvas) {
        // The score is rounded to whole half stars before drawing, so with total 10 and 5 stars a
        // score of 6.6 becomes 7 and draws three and a half stars.
        var scoreLeft = Math.round(score / halfStarScore) * halfStarScore
        var left = 0f//每个星星的左边距
        val top = paddingTop.toFloat()
        for (i in 0 until starTotalNumber) {
            left = paddingLeft.toFloat()
            // Each star is placed one empty-star width plus starDistance to the right of the
            // previous one, which assumes the three bitmaps share one size.
            if (i > 0) left += i * (starEmpty!!.width + starDistance)
            // A score of zero or below draws every star empty.
            if (score > 0) {
                // Stars are filled greedily from the rounded score. With scoreLeft 7 and full 2,
                // the first three stars are full (7 to 1), the fourth is half (1 to 0) and the
                // fifth is empty.
                if (scoreLeft - fullStarScore >= 0) {
                    starFull?.let { canvas.drawBitmap(it, left, top, paint) }
                    scoreLeft -= fullStarScore
                } else if (scoreLeft - halfStarScore >= 0) {
                    starHalf?.let { canvas.drawBitmap(it, left, top, paint) }
                    scoreLeft -= halfStarScore
                } else {
                    starEmpty?.let { canvas.drawBitmap(it, left, top, paint) }
                }
            } else {
                starEmpty?.let { canvas.drawBitmap(it, left, top, paint) }
            }

        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        //设置当前view的宽高
        viewWidth = paddingLeft + paddingRight + starEmpty!!.width * starTotalNumber + starDistance * (starTotalNumber - 1)
        viewHeight = paddingTop + paddingBottom + starEmpty!!.height
        setMeasuredDimension(viewWidth, viewHeight)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Touching a non-touchable view discards any listener already set and lets the event pass
        // to parents.
        if (!touchable) {
            touchEventListener = null
            return false
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Mode 0 selects whole stars only, and passing fullStarScore as startIndex makes
                // the lowest touch result one star. Other actions such as cancel skip the score
                // update but still redraw and consume the event.
                score = selectArea(startIndex = fullStarScore, mode = 0, areaX = event.x)
                touchEventListener?.onDown()
            }
            MotionEvent.ACTION_MOVE -> {
                score = selectArea(startIndex = fullStarScore, mode = 0, areaX = event.x)
                touchEventListener?.onMove()
            }
            MotionEvent.ACTION_UP -> {
                score = selectArea(startIndex = fullStarScore, mode = 0, areaX = event.x)
                touchEventListener?.onUp()
            }
        }
        invalidate()
        return true
    }

    /**
     * invalidate() redraws the stars with the new score.
     */
    fun setScore(score: Float) {
        this.score = score
        invalidate()
    }

    /**
     * The per-star scores are worked out again for the new count, and the view is measured again
     * for its new width.
     */
    fun setStartTotalNumber(startTotalNumber: Int) {
        // Counts of zero or below are ignored, which also keeps the per-star division away from
        // zero.
        if (startTotalNumber > 0) {
            this.starTotalNumber = startTotalNumber
            fullStarScore = totalScore.toFloat() / starTotalNumber
            halfStarScore = fullStarScore/2
            requestLayout()
            invalidate()
        }
    }

    fun setTouchEventListener(listener: OnTouchEventListener) {
        this.touchEventListener = listener
    }

    //设置能否点击
    fun setTouchable(touchable: Boolean) {
        this.touchable = touchable
    }

    //0 按整颗星选择，1 可选半颗星
    private fun selectArea(startIndex: Float, mode: Int, areaX: Float): Float {
        var spec: Float = startIndex
        when (mode) {
            0 -> {
                when {
                    //小于等于paddingLeft就显示一颗星
                    areaX <= paddingLeft -> spec = if (startIndex != 0f) fullStarScore else 0f
                    //大于等于measuredWidth-paddingRight就显示全部
                    areaX >= measuredWidth - paddingRight -> spec = totalScore.toFloat()
                    //小于第一颗星距离的一半就是一颗星
                    areaX <= paddingLeft + starEmpty!!.width + starDistance / 2 -> spec = fullStarScore
                    //大于等于倒数第一颗星距离的一半就显示全部
                    areaX >= measuredWidth - paddingRight - starEmpty!!.width - starDistance / 2 -> spec = totalScore.toFloat()

                    else -> for (i in 1..starTotalNumber - 1 - 1) {
                        if (areaX <= paddingLeft + starEmpty!!.width + starDistance / 2 + (starEmpty!!.width + starDistance) * i) {
                            spec = fullStarScore * (i + 1)
                            break
                        }
                    }
                }
            }
            1 -> {
                when {
                    areaX <= paddingLeft -> spec = if (startIndex != 0f) halfStarScore else 0f
                    areaX >= measuredWidth - paddingRight -> spec = totalScore.toFloat()
                    // In half-star mode, the left half of the first star gives half a star, and
                    // the rest of it up to the gap midpoint gives a full star.
                    areaX <= paddingLeft + starEmpty!!.width / 2 -> spec = halfStarScore
                    areaX <= paddingLeft + starEmpty!!.width + starDistance / 2 -> spec = fullStarScore
                    areaX >= measuredWidth - paddingRight - starEmpty!!.width / 2 -> spec = totalScore.toFloat()
                    // From the midpoint of the gap before the last star up to that star's centre,
                    // the result is one half star short of the total.
                    areaX >= measuredWidth - paddingRight - starEmpty!!.width - starDistance / 2 -> spec = totalScore - halfStarScore

                    else -> for (i in 1..starTotalNumber - 1 - 1) {
                        if (areaX <= paddingLeft + starEmpty!!.width + starDistance / 2 + (starEmpty!!.width + starDistance) * i) {
                            // Each middle star is split at its centre. With the sizes above and i
                            // = 1, x up to 15 + 40 = 55 gives 1*2 + 1 = 3, and beyond that up to
                            // 75 gives 4.
                            if (areaX <= paddingLeft + starEmpty!!.width / 2 + (starEmpty!!.width + starDistance) * i) {
                                spec = i * fullStarScore + halfStarScore
                            } else {
                                spec = (i + 1) * fullStarScore
                            }
                            break
                        }
                    }
                }
            }
        }
        return spec
    }
}
