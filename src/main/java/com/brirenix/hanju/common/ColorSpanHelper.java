/*
 * Builds spans for TextViews: image spans whose drawable is sized to the view's text size and
 * placed over a placeholder at the start of the text, and foreground-colour spans on text appended
 * to a builder. createImageSpan and createResourceSpan both end in createDrawableSpan.
 */
package com.brirenix.hanju.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brirenix.hanju.ui.view.CenterAlignImageSpan;

/**
 * Icons inside text (badges before names and titles, sized to the text) and coloured text.
 */
public class ColorSpanHelper {

    public static CenterAlignImageSpan createImageSpan(Context context, TextView textView, int drawableRes) {
        return createDrawableSpan(context, textView, ContextCompat.getDrawable(context, drawableRes));
    }

    public static CenterAlignImageSpan createResourceSpan(Context context, TextView textView, int drawableRes) {
        return createImageSpan(context, textView, drawableRes);
    }

    /** The icon scaled to the text height of the view, keeping its proportions. */
    public static CenterAlignImageSpan createDrawableSpan(Context context, TextView textView, Drawable drawable) {
        int height = (int) textView.getTextSize();
        // Width keeps the aspect ratio: a 40x20 drawable in 48 px text becomes 96x48, and
        // multiplying before dividing keeps integer precision; a drawable without an intrinsic
        // height gets a square.
        int width = drawable.getIntrinsicHeight() > 0
                ? drawable.getIntrinsicWidth() * height / drawable.getIntrinsicHeight() : height;
        drawable.setBounds(0, 0, width, height);
        return new CenterAlignImageSpan(drawable);
    }

    /** The text after the icon. */
    public static void setTextWithIcon(Context context, TextView textView, String text, int drawableRes) {
        // The two-character placeholder at 0..2 is drawn as the icon, the space separates it from
        // the text, and null text leaves only the icon.
        SpannableString span = new SpannableString("[] " + (text == null ? "" : text));
        span.setSpan(createImageSpan(context, textView, drawableRes), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(span);
    }

    public static void appendColorText(SpannableStringBuilder builder, String text, int color) {
        if (text == null) {
            return;
        }
        int start = builder.length();
        builder.append(text);
        builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
