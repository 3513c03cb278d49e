/*
 * Bottom-bar wrapper that hosts one replaceable AbsBottomController child and mirrors calls onto
 * it. Each setter runs the inherited behaviour, records the value in a field and forwards it.
 * setChildController then replays the latest info, speed text, progress, visibility flag, length
 * and second progress onto a newly attached child before adding it as the only view. Callback and
 * config are not stored separately; the inherited mCallback and mVideoConfig are handed over
 * during the replay.
 */
package com.brirenix.tv.controller.twin;

import android.content.Context;
import android.util.AttributeSet;

import com.brirenix.tv.ControllerFactory;
import com.brirenix.tv.controller.AbsBottomController;
import com.brirenix.tv.controller.base.BaseController;
import com.brirenix.tv.player.ControllerCallback;
import com.brirenix.tv.config.VideoConfig;
import com.brirenix.tv.info.VideoInfo;
import com.brirenix.tv.view.ControllerVideoView;

public class TwinBottomController extends AbsBottomController {

    /**
     * Null until a child is attached; every forwarding method checks for null, so calls made
     * without a child only update the cached fields.
     */
    private AbsBottomController childController;

    private float progress;

    private long currentProgress;

    private boolean controlsEnabled;

    private VideoInfo info;

    /**
     * Stays null until setSpeedPlayText is called, and replay skips it then, while the numeric
     * fields replay their zero defaults if never set.
     */
    private String speedPlayText;

    private long videoLength;

    private int secondProgress;

    public TwinBottomController(Context context) {
        super(context);
    }

    public TwinBottomController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwinBottomController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
    }

    @Override
    public void onVisibilityChanged(boolean controlsEnabled) {
        super.onVisibilityChanged(controlsEnabled);
        this.controlsEnabled = controlsEnabled;
        if (null != childController) {
            childController.onVisibilityChanged(controlsEnabled);
        }
    }

    @Override
    public void hide() {
        // Visibility is not cached, so a child attached later keeps its own visibility until the
        // next show or hide.
        super.hide();
        if (null != childController) {
            childController.hide();
        }
    }

    @Override
    public void hideInDLNA(boolean needHide) {
        // needHide is not stored, so a child attached after this call does not receive it until
        // the next call.
        super.hideInDLNA(needHide);
        if (null != childController) {
            childController.hideInDLNA(needHide);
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
    public void setCallback(ControllerCallback callback) {
        super.setCallback(callback);
        if (null != childController) {
            childController.setCallback(callback);
        }
    }

    public void setChildController(AbsBottomController childController) {
        // Removing all views detaches the previous child; its callback and config are then cleared
        // so the detached child no longer holds them.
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
        // Replay order: info first, then cached display state, then callback and config, and only
        // after that is the view attached.
        if (info != null) {
            this.childController.init(info);
        }
        if (speedPlayText!=null){
            this.childController.setSpeedPlayText(speedPlayText);
        }
        this.childController.setProgress(progress);
        this.childController.setCurrentProgress(currentProgress);
        this.childController.onVisibilityChanged(controlsEnabled);
        this.childController.setVideoLength(videoLength);
        this.childController.setSecondProgress(secondProgress);
        this.childController.setCallback(mCallback);
        this.childController.setVideoConfig(mVideoConfig);
        addView(childController);
    }

    public void setChildControllerCls(Class childCls) {
        BaseController baseController = ControllerFactory.create(childCls, getContext());
        if (baseController != null && (baseController instanceof AbsBottomController)) {
            AbsBottomController absBottomController = (AbsBottomController) baseController;
            // The owner is set before setChildController, so the child already has it while the
            // cached state is replayed.
            ControllerVideoView ownerControllerVideoView = getOwnerControllerVideoView();
            if (ownerControllerVideoView != null) {
                baseController.setOwnerControllerVideoView(ownerControllerVideoView);
            }
            setChildController(absBottomController);
        } else {
            // A null factory result or a class that is not a bottom controller clears the current
            // child.
            setChildController(null);
        }
    }

    @Override
    public void setCurrentProgress(long currentProgress) {
        super.setCurrentProgress(currentProgress);
        this.currentProgress = currentProgress;
        if (null != childController) {
            childController.setCurrentProgress(currentProgress);
        }
    }

    @Override
    public void setProgress(float progress) {
        super.setProgress(progress);
        this.progress = progress;
        if (null != childController) {
            childController.setProgress(progress);
        }
    }

    @Override
    public void setSecondProgress(int progress) {
        super.setSecondProgress(progress);
        this.secondProgress=progress;
        if (null != childController) {
            childController.setSecondProgress(progress);
        }
    }

    @Override
    public void setSpeedPlayText(String speedPlayText) {
        super.setSpeedPlayText(speedPlayText);
        this.speedPlayText = speedPlayText;
        if (null != childController) {
            childController.setSpeedPlayText(speedPlayText);
        }
    }

    @Override
    public void setVideoConfig(VideoConfig videoConfig) {
        super.setVideoConfig(videoConfig);
        if (null != childController) {
            childController.setVideoConfig(videoConfig);
        }
    }

    @Override
    public void setVideoLength(long length) {
        super.setVideoLength(length);
        this.videoLength = length;
        if (null != childController) {
            childController.setVideoLength(length);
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
    protected int configInfoFlag() {
        // Both bits are set (1 | 2 = 3), so init runs both at initialisation and again when the
        // source is ready, and each run is forwarded to the child.
        return INIT_INFO_FLAG | SOURCE_READY_FLAG;
    }

    @Override
    public void onSizeChanged(int w, int h) {
        // Size is passed through but not cached, so a newly attached child is not told the current
        // size.
        super.onSizeChanged(w, h);
        if (null != childController) {
            childController.onSizeChanged(w, h);
        }
    }

}
