package com.brirenix.hanju.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.brirenix.hanju.model.net.bean.VideoTag;

/**
 * The series a hot video is cut from, as a label on the playing video. Shown only while its
 * video plays (show/hide) and only for a video with a series tag.
 */
public class HotVideoRelatedSeriesView extends AppCompatTextView {

    private VideoTag mSeriesTag;

    public HotVideoRelatedSeriesView(Context context) {
        this(context, null);
    }

    public HotVideoRelatedSeriesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void bind(View itemView, VideoTag seriesTag, String pageSource) {
        mSeriesTag = seriesTag;
        // Without a series tag the text is emptied.
        setText(seriesTag == null ? "" : seriesTag.getName());
        // Hidden on bind; only show makes it visible while the video plays.
        setVisibility(GONE);
    }

    public void show() {
        // A video without a series tag keeps the label hidden.
        setVisibility(mSeriesTag == null ? GONE : VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
