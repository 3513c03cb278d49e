package com.brirenix.hanju.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * The volume bar over a full-screen video: a volume key moves the media volume one step and shows
 * the level as a thin bar at the top; the bar goes HIDE_DELAY_MS after the key is let go, and at
 * once on release or when the page is destroyed.
 */
public class VolumeProgressView extends View {

    static final long HIDE_DELAY_MS = 1500;

    private final AudioManager mAudioManager;
    private final Paint mBackPaint = new Paint();
    private final Paint mLevelPaint = new Paint();
    private final Runnable mHide = () -> setVisibility(GONE);

    public VolumeProgressView(Context context) {
        super(context);
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mBackPaint.setColor(Color.parseColor("#33FFFFFF"));
        mLevelPaint.setColor(Color.WHITE);
        // Full width and 2 dp high, set here so the view is ready when added from code.
        setLayoutParams(new android.widget.FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics())));
        setVisibility(GONE);
    }

    public void bindLifecycleOwner(LifecycleOwner owner) {
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                releaseView();
            }
        });
    }

    /** @return whether the key was a volume key (and so handled here) */
    public boolean handleKeyDown(int keyCode) {
        int direction;
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            direction = AudioManager.ADJUST_RAISE;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            direction = AudioManager.ADJUST_LOWER;
        } else {
            return false;
        }
        // Flag 0 asks for no system volume panel; this bar shows the level instead.
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, 0);
        // A held key repeats key downs; dropping the pending hide keeps the bar up meanwhile.
        removeCallbacks(mHide);
        setVisibility(VISIBLE);
        // Redrawn so onDraw reads the level the adjustment just made.
        invalidate();
        return true;
    }

    public void handleKeyUp() {
        // Only one hide is pending, so the bar goes HIDE_DELAY_MS after the last key up.
        removeCallbacks(mHide);
        postDelayed(mHide, HIDE_DELAY_MS);
    }

    public void releaseView() {
        removeCallbacks(mHide);
        setVisibility(GONE);
    }

    /** The media volume as a fraction of its maximum. */
    float getLevel() {
        int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // A maximum of 0 or less gives 0 rather than a division by zero; volume 6 of 15 gives 0.4,
        // a bar 40% wide.
        return max <= 0 ? 0f : (float) mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), mBackPaint);
        canvas.drawRect(0, 0, getWidth() * getLevel(), getHeight(), mLevelPaint);
    }
}
