/*
 * Shows the refresh hint and hides it with a runnable posted to the view itself; show restarts
 * that timer, and detaching cancels it so the hide never runs after the view is gone.
 */
package com.brirenix.hanju.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/** "Videos updated" over the hot video list after a refresh: shown for SHOW_MS, then gone. */
public class HotVideoUpdateHintView extends AppCompatTextView {

    static final long SHOW_MS = 2000;

    private final Runnable mHide = () -> setVisibility(GONE);

    public HotVideoUpdateHintView(Context context) {
        this(context, null);
    }

    public HotVideoUpdateHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // Text set in the layout is kept; only an empty view gets the default hint.
        if (getText().length() == 0) {
            setText(com.bsy.hz.R.string.hot_video_update_hint);
        }
        setVisibility(GONE);
    }

    public void show() {
        // Dropping the pending hide first makes a repeated show stay the full two seconds from the
        // latest call.
        removeCallbacks(mHide);
        setVisibility(VISIBLE);
        postDelayed(mHide, SHOW_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mHide);
        super.onDetachedFromWindow();
    }
}
