package com.brirenix.hanju.media.implement.base.controller;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirenix.tv.controller.base.BaseController;
import com.brirenix.hanju.model.bean.carp.CarpPlacement;
import com.brirenix.tv.info.VideoInfo;

/**
 * The full-screen panel of playback speeds; a pick asks the player for that speed (event 17)
 * and closes the panel. The speed in use is highlighted.
 */
public class LandscapeSpeedController extends BaseController {

    /**
     * Row i shows SPEEDS[i]. setSpeed relies on this order, so a change here reorders both.
     */
    static final float[] SPEEDS = {0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f};

    private LinearLayout speedList;
    private float speed = 1.0f;

    public LandscapeSpeedController(Context context) {
        super(context);
    }

    public LandscapeSpeedController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LandscapeSpeedController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        // Black at 0xCC/0xFF, about 80% opacity.
        setBackgroundColor(0xCC000000);
        speedList = new LinearLayout(getContext());
        speedList.setOrientation(LinearLayout.VERTICAL);
        speedList.setGravity(Gravity.CENTER);
        for (final float s : SPEEDS) {
            TextView item = new TextView(getContext());
            // Labels come from the float, e.g. "0.5X" and "1.0X".
            item.setText(s + "X");
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, 24, 0, 24);
            item.setOnClickListener(v -> {
                if (mCallback != null) {
                    Bundle extra = new Bundle();
                    extra.putFloat("speed", s);
                    mCallback.onEvent(17, extra);
                }
                // The panel closes even when no callback is set.
                hide();
            });
            speedList.addView(item);
        }
        addView(speedList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // setSpeed reads speedList, so it can only run once the rows exist. Here it highlights 1.0
        // or a speed set earlier.
        setSpeed(speed);
    }

    @Override
    public void init(VideoInfo info) {
    }

    /** Highlights the speed the player now plays at. */
    public void setSpeed(float speed) {
        this.speed = speed;
        // Compares floats exactly. A speed not in SPEEDS leaves every row white.
        for (int i = 0; i < speedList.getChildCount(); i++) {
            ((TextView) speedList.getChildAt(i)).setTextColor(SPEEDS[i] == speed ? 0xFFFF5A5F : 0xFFFFFFFF);
        }
    }

    /** The screen lock changed: the panel starts closed again. */
    public void resetLockState() {
        hide();
    }

    /** The ad placement of the panel; the ad service has no fill, so the panel shows no ad. */
    public void applyCarpPlacement(CarpPlacement placement) {
    }
}
