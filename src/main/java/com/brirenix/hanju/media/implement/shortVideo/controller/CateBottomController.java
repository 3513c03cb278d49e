/*
 * Bottom bar for the category list player: a play/pause button, a "current/total" time label, a
 * seek bar and a full-screen button. Clicks are reported to the host as numbered callback events,
 * and the host pushes progress and length back through the setters. The seek bar works on a
 * 0–100000 scale, so percentages are multiplied by 1000.
 */
package com.brirenix.hanju.media.implement.shortVideo.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.tv_library.common.MultiWindowUtil;
import com.brirenix.hanju.tv_library.media.DurationFormatter;
import com.brirenix.tv.controller.AbsBottomController;
import com.brirenix.tv.info.VideoInfo;
import com.bsy.hz.R;

public class CateBottomController extends AbsBottomController {

    private ImageView pauseIcon;
    private TextView progressText;
    private SeekBar progressSeekBar;

    /**
     * Both halves start as "00:00" so the combined label is well formed whichever setter runs
     * first.
     */
    private String currentTimeText = "00:00";
    private String totalTimeText = "00:00";

    public CateBottomController(Context context) {
        super(context);
    }

    public CateBottomController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CateBottomController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(VideoInfo mVideoInfo) {

    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.video_cate_bottom_controller, this);

        this.pauseIcon = (ImageView) findViewById(R.id.video_cate_layout_pause_iv);
        this.progressText = (TextView) findViewById(R.id.video_cate_layout_progress_tv);
        this.progressSeekBar = (SeekBar) findViewById(R.id.video_cate_layout_sb);
        // A max of 100000 instead of 100 gives smooth movement on long videos, with three decimal
        // places of a percent.
        this.progressSeekBar.setMax(100000);
        bindSeekBar(this.progressSeekBar);

        findViewById(R.id.video_cate_layout_pause_rl).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mCallback) {
                    // Play/pause sends event 0 with a null bundle, so handlers must not read
                    // extras from it.
                    mCallback.onEvent(0, null);
                }
            }
        });

        //全屏竖屏控制
        findViewById(R.id.video_cate_layout_full_screen_rl).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // 分屏模式
                if (MultiWindowUtil.isInMultiWindow((Activity) getContext())) {
                    ToastUtils2.show(R.string.forbid_click_in_multi_window);
                    return;
                }

                if (null != mCallback) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("full", true);
                    // Event 15 with "full" set to true asks the host to enter full screen.
                    mCallback.onEvent(15, bundle);
                }
            }
        });
    }

    @Override
    public void onVisibilityChanged(boolean visibility) {
        int imageResId = R.mipmap.video_cate_pause_icon;
        if (!visibility) {
            // A visible flag of true shows the pause icon; false switches to the play icon.
            imageResId = R.mipmap.video_cate_play_icon;
        }
        this.pauseIcon.setImageResource(imageResId);
    }

    @Override
    public void setCurrentProgress(long currentPosition) {
        this.currentTimeText = DurationFormatter.format(currentPosition);
        // Each setter rebuilds the whole label from the latest values of both halves.
        this.progressText.setText(this.currentTimeText + "/" + this.totalTimeText);
    }

    @Override
    public void setProgress(float percentage) {
        // Example: 25.5 percent gives 100000 × 25.5 / 100 = 25500.
        this.progressSeekBar.setProgress((int) (((float) this.progressSeekBar.getMax()) * percentage / 100.0f));
    }

    @Override
    public void setSecondProgress(int percentage) {
        // Example: a buffered value of 40 gives 40000 on the seek bar.
        this.progressSeekBar.setSecondaryProgress((int) (percentage * this.progressSeekBar.getMax() / 100.0f));
    }

    @Override
    public void setVideoLength(long videoLength) {
        this.totalTimeText = DurationFormatter.format(videoLength);
        this.progressText.setText(this.currentTimeText + "/" + this.totalTimeText);
    }
}
