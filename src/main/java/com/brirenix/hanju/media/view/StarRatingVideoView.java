package com.brirenix.hanju.media.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * The hint over the full-screen player that invites rating the series, with the text given.
 */
public class StarRatingVideoView extends HintView {

    public interface Listener extends VisibilityListener {
        @Override
        void onVisibilityChanged(boolean show);
    }

    public StarRatingVideoView(Context context) {
        this(context, null);
    }

    public StarRatingVideoView(Context context, @Nullable AttributeSet attrs) {
        // There is no fixed text; the hint comes with each call to show(String).
        super(context, attrs);
    }

    public void setStarRatingVideoListener(Listener listener) {
        visibilityListener = listener;
    }

    /**
     * The text is set before showing, so the listener sees the bar with its new hint.
     */
    public void show(String hint) {
        text.setText(hint);
        show();
    }
}
