/*
 * Turns touches on the video into player actions: a GestureDetector feeding a GestureListener
 * calls back here for taps, double taps, long presses and scrolls. Horizontal scrolls move a
 * provisional seek progress and show the target time. Vertical scrolls adjust volume on the right
 * half and window brightness on the left, and taps show or hide the controllers. onTouchEvent ends
 * each gesture on ACTION_UP or ACTION_OUTSIDE, reports the seek result or finished adjustment to
 * the PlayerEventListener and clears the per-gesture flags. While locked, double taps, long
 * presses and scrolls do nothing, and a tap only toggles the lock controller.
 */
package com.brirenix.tv.view;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.brirenix.tv.BrightnessUtil;
import com.brirenix.tv.ControllerFactory;
import com.brirenix.tv.controller.base.BaseController;
import com.brirenix.tv.gesture.GestureCallback;
import com.brirenix.tv.gesture.GestureListener;

public class GestureVideoView extends ControllerVideoView implements GestureCallback {

    private GestureDetector gestureDetector;
    protected boolean seekEnabled = true;
    protected boolean volumeBrightnessEnabled = true;
    private GestureListener gestureListener;
    /**
     * Holds only the most recent scroll step, not a running total, and its sign gives that step's
     * direction; it is zeroed when each gesture ends.
     */
    private float seekDelta = 0.0f; // 相对变化，（0~100）/100
    private boolean longPressing = false;
    private boolean volumeAdjusting = false;
    private boolean brightnessAdjusting = false;

    public GestureVideoView(Context context) {
        super(context);
    }

