/*
 * Builds the styled text once in the constructor and shows it as a short toast each time show is
 * called, using the application's context so no activity is needed.
 */
package com.brirenix.hanju.point.ui.view;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.Toast;

import org.litepal.LitePalApplication;

/**
 * A toast telling the points just earned: the text before, the points (highlighted), the text
 * after.
 */
public class PointRewardToast {

    private final CharSequence mText;

    public PointRewardToast(String prefix, String points, String suffix) {
        SpannableStringBuilder text = new SpannableStringBuilder(prefix);
        // The span covers only the points. With prefix "Got " (4 chars) and points "10" it runs
        // from 4 to 6, and because it is exclusive at both ends the suffix appended after it stays
        // uncoloured.
        int start = text.length();
        text.append(points);
        text.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5593")), start, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.append(suffix);
        mText = text;
    }

    public void show() {
        Toast.makeText(LitePalApplication.getContext(), mText, Toast.LENGTH_SHORT).show();
    }
}
