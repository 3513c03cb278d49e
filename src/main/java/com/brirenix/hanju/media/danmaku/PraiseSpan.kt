/*
 * A ReplacementSpan whose getSize and draw lay out the same pieces from left to right: frame
 * padding, left mark, text, right mark, like icon and count. measure is the one width rule. It
 * gives the span's reported size and also sizes the self frame, so a piece added to draw must be
 * added to measure as well, or the pieces after it will overlap. Icons are squares whose side
 * equals the text size, with a quarter of the text size between pieces.
 */
package com.brirenix.hanju.media.danmaku

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.text.style.ReplacementSpan
import com.brirenix.hanju.media.danmaku.bean.SvrDanmakuV3

/**
 * Draws a danmaku's text: in its colour gradient when its start and end colours differ, between
 * the two high-praise marks when it is of the top tier (90), followed by the like icon and count
 * (in the like colour) once it has likes, and framed when the user sent it.
 */
class PraiseSpan(
        private val danmaku: SvrDanmakuV3?,
        private val leftHighPraise: Bitmap?,
        private val likeIcon: Bitmap?,
        private val likeColor: Int,
        private val rightHighPraise: Bitmap?,
        private val isSelf: Boolean) : ReplacementSpan() {

    companion object {
        private const val HIGH_PRAISE = 90
        /**
         * Gap between pieces as a share of text size: at textSize 40 the gap is 10 px.
         */
        private const val GAP_RATIO = 0.25f
    }

    private val isHighPraise: Boolean
        get() = danmaku?.qua == HIGH_PRAISE

    /**
     * Empty when there is no danmaku or its count is 0 or below, which hides the like icon in both
     * measure and draw; the !! is reached only with a non-null danmaku, since a null one gives 0.
     */
    private val likeText: String
        get() = if ((danmaku?.lc ?: 0) > 0) danmaku!!.lc.toString() else ""

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        if (fm != null) {
            // Filling fm with the paint's own metrics keeps the line height that of plain text,
            // which the text-sized icons fit within.
            paint.getFontMetricsInt(fm)
        }
        return measure(paint, text, start, end).toInt()
    }

    private fun iconSize(paint: Paint): Float = paint.textSize

    private fun measure(paint: Paint, text: CharSequence?, start: Int, end: Int): Float {
        val gap = paint.textSize * GAP_RATIO
        var width = if (text == null) 0f else paint.measureText(text, start, end)
        // Example at textSize 40, both marks, 100 px of text, a count of 12 measuring 20 px, and
        // isSelf: 100 + 50 + 50 + (10 + 40 + 20) + 20 = 290.
        if (isHighPraise && leftHighPraise != null) width += iconSize(paint) + gap
        if (isHighPraise && rightHighPraise != null) width += iconSize(paint) + gap
        if (likeIcon != null && likeText.isNotEmpty()) {
            width += gap + iconSize(paint) + paint.measureText(likeText)
        }
        if (isSelf) width += gap * 2
        return width
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val gap = paint.textSize * GAP_RATIO
        val icon = iconSize(paint)
        // Centres the square icon between ascent and descent around baseline y; for ascent -37,
        // descent 10 and icon 40 the top is y - 37 + 3.5.
        val iconTop = y + paint.fontMetrics.ascent + (paint.fontMetrics.descent - paint.fontMetrics.ascent - icon) / 2
        var left = x
        if (isSelf) {
            val stroke = Paint(Paint.ANTI_ALIAS_FLAG)
            stroke.style = Paint.Style.STROKE
            stroke.color = paint.color
            stroke.strokeWidth = 2f
            val width = measure(paint, text, start, end)
            // The frame spans the full measured width, inset 1 px so the 2 px stroke stays inside
            // the span; its corner radius is half the icon.
            canvas.drawRoundRect(RectF(x + 1, top.toFloat() + 1, x + width - 1, bottom.toFloat() - 1), icon / 2, icon / 2, stroke)
            left += gap
        }
        if (isHighPraise && leftHighPraise != null) {
            canvas.drawBitmap(leftHighPraise, null, RectF(left, iconTop, left + icon, iconTop + icon), null)
            left += icon + gap
        }
        if (text != null) {
            val textWidth = paint.measureText(text, start, end)
            val startColor = danmaku?.sc
            val endColor = danmaku?.ec
            val shader = paint.shader
            if (startColor != null && endColor != null && startColor != endColor) {
                // The gradient runs only across the text's own width; or-ing in 0xff000000 makes
                // both colours opaque, and CLAMP holds the end colours past that range.
                paint.shader = LinearGradient(left, 0f, left + textWidth, 0f,
                        startColor or 0xff000000.toInt(), endColor or 0xff000000.toInt(), Shader.TileMode.CLAMP)
            }
            canvas.drawText(text, start, end, left, y.toFloat(), paint)
            // Restores the caller's shader, because the same paint goes on to draw the like count.
            paint.shader = shader
            left += textWidth
        }
        if (isHighPraise && rightHighPraise != null) {
            left += gap
            canvas.drawBitmap(rightHighPraise, null, RectF(left, iconTop, left + icon, iconTop + icon), null)
            left += icon
        }
        if (likeIcon != null && likeText.isNotEmpty()) {
            left += gap
            canvas.drawBitmap(likeIcon, null, RectF(left, iconTop, left + icon, iconTop + icon), null)
            left += icon
            val color = paint.color
            paint.color = likeColor
            canvas.drawText(likeText, left, y.toFloat(), paint)
            paint.color = color
        }
    }
}
