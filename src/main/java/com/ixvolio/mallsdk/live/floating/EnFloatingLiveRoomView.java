/*
 * A draggable floating mini-player that shows a live stream in a TextureView, with a close button.
 * Touch handling stamps the time of each press so that a quick tap can be told apart from a drag.
 * updatePlayView hands the preview surface to ZGManager's API for the stored stream id and resizes
 * it from the screen width. setStreamId has to be called first, or updatePlayView does nothing.
 */
package com.ixvolio.mallsdk.live.floating;

import android.content.Context;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixvolio.mallsdk.R;
import com.ixvolio.mallsdk.common.log.FloatingMagnetView;
import com.ixvolio.mallsdk.common.utils.ScreenUtil;
import com.ixvolio.mallsdk.zego.ZGManager;

public class EnFloatingLiveRoomView extends FloatingMagnetView {

    private ImageView closeBtn;
    private TextureView preview;

    private String streamId;
    private long mLastTouchDownTime;
    /**
     * Milliseconds allowed between the last ACTION_DOWN and the click check for the touch to count
     * as a click.
     */
    private static final int TOUCH_TIME_THRESHOLD = 150;

    public EnFloatingLiveRoomView(Context context) {
        super(context, null);
        FrameLayout.inflate(context, R.layout.live_room_float_window, this);
        closeBtn = (ImageView) findViewById(R.id.floating_close_iv);
        preview = (TextureView) findViewById(R.id.preview);
    }

    @Override
    protected boolean isOnClickEvent() {
        // For example, a press at 1000 ms checked at 1120 ms gives 120 < 150, which is a click;
        // checked at 1200 ms it gives 200, which is not.
        return (System.currentTimeMillis() - mLastTouchDownTime) < TOUCH_TIME_THRESHOLD;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            mLastTouchDownTime = System.currentTimeMillis();
        }
        // Returning true consumes every event, so this view keeps receiving the rest of each
        // gesture.
        return true;
    }

    public void setCloseClickListener(View.OnClickListener listener) {
        if (closeBtn == null) {
            return;
        }
        closeBtn.setOnClickListener(listener);
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public void updatePlayView() {
        if (preview == null) {
            return;
        }
        if (streamId != null && !streamId.isEmpty()) {
            ZGManager.sharedInstance().api().updatePlayView(streamId, preview);
            //实时调整拉流TextureView的宽高
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) preview.getLayoutParams();
            double realScreenWidth = ScreenUtil.getRealScreenWidth(getContext());
            // The width is not changed; the height is the real screen width divided by 3.6,
            // truncated, then scaled by 16/9 in integer math. For example, 1080 px gives 300, then
            // 4800 / 9 = 533 px.
            layoutParams.height = (int) (realScreenWidth / 3.6) * 16 / 9;
            preview.setLayoutParams(layoutParams);
        }
    }
}
