/*
 * Centred vertical stack of a spinner above a white text line. setLoadingText and getLoadingText
 * touch only the text. showLoading, setLoading and setLoadingVisible all do the same thing: they
 * switch the whole view between visible and gone. The text survives a hide, so a caller must
 * replace it if it has gone stale.
 */
package com.brirenix.hanju.media.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * The player's loading indicator: a spinner with a line of text under it (the episode being
 * opened, or the download speed while buffering).
 */
public class VideoLoadingView extends LinearLayout {

    private final TextView loadingText;

    public VideoLoadingView(Context context) {
        this(context, null);
    }

    public VideoLoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors end here, with a null attrs and a zero style.
     */
    public VideoLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        addView(new ProgressBar(context));
        loadingText = new TextView(context);
        loadingText.setTextColor(0xFFFFFFFF);
        addView(loadingText);
    }

    public void setLoadingText(CharSequence text) {
        loadingText.setText(text);
    }

    public CharSequence getLoadingText() {
        return loadingText.getText();
    }

    public void showLoading(boolean show) {
        // GONE, not INVISIBLE, so the hidden indicator takes no layout space.
        setVisibility(show ? VISIBLE : GONE);
    }

    public void setLoading(boolean show) {
        showLoading(show);
    }

    public void setLoadingVisible(boolean show) {
        showLoading(show);
    }
}
