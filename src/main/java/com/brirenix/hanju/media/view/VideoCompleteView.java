/*
 * Inflates an end-of-video overlay with a back area, a next icon with its label, and a text for a
 * custom message. setCompleteStyle chooses which of the two endings is visible. The next icon
 * forwards to a NextClickListener, and the back area closes the hosting Activity. Each click is
 * also reported to the analytics helper.
 */
package com.brirenix.hanju.media.view;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class VideoCompleteView extends RelativeLayout {

    private RelativeLayout backLayout;
    private ImageView nextIcon;
    private TextView nextText;
    private TextView completeText;
    private NextClickListener listener;

    public VideoCompleteView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.video_complete_layout, this);
        backLayout = (RelativeLayout) findViewById(R.id.back_rl);
        nextIcon = findViewById(R.id.small_video_complete_next_iv);
        nextText = findViewById(R.id.small_video_complete_next_tv);
        completeText = findViewById(R.id.small_video_complete_tv);
        // Link movement lets clickable spans inside the Spannable passed to setCompleteStyle
        // respond to taps.
        completeText.setMovementMethod(LinkMovementMethod.getInstance());
        nextIcon.setOnClickListener(view -> {
            // Without a listener the tap is still reported to analytics but does nothing else.
            if (listener != null) {
                listener.onNextClick();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        backLayout.setOnClickListener(view -> {
            Context context = getContext();
            // Finishing happens only when the view's context is an Activity; otherwise the tap has
            // no effect beyond tracking.
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    public void setCompleteStyle(Spannable text) {
        // Null or empty text shows the next icon and label; any other text hides them and shows
        // the message instead.
        if (text == null || text.length() <= 0) {
            nextIcon.setVisibility(VISIBLE);
            nextText.setVisibility(VISIBLE);
            completeText.setVisibility(GONE);
        } else {
            nextIcon.setVisibility(GONE);
            nextText.setVisibility(GONE);
            completeText.setVisibility(VISIBLE);
            completeText.setText(text);
        }
    }

    public VideoCompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VideoCompleteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setLister(NextClickListener clickListener) {
        this.listener = clickListener;
    }

    public interface NextClickListener {
        void onNextClick();
    }
}
