/*
 * Video view for an ad that adds three overlays on top of the inherited player: a skip label at
 * top right, a detail label at bottom right and a back button at top left. Each constructor builds
 * these overlays right after the superclass constructor returns. Taps on the two labels go to an
 * optional AdvControlListener set later. The back button instead closes the hosting Activity.
 * setLeftTime rewrites the skip label with a countdown number, and every click is also reported to
 * the analytics helper.
 */
package com.brirenix.hanju.media.implement.adv;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirenix.hanju.util.res.DimenUtils;
import com.brirenix.tv.view.ControllerVideoView;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class AdvVideoView extends ControllerVideoView {

    /**
     * Both labels are created in addOverlayViews, so they are non-null once any constructor has
     * returned; setLeftTime relies on that.
     */
    private TextView skipTextView;
    private TextView detailTextView;
    /**
     * Null until setAdvControlListener is called; until then taps on the skip and detail labels
     * are only tracked.
     */
    private AdvControlListener advControlListener;

    public AdvVideoView(Context context) {
        super(context);
        addOverlayViews();
    }

    /**
     * Each call adds a fresh set of overlay views and listeners, so it is meant to run once per
     * instance, which the three constructors do. Every size comes from a dimension resource and is
     * cut to whole pixels by the int casts.
     */
    public void addOverlayViews() {
        skipTextView = new TextView(getContext());
        // One padding value is shared by both labels so their boxes grow the same way around the
        // text.
        int padding = (int) DimenUtils.getDimension(R.dimen.px5_750);
        FrameLayout.LayoutParams skipLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        skipLayoutParams.rightMargin = (int) DimenUtils.getDimension(R.dimen.px50_750);
        skipLayoutParams.topMargin = (int) DimenUtils.getDimension(R.dimen.px50_750);
        skipLayoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        skipTextView.setText("\u8df3\u8fc7\u5e7f\u544a");
        skipTextView.setGravity(Gravity.CENTER);
        skipTextView.setBackgroundColor(getResources().getColor(R.color.alpha_75_black));
        skipTextView.setTextColor(getResources().getColor(R.color.white));
        skipTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.getDimension(R.dimen.px32t_750));
        skipTextView.setPadding(padding, padding,padding, padding);
        addView(skipTextView, skipLayoutParams);

        detailTextView = new TextView(getContext());
        FrameLayout.LayoutParams detailLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        detailLayoutParams.rightMargin = (int) DimenUtils.getDimension(R.dimen.px50_750);
        detailLayoutParams.bottomMargin = (int) DimenUtils.getDimension(R.dimen.px50_750);
        detailLayoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        detailTextView.setText("\u67e5\u770b\u8be6\u60c5");
        detailTextView.setGravity(Gravity.CENTER);
        detailTextView.setBackgroundColor(getResources().getColor(R.color.alpha_75_black));
        detailTextView.setTextColor(getResources().getColor(R.color.white));
        detailTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.getDimension(R.dimen.px32t_750));
        detailTextView.setPadding(padding, padding,padding, padding);
        addView(detailTextView, detailLayoutParams);

        RelativeLayout backLayout = new RelativeLayout(getContext());
        // The back button is a fixed square container with the icon centered inside it, so the
        // pressed-state selector background covers a larger area than the icon alone.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) DimenUtils.getDimension(R.dimen.px84_750), (int) DimenUtils.getDimension(R.dimen.px84_750));
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.leftMargin = (int) DimenUtils.getDimension(R.dimen.px20_750);
        layoutParams.topMargin = (int) DimenUtils.getDimension(R.dimen.px20_750);
        backLayout.setBackgroundResource(R.drawable.video_button_selector);
        ImageView backIcon = new ImageView(getContext());
        backIcon.setImageResource(R.mipmap.video_top_return);
        RelativeLayout.LayoutParams backIconParams = new RelativeLayout.LayoutParams((int) DimenUtils.getDimension(R.dimen.px52_750), (int) DimenUtils.getDimension(R.dimen.px52_750));
        backIconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        backLayout.addView(backIcon, backIconParams);
        addView(backLayout, layoutParams);

        // Requires the view's context to be an Activity; any other Context makes the cast throw on
        // tap. finish runs before the click is tracked.
        backLayout.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ((Activity) getContext()).finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Skip taps are forwarded only when a listener is present; the click is tracked either
        // way, and the detail label below follows the same rule.
        skipTextView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (advControlListener != null) {
                    advControlListener.onSkipClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        detailTextView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (advControlListener != null) {
                    advControlListener.onDetailClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Registering a listener makes this view clickable, so taps on the video area are consumed
        // here and only tracked instead of reaching views behind it.
        setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null turns skip and detail taps back into
     * tracking-only clicks.
     */
    public void setAdvControlListener(AdvControlListener advControlListener) {
        this.advControlListener = advControlListener;
    }

    /**
     * Overwrites the fixed label from construction with one that embeds leftTimes in parentheses,
     * e.g. 5 ends the label with "(5秒)". Nothing here restores the plain label afterwards.
     */
    public void setLeftTime(long leftTimes) {
        skipTextView.setText("跳过广告(" + leftTimes + "秒)");
    }

    public AdvVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOverlayViews();
    }

    public AdvVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addOverlayViews();
    }


    /**
     * Callbacks for the two ad labels, invoked from their click listeners on the UI thread.
     */
    public interface AdvControlListener {

        void onSkipClick();
        void onDetailClick();
    }
}
