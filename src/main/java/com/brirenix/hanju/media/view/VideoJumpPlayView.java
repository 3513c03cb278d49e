/*
 * Inflates a dismissible hint bar with a text and a jump button. It is shown by showHint and
 * hidden by hide, the close area or a ten-second timer. The handler holds one pending hide task,
 * which every show or hide first removes, so only the latest countdown runs. The jump button
 * notifies a JumpPlayListener and then hides the bar.
 */
package com.brirenix.hanju.media.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirenix.hanju.util.res.DimenUtils;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class VideoJumpPlayView extends RelativeLayout {

    private RelativeLayout closeLayout;
    private TextView hintText;
    private TextView switchButton;
    private Handler handler;
    private Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
            handler.removeCallbacks(hideTask);
        }
    };
    private JumpPlayListener listener;

    public VideoJumpPlayView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.video_switch_source_layout, this);
        closeLayout = (RelativeLayout) findViewById(R.id.video_switch_source_close_rl);
        hintText = findViewById(R.id.video_switch_source_hint_tv);
        switchButton = findViewById(R.id.video_switch_source_btn_tv);
        // The handler is bound to the looper of the thread that builds the view, and hideTask
        // later runs there.
        handler = new Handler();
        closeLayout.setOnClickListener(view -> {
            hide();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        switchButton.setOnClickListener(view -> {
            // The bar stays visible when no listener is set; only the click is tracked.
            if (listener != null) {
                listener.onJumpClick();
                hide();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    public void showHint(String text) {
        setVisibility(View.VISIBLE);
        hintText.setText(text);
        switchButton.setText(DimenUtils.getString(R.string.jump_play));
        // Removing before posting restarts the countdown, so repeated hints each get a full ten
        // seconds.
        handler.removeCallbacks(hideTask);
        handler.postDelayed(hideTask, 10 * 1000);
    }

    public VideoJumpPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VideoJumpPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setJumpPlayListener(JumpPlayListener listener) {
        this.listener = listener;
    }

    public void hide() {
        setVisibility(GONE);
        // Cancels any pending auto-hide so a later showHint starts with no stale task.
        handler.removeCallbacks(hideTask);
    }

    public interface JumpPlayListener {
        void onJumpClick();
    }
}
