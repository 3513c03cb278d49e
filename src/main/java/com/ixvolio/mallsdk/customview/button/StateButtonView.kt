/*
 * Centres its text, is clickable by default, and resets its alpha whenever its drawable state
 * changes.
 */
package com.ixvolio.mallsdk.customview.button

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text button that looks pressed while touched and faded while disabled.
 */
class StateButtonView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {
    init {
        gravity = Gravity.CENTER
        isClickable = true
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        // Disabled wins over pressed, so a disabled view stays at 0.4 even while touched. Pressed
        // gives 0.7; otherwise the view is fully opaque.
        alpha = when {
            !isEnabled -> 0.4f
            isPressed -> 0.7f
            else -> 1f
        }
    }
}
