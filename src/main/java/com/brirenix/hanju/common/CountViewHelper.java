package com.brirenix.hanju.common;

import android.widget.TextView;

/**
 * The count a counter view shows; a label instead of a number (no likes yet) or a shortened
 * count reads as 0 and as the leading number.
 */
public class CountViewHelper {
    public static final CountViewHelper INSTANCE = new CountViewHelper();
    public static final CountViewHelper Companion = INSTANCE;

    public static int getCount(TextView view) {
        if (view == null || view.getText() == null) {
            return 0;
        }
        String text = view.getText().toString().trim();
        int end = 0;
        // Only leading digits count: "1.2w" reads 1, "128" reads 128, and a label reads 0.
        while (end < text.length() && Character.isDigit(text.charAt(end))) {
            end++;
        }
        if (end == 0) {
            return 0;
        }
        try {
            return Integer.parseInt(text.substring(0, end));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int parseCount(TextView view) {
        return getCount(view);
    }
}
