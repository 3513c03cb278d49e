/*
 * Formats the gift-count label from a string resource and shrinks the count's digits to 80 percent
 * size.
 */
package com.brirenix.hanju.common;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import com.bsy.hz.R;

/**
 * The hit button's label with the number of gifts the fan holds, the count a size smaller.
 */
public class GiftCountSpanBuilder {
    public static CharSequence build(TextView button, int giftCount) {
        String count = String.valueOf(giftCount);
        String text = button.getContext().getString(R.string.star_hit_gift, giftCount);
        SpannableString span = new SpannableString(text);
        // The last occurrence is taken, so only the final copy of those digits shrinks; if the
        // formatted text lacks them, start is -1 and the label stays unstyled.
        int start = text.lastIndexOf(count);
        if (start >= 0) {
            span.setSpan(new RelativeSizeSpan(0.8f), start, start + count.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    public static CharSequence buildGiftCountSpan(TextView button, int giftCount) {
        return build(button, giftCount);
    }
}
