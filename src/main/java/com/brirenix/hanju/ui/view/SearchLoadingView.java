/*
 * Holds a centred ProgressBar and keeps the loading flag in its own visibility. It starts GONE,
 * setLoading switches between VISIBLE and GONE, and isLoading reads the flag back, so an INVISIBLE
 * state set from elsewhere reads as not loading.
 */
package com.brirenix.hanju.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/** The spinner over search results while a search runs: visible exactly while loading. */
public class SearchLoadingView extends FrameLayout {

    public SearchLoadingView(Context context) {
        this(context, null);
    }

    public SearchLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(GONE);
    }

    public boolean isLoading() {
        return getVisibility() == VISIBLE;
    }

    public void setLoading(boolean loading) {
        setVisibility(loading ? VISIBLE : GONE);
    }
}
