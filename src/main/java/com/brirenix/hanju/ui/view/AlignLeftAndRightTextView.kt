/*
 * Draws text justified to both edges by painting each character on its own. onLayout splits the
 * text at newlines, lets calc break each paragraph into the shared lines list and record paragraph
 * ends in tailLines, then measures a plain TextView with the same text to get the platform's line
 * count and height. From these it derives the vertical step per line and enlarges the bottom
 * padding for any extra lines. onDraw then places each character of each entry in lines, and
 * setText re-arms firstCalc so the next layout rebuilds them.
 */
package com.brirenix.hanju.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import kotlin.math.min

class AlignLeftAndRightTextView : TextView {

    /**
     * Average height of one line in the plain TextView, originalHeight / originalLineCount; used
     * as the vertical step between drawn lines.
     */
    private var lineSpacingAdd = 0f
    /**
     * Further per-line step added to lineSpacingAdd, built from the spacing multiplier and the
     * lineSpacingExtra attribute.
     */
    private var textLineSpaceExtra = 0f
    private var mWidth = 0
    private var originalHeight : Int = 0
    private var originalLineCount = 0
    /**
     * Set just before this class calls setPadding itself, so the override leaves
     * originalPaddingBottom unchanged for that call.
     */
    private var setPaddingFromMe : Boolean = false
    private val lines: ArrayList<String> = ArrayList()
    private val tailLines: ArrayList<Int> = ArrayList()
    /**
     * While true, the next onLayout rebuilds lines and padding; it is cleared after one pass and
     * set again by setText.
     */
    private var firstCalc: Boolean = true
    private var mLineSpacingMultiplier = 1.0f
    /**
     * Holds the lineSpacingExtra attribute in pixels; onDraw declares a local of the same name
     * that means something else.
     */
    private var textHeight = 0f
    private var originalPaddingBottom: Int = 0

    constructor(context: Context?) : super(context) {
        setTextIsSelectable(false)
    }

    // Breaks one paragraph into lines that fit mWidth; the index of its last line is kept in tailLines
    private fun calc(paint: Paint, s: String) {
        if (s.isEmpty()) {
            // An empty paragraph yields a "\n" placeholder line and, unlike other paragraphs, adds
            // no entry to tailLines.
            lines.add("\n")
            return
        }
        val currentLineLength: Int
        var prePos = 0
        var pos: Int
        var nowLine: StringBuilder
        val chineseWidth = paint.measureText("中")
        // Estimated characters per line is the content width over the width of one CJK glyph, e.g.
        // 300 px / 30 px gives 10.
        currentLineLength = (mWidth / chineseWidth).toInt()
        pos = currentLineLength
        nowLine = StringBuilder(s.substring(0, min(pos, s.length)))
        // Grows the line one character at a time, measuring from prePos through pos inclusive;
        // e.g. with 10 per line and 25 characters, it tests 11 characters, breaks after 10, starts
        // the next line with characters 10 to 19 and tests through 20, then puts the last 5 on a
        // line without measuring them.
        while (pos < s.length) {
            val tempPreStr = s.substring(prePos, pos + 1)
            val lineWidth = paint.measureText(tempPreStr)
            if (lineWidth > mWidth) {
                lines.add(nowLine.toString())
                nowLine = StringBuilder()
                if (s.length - pos <= currentLineLength) {
                    lines.add(s.substring(pos))
                    break
                } else {
                    prePos = pos
                    pos += currentLineLength
                    nowLine.append(s.substring(prePos, pos))
                    // Undone by the pos++ below, so the next test measures one character past the
                    // fresh estimate.
                    pos--
                }
            } else {
                nowLine.append(s[pos])
            }
            pos++
        }

        // Holds the unfinished line when the loop ran out of characters; after the break branch it
        // is empty.
        if (nowLine.isNotEmpty())
            lines.add(nowLine.toString())
        tailLines.add(lines.size - 1)
    }

