/*
 * Wraps a SpannableStringBuilder and keeps the start index of the last appended piece, so each
 * style call spans from there to the current end.
 */
package com.ixvolio.mallsdk.common.utils.span

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan

/**
 * Builds styled text piece by piece; a style call applies to the piece appended last.
 */
class TextSpanBuilder private constructor(text: CharSequence) {
    companion object {
        @JvmStatic
        fun create(text: CharSequence): TextSpanBuilder = TextSpanBuilder(text)
    }

    private val builder = SpannableStringBuilder(text)
    /**
     * Starts at 0, so styling before any append covers the initial text.
     */
    private var start = 0

    fun append(text: CharSequence): TextSpanBuilder {
        start = builder.length
        builder.append(text)
        return this
    }

    fun foregroundColor(color: Int): TextSpanBuilder {
        // Exclusive at both ends, so text appended later does not take on this colour.
        builder.setSpan(ForegroundColorSpan(color), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    /**
     * Returns the builder itself, so later appends still change the text handed out.
     */
    fun build(): CharSequence = builder
}
