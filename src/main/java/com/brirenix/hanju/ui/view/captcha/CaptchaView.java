/*
 * Couples a CaptchaDisplayView that fills this layout with a CaptchaSlider supplied from outside,
 * so dragging the slider moves the puzzle piece in step. setSlider installs the slider's listener:
 * drag progress sets the piece offset, and release reports the distance scale to the
 * DistanceListener and puts the slider in state 2. setState forwards each state to the slider and
 * hides or resets the picture to match.
 */
package com.brirenix.hanju.ui.view.captcha;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

public class CaptchaView extends RelativeLayout {

    private CaptchaDisplayView displayView;
    private CaptchaSlider slider;
    /**
     * Optional; when it is null, the release scale is dropped.
     */
    private DistanceListener distanceCallback;

    public interface DistanceListener {
        void onDistance(float scale);
    }

    public CaptchaView(Context context) {
        super(context);
        initViews(context);
    }

    public void setDistanceCallback(DistanceListener distanceCallback) {
        this.distanceCallback = distanceCallback;
    }

    public void setFullImage(@NonNull Bitmap bitmap){
        displayView.setFullImage(bitmap);
    }

    public void setSlideImage(@NonNull Bitmap bitmap){
        displayView.setSlideImage(bitmap);
    }

    private void initViews(Context context){
        displayView = new CaptchaDisplayView(context);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(displayView, params);

        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(container, params);
    }

    public CaptchaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CaptchaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    // States as used by CaptchaSlider: 0 ready, 1 loading, 2 released, 3 passed, 4 rejected, 5 load failed
    public void setState(int state){
        // The slider may still be unset, so states can be set before setSlider; then only the
        // picture follows them.
        if(slider != null) {
            slider.setState(state);
        }
        switch (state){
            case 0:
                // Ready puts the piece back at the left, matching the slider handle's return to 0.
                displayView.setSlideOffset(0);
                displayView.setVisibility(VISIBLE);
                break;
            case 1:
                // Loading and load failure hide the picture but keep its layout space.
                displayView.setVisibility(INVISIBLE);
                break;
            case 2:
            case 3:
            case 4:
                break;
            case 5:
                displayView.setVisibility(INVISIBLE);
                break;
        }
    }

    public void setSlider(CaptchaSlider slider) {
        this.slider = slider;
        // Replaces any listener the slider already had; slider must be non-null because it is
        // dereferenced here.
        this.slider.setSlideListener(new CaptchaSlider.SlideListener() {
            @Override
            public void onProgress(float progress) {
                displayView.setSlideOffset(progress);
            }

            @Override
            public void onRelease(float progress, float scale) {
                if(distanceCallback != null) {
                    distanceCallback.onDistance(scale);
                }
                displayView.setSlideOffset(progress);
                // State 2 is applied at once, not animated, and blocks further drags until the
                // caller sets another state.
                CaptchaView.this.slider.setState(2);
            }
        });
    }
}
