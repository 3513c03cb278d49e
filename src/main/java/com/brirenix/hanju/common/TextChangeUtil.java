/*
 * Returns the centred image span for a drawable, built by ColorSpanHelper for the given text view.
 */
package com.brirenix.hanju.common;

import android.content.Context;
import android.widget.TextView;

import com.brirenix.hanju.ui.view.CenterAlignImageSpan;

public class TextChangeUtil {
    public static CenterAlignImageSpan getImgSpan(Context context, TextView textView, int drawableRes) {
        return ColorSpanHelper.createImageSpan(context, textView, drawableRes);
    }
}