    override fun onDraw(canvas: Canvas) {
        val paint = paint
        paint.color = currentTextColor
        paint.drawableState = drawableState
        mWidth = measuredWidth
        val fontMetrics = paint.fontMetrics
        // Sum of the leading above the ascent and below the descent; this local hides the field of
        // the same name.
        val textHeight = fontMetrics.bottom - fontMetrics.descent + fontMetrics.ascent - fontMetrics.top
        var textYAlignPadding = textSize - textHeight
        // When the 0x1000 bit of gravity is clear, the offset moves halfway toward lineSpacingAdd.
        if ((gravity and 0x1000) == 0) {
            textYAlignPadding += (lineSpacingAdd - textYAlignPadding) / 2
        }

        val paddingTop = paddingTop
        val paddingLeft = paddingLeft
        val paddingRight = paddingRight
        // mWidth is recomputed as the content width on every draw, from the measured width minus
        // horizontal padding.
        mWidth -= paddingLeft + paddingRight
        for (lineNo in lines.indices) {
            // Baseline y for line n is paddingTop + textYAlignPadding + n * (lineSpacingAdd +
            // textLineSpaceExtra), the last term added in drawText below.
            val base = lineNo * lineSpacingAdd + textYAlignPadding
            val line = lines[lineNo]
            val offsetX = paddingLeft.toFloat()
            var emptySize = mWidth - paint.measureText(line)
            // Spread the free space evenly between characters, except on the last line of a paragraph
            var oneCharMargin = emptySize / (line.length - 1)
            if (lineNo in tailLines) {
                oneCharMargin = 0f
            }
            for (i in line.indices) {
                val widthBefore = paint.measureText(line.substring(0, i))
                // E.g. a 10-character line measuring 282 px in a 300 px width gets 2 px per gap,
                // so the last character starts 18 px right of its measured spot and the line ends
                // at the right edge.
                val finalX = i * oneCharMargin + widthBefore
                canvas.drawText(line.substring(i, i + 1), finalX + offsetX, paddingTop + base + textLineSpaceExtra * lineNo, paint)
            }

        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        if (firstCalc) {
            mWidth = measuredWidth - paddingLeft - paddingRight
            val text = text.toString()
            val paint = paint
            lines.clear()
            tailLines.clear()
            // Splits on newline characters, so each paragraph is broken separately and its last
            // line stays ragged.
            val paras = text.split("\\n".toRegex()).toTypedArray()
            for (para in paras) {
                calc(paint, para)
            }
            measureTextViewHeight(text, paint.textSize, measuredWidth - paddingLeft - paddingRight)
            // E.g. a plain height of 300 px over 5 lines gives a 60 px step.
            lineSpacingAdd = originalHeight * 1.0f / originalLineCount
            textLineSpaceExtra = lineSpacingAdd * (mLineSpacingMultiplier - 1) + textHeight
            // Adds one full step per line beyond the platform's count, e.g. 7 lines against 5 at a
            // 70 px step adds 140 px.
            val padding = (lineSpacingAdd + textLineSpaceExtra) * (lines.size - originalLineCount)
            setPaddingFromMe = true
            // The base is originalPaddingBottom rather than the current padding, so later layouts
            // do not stack the extra space again.
            setPadding(paddingLeft, paddingTop, paddingRight, originalPaddingBottom + padding.toInt())
            firstCalc = false
        }
    }

    /**
     * Calls from outside record their bottom as the base padding; the flag is cleared on every
     * call, so only the one call made right after it is set is skipped.
     */
    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        if (!setPaddingFromMe) {
            originalPaddingBottom = bottom
        }
        setPaddingFromMe = false
        super.setPadding(left, top, right, bottom)
    }

    override fun setText(text: CharSequence, type: BufferType) {
        firstCalc = true
        super.setText(text, type)
    }

    @SuppressLint("ResourceType")
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setTextIsSelectable(false)

        // Indices 0 and 1 read below follow the order of this attribute list.
        val array = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.lineSpacingExtra, android.R.attr.lineSpacingMultiplier))
        textHeight = array.getDimensionPixelSize(0, 0).toFloat()
        mLineSpacingMultiplier = array.getFloat(1, 1.0f)
        originalPaddingBottom = paddingBottom
        array.recycle()
    }

    /**
     * Measures a throwaway TextView at the given exact width with unbounded height; it gets only
     * the text and pixel size, not this view's spacing attributes, and stores its line count and
     * height.
     */
    private fun measureTextViewHeight (text: String, textSize: Float, deviceWidth: Int) {
        val textView = TextView(context)
        textView.text = text
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(deviceWidth, View.MeasureSpec.EXACTLY)
        val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        textView.measure(widthMeasureSpec, heightMeasureSpec)
        originalLineCount = textView.lineCount
        originalHeight = textView.measuredHeight
    }
}
