/*
 * State-overlay wrapper that hosts one replaceable AbsStateController child and forwards state
 * changes, seek, volume, brightness, slider, length, message and progress-text updates to it. Most
 * updates are also recorded in fields, and setChildController replays them, together with the
 * inherited mState, onto a new child before adding it as the only view. Touch events go straight
 * to the child when one is present. The wrapper itself draws nothing for state changes.
 */
package com.brirenix.tv.controller.twin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.brirenix.tv.ControllerFactory;
import com.brirenix.tv.controller.AbsStateController;
import com.brirenix.tv.controller.base.BaseController;
import com.brirenix.tv.player.ControllerCallback;
import com.brirenix.tv.config.VideoConfig;
import com.brirenix.tv.info.VideoInfo;
import com.brirenix.tv.view.ControllerVideoView;

public class TwinStateController extends AbsStateController {

    /**
     * Null until a child is attached; calls made without a child only update the cached fields.
     */
    private AbsStateController childController;

    private boolean seekForward;

    private String seekText;

    private boolean volumeOn;

    private String volumeText;

    /**
     * The cached strings are replayed as they are, null included, when a new child is attached.
     */
    private String brightViews;

    private boolean centerPlay;

    private String sliderViews;

    /**
     * Zero and null are what a new child receives if no message has arrived yet.
     */
    private int errorCode;

    private String errorText;

    private long videoLength;

    private int playingNo;

    private VideoInfo info;

    public TwinStateController(Context context) {
        super(context);
    }

    public TwinStateController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwinStateController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
    }

    /**
     * Left empty because the wrapper shows no state UI of its own; the child reacts through its
     * forwarded changeState.
     */
    @Override
    protected void onStateChanged(int state, boolean visible) {

    }

    @Override
    public void changeState(int state) {
        // No field here holds the state; setChildController replays the inherited mState instead.
        super.changeState(state);
        if (null != childController) {
            childController.changeState(state);
        }
    }

    @Override
    public void onSeekText(boolean seekForward, String seekText) {
        super.onSeekText(seekForward, seekText);
        this.seekForward = seekForward;
        this.seekText = seekText;
        if (null != childController) {
            childController.onSeekText(seekForward, seekText);
        }
    }

    @Override
    public void onVolumeText(boolean volumeOn, String volumeText) {
        super.onVolumeText(volumeOn, volumeText);
        if (null != childController) {
            childController.onVolumeText(volumeOn, volumeText);
        }
        this.volumeOn = volumeOn;
        this.volumeText = volumeText;
    }

    @Override
    public void setBrightViews(String brightText) {
        super.setBrightViews(brightText);
        if (null != childController) {
            childController.setBrightViews(brightText);
        }
        this.brightViews = brightText;
    }

    public AbsStateController getChildController() {
        return childController;
    }

    @Override
    public void setCenterPlay(boolean isCenterPlay) {
        super.setCenterPlay(isCenterPlay);
        this.centerPlay = isCenterPlay;
        if (null != childController) {
            childController.setCenterPlay(isCenterPlay);
        }
    }

    @Override
    public void hide() {
        super.hide();
        if (null != childController) {
            childController.hide();
        }
    }

    @Override
    public void init(VideoInfo info) {
        this.info = info;
        if (null != childController) {
            childController.init(info);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (null != childController) {
            // With a child present, the child's result is returned and the wrapper's own touch
            // handling is skipped entirely.
            return childController.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setCallback(ControllerCallback callback) {
        super.setCallback(callback);
        if (null != childController) {
            childController.setCallback(callback);
        }
    }

    public void setChildController(AbsStateController childController) {
        // Removing all views detaches the previous child; its callback and config are cleared so
        // the detached child no longer holds them.
        removeAllViews();
        if (this.childController != null) {
            this.childController.setCallback(null);
            this.childController.setVideoConfig(null);
        }
        this.childController = childController;
        // A null child leaves the wrapper empty.
        if (childController == null) {
            return;
        }
        // Info goes first and the state next, so the child is initialised before it receives the
        // state and the text updates that follow.
        if (info != null) {
            this.childController.init(info);
        }
        this.childController.changeState(mState);

        this.childController.onSeekText(seekForward, seekText);
        this.childController.onVolumeText(volumeOn, volumeText);
        this.childController.setBrightViews(brightViews);

        this.childController.setCenterPlay(centerPlay);
        this.childController.setSliderViews(sliderViews);
        this.childController.setVideoLength(videoLength);
        this.childController.onMessage(errorCode, errorText);
        // The progress text is read from the cached info, or is empty when no info has been
        // received.
        this.childController.onProgressText(null == info ? "" : info.progressText, playingNo);

        // Callback and config come last, just before the view is attached.
        this.childController.setCallback(mCallback);
        this.childController.setVideoConfig(mVideoConfig);
        addView(childController);
    }

    public void setChildControllerCls(Class childCls) {
        BaseController baseController = ControllerFactory.create(childCls, getContext());
        if (baseController != null && (baseController instanceof AbsStateController)) {
            // The owner is set before setChildController, so the child already has it while the
            // cached state is replayed.
            AbsStateController absStateController = (AbsStateController) baseController;
            ControllerVideoView ownerControllerVideoView = getOwnerControllerVideoView();
            if (ownerControllerVideoView != null) {
                baseController.setOwnerControllerVideoView(ownerControllerVideoView);
            }
            setChildController(absStateController);
        } else {
            // A null factory result or a class that is not a state controller clears the current
            // child.
            setChildController(null);
        }
    }

    @Override
    public void setSliderViews(String timeText) {
        super.setSliderViews(timeText);
        if (null != childController) {
            childController.setSliderViews(timeText);
        }
        this.sliderViews = timeText;
    }

    @Override
    public void setVideoConfig(VideoConfig videoConfig) {
        super.setVideoConfig(videoConfig);
        if (null != childController) {
            childController.setVideoConfig(videoConfig);
        }
    }

    @Override
    public void setVideoLength(long videoLength) {
        super.setVideoLength(videoLength);
        this.videoLength = videoLength;
        if (null != childController) {
            childController.setVideoLength(videoLength);
        }
    }

    @Override
    public void show() {
        super.show();
        if (null != childController) {
            childController.show();
        }
    }

    @Override
    public void onMessage(int errorCode, String errorText) {
        super.onMessage(errorCode, errorText);
        if (null != childController) {
            childController.onMessage(errorCode, errorText);
        }
        this.errorCode = errorCode;
        this.errorText = errorText;
    }

    @Override
    public void onProgressText(String progressText, int playingNo) {
        super.onProgressText(progressText, playingNo);
        if (null != childController) {
            childController.onProgressText(progressText, playingNo);
        }
        // Only playingNo is cached; progress text is recovered from info on replay.
        this.playingNo = playingNo;
    }

}
