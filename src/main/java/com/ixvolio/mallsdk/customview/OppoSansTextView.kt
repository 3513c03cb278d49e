package com.ixvolio.mallsdk.customview

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Text in the bold number face used for prices and amounts.
 */
class OppoSansTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {
    init {
        // The platform bold sans-serif face; no font file is loaded.
        typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
    }
}