    public GestureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GestureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Runs from the base constructor; these two fields have no initializers, so the values set
        // here survive when this class's field initializers run afterwards.
        gestureListener = new GestureListener(this);
        gestureDetector = new GestureDetector(getContext(), gestureListener);

    }

    public void setVolumeBrightnessEnabled(boolean volumeBrightnessEnabled) {
        this.volumeBrightnessEnabled = volumeBrightnessEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every event reaches the detector first, even when locked, so taps and long-press
        // tracking keep working.
        gestureDetector.onTouchEvent(ev);

        // 长按结束时回调
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_OUTSIDE) {
            // Checked before the lock test so a long press always ends, even if the view was
            // locked meanwhile.
            if (listener != null && longPressing) {
                listener.onLongPressEnd();
                longPressing = false;
            }
        }

        // The event is still consumed, but no seek or volume/brightness result is reported.
        if (locked || !(seekEnabled || volumeBrightnessEnabled)) {
            return true;
        }

        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_OUTSIDE) {
            stateController.resetState();

            if (gestureListener.isHorizontalScrolling()) {
                if (listener != null) {
                    float currentProgress;
                    if (videoBridge != null) {
                        // Converts position to percent, e.g. position 30000 of length 120000 gives
                        // 25.
                        currentProgress = videoBridge.getCurrentPosition() * 100f / videoLength;
                    } else {
                        currentProgress = progress;
                    }

                    // 滑动方向与当前进度冲突时，采用手势结束时的进度
                    if ((seekDelta > 0 && currentProgress < seekBaseProgress) || (seekDelta < 0 && progress != seekBaseProgress)) {
                        progress = seekBaseProgress;
                        setGestureProgress(progress);
                        listener.onSeekProgress(progress);
                    }
                    else {
                        listener.onSeekProgress(-1);

                    }
                    // Turns the last step's percent into length units, e.g. 2.5 percent of 120000
                    // gives 3000, reported with gesture code 5.
                    int delta = (int) (seekDelta * videoLength / 100);
                    listener.onGestureResult(5, delta);

                }
            } else if (gestureListener.isVerticalScrolling()) {

                // The values reached during the drag become the base for the next vertical
                // gesture.
                volume = lastVolume;
                brightness = lastBrightness;
                reportGestureFinished();
            }

            gestureListener.reset();

            volumeAdjusting = false;
            brightnessAdjusting = false;

            seekDelta = 0;

        }

        return true;
    }

    /**
     * 显示手势移动后的进度
     */
    protected void setGestureProgress(float progress) {
        bottomController.setProgress(seekBaseProgress);
    }

    private void reportGestureFinished() {
        if (listener == null) {
            return;
        }

        // Volume takes precedence if both flags are set; codes used here are 1 for double tap, 2
        // for volume and 3 for brightness.
        if (volumeAdjusting) {
            listener.onGestureFinished(2);
        } else if (brightnessAdjusting) {
            listener.onGestureFinished(3);
        }
    }

    @Override
    public void onSingleTap(MotionEvent event) {
        // 当前存在非bottomController的控制器，优先处理这些控制器，隐藏这些控制器
        if (namedControllers.size() > 0) {
            for (BaseController controller : namedControllers.values()) {
                if (controller.isShow()) {
                    controller.hide();
                    locked = false;
                    GestureVideoView.this.showAllControllers();
                    return;
                }
            }
        }
        if (locked) {
            // 锁屏时，控制“解锁控制器”的隐藏与显示
            if (lockController != null && lockEnabled) {
                if (lockController.isShow()) {
                    lockController.hide();
                } else {
                    lockController.show();
                    hideHandler.restartHide();
                }
            }
            return;
        } else {
            // A visible toggle controller is hidden on its own first, and the tap goes no further.
            if (toggleControllers.size() > 0) {
                for (BaseController controller : toggleControllers.values()) {
                    if (controller.isShow()) {
                        controller.hide();
                        hideHandler.restartHide();
                        return;
                    }
                }
            }

            // bottomController's visibility decides whether the tap hides or shows everything.
            if (bottomController.isShow()) {

                hideAllControllers();
                if (listener != null) {
                    listener.onControlsVisibilityChanged(false);
                }
                // 隐藏可能显示着的控制器
                for (BaseController controller : toggleControllers.values()) {
                    if (controller.isShow()) {
                        controller.hide();
                    }
                }
            } else {
                showAllControllers();
                if (listener != null) {
                    listener.onControlsVisibilityChanged(true);
                }
            }
            // Reached only when unlocked and no named or toggle controller was dismissed by this
            // tap.
            if (listener != null) {
                listener.onSingleTap(event);
            }

        }
    }

    @Override
    public void onDoubleTap() {
        if (locked) {
            return;
        }

        if (listener != null) {

            listener.onDoubleTap();
            listener.onGestureFinished(1);
        }
    }

    @Override
    public void onLongPress(MotionEvent event) {
        if (locked) {
            return;
        }

        if (listener != null) {
            longPressing = true;
            listener.onLongPressStart(event);
        }
    }

    @Override
    public void onVerticalScroll(MotionEvent event, float distanceY) {
        // isBusy on the state controller blocks a vertical adjustment while another state is
        // shown.
        if (locked || !volumeBrightnessEnabled || longPressing || stateController.isBusy()) {
            return;
        }

        // Scaled by view width, e.g. distanceY 100 on a 1000 px view gives 0.08; it is applied to
        // volume or brightness, which stay fixed until the gesture ends, so distanceY is measured
        // against the starting value rather than accumulated here.
        float delta = distanceY * 0.80f / getWidth();
        if (event.getX() > getWidth()/2) {
            // 右半屏控制音量
            lastVolume = volume - delta;
            if (lastVolume > 1) {
                lastVolume = 1;
            }

            // lastVolume小于0.000001近似为0，将开关互推关闭
            boolean volumeOn = true;
            if (lastVolume <= 0.000001f) {
                lastVolume = 0;
                volumeOn = false;
            }

            // e.g. 0.456 becomes "45%", since the cast truncates.
            String volText = (int) (lastVolume * 100) + "%";

            stateController.changeState(2);
            stateController.onVolumeText(volumeOn, volText);

            if (listener != null) {
                if (controlsFrozen) {
                    // 只回调音量，不直接设置系统音量
                    listener.onVolumeChanged(lastVolume);
                } else {
                    // e.g. 0.5 of a 15-step stream gives 7.
                    int targetVolume = (int) (lastVolume * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume, 0);
                }
                // Set only when a listener exists, so without one reportGestureFinished has
                // nothing to report anyway.
                volumeAdjusting = true;
            }
        } else {
            // 左半屏控制亮度
            lastBrightness = (int) ((float) brightness - delta * 255);
            if (lastBrightness < 0) {
                lastBrightness = 0;
            }
            if (lastBrightness > 255) {
                lastBrightness = 255;
            }
            // Requires the view's context to be an Activity; any other context makes this cast
            // throw.
            BrightnessUtil.setBrightness((Activity) getContext(), lastBrightness);

            // e.g. 107 shows as "41%".
            String brightText = (int) (lastBrightness * 100 / 255.0f) + "%";

            stateController.changeState(3);
            stateController.setBrightViews(brightText);

            brightnessAdjusting = true;
        }
    }

    @Override
    public void onHorizontalScroll(MotionEvent event, float distanceX) {
        if (locked || stateController.isBusy() || !seekEnabled || longPressing){
            return;
        }
        // Also keeps the divisions by videoLength below from dividing by zero.
        if (videoLength <= 0) {
            // 未获取视频时长前，不能seek
            return;
        }

        if (listener != null) {
            listener.onSeekStart();
        }

        if (suspended) {
            // While suspended, a full-width drag corresponds to 540000 units of videoLength, e.g.
            // half the width on length 1080000 gives 25 percent; otherwise each pixel is 200
            // units, e.g. 10 px on length 100000 gives 2 percent.
            seekDelta = distanceX/getWidth()*540000.0f*100.0f/videoLength;
        } else {
            seekDelta = distanceX*200.0f*100.0f/videoLength;
        }

        // progress is not moved during the drag, so the target is measured from it and then
        // clamped to 0 to 100.
        seekBaseProgress = progress + seekDelta;
        if (seekBaseProgress < 0) {
            seekBaseProgress = 0;
        }
        if (seekBaseProgress > 100) {
            seekBaseProgress = 100;
        }

        setGestureProgress(seekBaseProgress);

        stateController.changeState(4);
        boolean forward = distanceX > 0;

        // Shows the target and total time, e.g. 25 percent of 120000 formats position 30000.
        String timeText = ControllerFactory.formatTime((int)(seekBaseProgress*videoLength/100)) + "/" + ControllerFactory.formatTime(videoLength);
        stateController.onSeekText(forward, timeText);

    }
}
