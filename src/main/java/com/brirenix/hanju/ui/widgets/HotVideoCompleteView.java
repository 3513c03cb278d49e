package com.brirenix.hanju.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.bsy.hz.R;

/**
 * Laid over a hot video's player once it has played to the end: replay or share. Hidden again by
 * a new bind (the item shows another video) or by a choice.
 */
public class HotVideoCompleteView extends FrameLayout {

    public interface CompleteViewListener {
        void onRestart();

        void onShare();
    }

    private CompleteViewListener mListener;
    private Object mItem;

    public HotVideoCompleteView(Context context) {
        this(context, null);
    }

    public HotVideoCompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.hot_video_complete_view, this, true);
        findViewById(R.id.complete_restart_tv).setOnClickListener(v -> {
            // Hidden before the replay starts; sharing leaves the end screen up.
            setVisibility(GONE);
            if (mListener != null) {
                mListener.onRestart();
            }
        });
        findViewById(R.id.complete_share_tv).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onShare();
            }
        });
        // taps on the cover do not reach the video item below
        setOnClickListener(v -> { });
    }

    /** The item view and the video this view now stands for; any earlier end screen goes. */
    public void bind(View itemView, Object videoItem) {
        // A rebound item view drops the end screen of the video it showed before.
        mItem = videoItem;
        setVisibility(GONE);
    }

    public void setEventListener(CompleteViewListener listener) {
        mListener = listener;
    }

    public void show() {
        // Shows nothing until a video has been bound.
        if (mItem != null) {
            setVisibility(VISIBLE);
        }
    }
}
