/*
 * Bar that inflates its layout and wires two controls: the switch button calls onSwitch and the
 * close area calls onClose on the listener set last. Neither tap hides the bar itself, so the
 * listener decides what happens next. Taps made before a listener is set do nothing.
 */
package com.brirenix.hanju.media.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.bsy.hz.R;

/**
 * The bar over the player that offers another source when the one playing does badly.
 */
public class VideoSwitchSourceView extends FrameLayout {

    public interface Listener {
        void onSwitch();

        void onClose();
    }

    /**
     * Null until set; passing null again stops the callbacks.
     */
    private Listener listener;

    public VideoSwitchSourceView(Context context) {
        this(context, null);
    }

    public VideoSwitchSourceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.video_switch_source_layout, this);
        findViewById(R.id.video_switch_source_btn_tv).setOnClickListener(v -> {
            if (listener != null) {
                listener.onSwitch();
            }
        });
        findViewById(R.id.video_switch_source_close_rl).setOnClickListener(v -> {
            if (listener != null) {
                listener.onClose();
            }
        });
    }

    public void setSwitchSourceListener(Listener listener) {
        this.listener = listener;
    }
}
