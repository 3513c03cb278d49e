/*
 * Base bar for the player's hints. The constructor lays out a text, a pink action that starts
 * hidden, and a close label, and it starts the whole bar gone. Subclasses fill in the text and
 * action and store their own listener type in visibilityListener. show always reports true; hide
 * reports false only when the bar was visible, so repeated hides send nothing.
 */
package com.brirenix.hanju.media.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bsy.hz.R;

/**
 * A hint bar over the player with a text, an optional action and a close button; it reports
 * when it shows and hides.
 */
class HintView extends LinearLayout {

    interface VisibilityListener {
        void onVisibilityChanged(boolean show);
    }

    final TextView text;
    final TextView action;
    VisibilityListener visibilityListener;

    HintView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xCC000000);
        text = newText(context);
        action = newText(context);
        action.setTextColor(0xFFFF5593);
        action.setVisibility(GONE);
        TextView close = newText(context);
        close.setText(R.string.hint_close);
        close.setOnClickListener(v -> onClosed());
        addView(text);
        addView(action);
        addView(close);
        setVisibility(GONE);
    }

    private static TextView newText(Context context) {
        TextView view = new TextView(context);
        view.setTextColor(0xFFFFFFFF);
        // These padding values are in pixels, not dp.
        view.setPadding(16, 8, 16, 8);
        return view;
    }

    /**
     * Close goes through this package-private hook, so a subclass can act before hiding, as
     * OpenVnjoyHintView does.
     */
    void onClosed() {
        hide();
    }

    /**
     * There is no guard here: a second show while the bar is already visible reports true again.
     */
    public void show() {
        setVisibility(VISIBLE);
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(true);
        }
    }

    public void hide() {
        if (getVisibility() != VISIBLE) {
            return;
        }
        setVisibility(GONE);
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(false);
        }
    }
}
