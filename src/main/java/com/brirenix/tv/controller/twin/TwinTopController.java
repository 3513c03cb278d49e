/*
 * Top-bar wrapper that hosts one replaceable AbsTopController child and forwards visibility, DLNA
 * hiding, back-button moves, resizing, callback and config to it. Only the video info is cached.
 * setChildController hands a new child that info, the inherited callback, config and back-click
 * listener, then adds it as the only view. Swapping children goes through setChildControllerCls,
 * which builds the child via ControllerFactory.
 */
package com.brirenix.tv.controller.twin;

import android.content.Context;
import android.util.AttributeSet;

import com.brirenix.tv.ControllerFactory;
import com.brirenix.tv.controller.AbsTopController;
import com.brirenix.tv.controller.base.BaseController;
import com.brirenix.tv.player.ControllerCallback;
import com.brirenix.tv.config.VideoConfig;
import com.brirenix.tv.info.VideoInfo;
import com.brirenix.tv.view.ControllerVideoView;

public class TwinTopController extends AbsTopController {

    private AbsTopController childController;

    /**
     * Set by init and replayed onto each new child; a null value skips the replay.
     */
    private VideoInfo info;

    public TwinTopController(Context context) {
        super(context);
    }

    public TwinTopController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwinTopController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
    }

    @Override
    public void hide() {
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
    public void moveBackBtn(int moveUpSpace) {
        // Back-button offset and resize values are passed through but not kept, so a child
        // attached later sees them only on the next call.
        super.moveBackBtn(moveUpSpace);
        if (null != childController) {
            childController.moveBackBtn(moveUpSpace);
        }
    }

    @Override
    public void resizeTopController(int lastWidth, int lastHeight) {
        super.resizeTopController(lastWidth, lastHeight);
        if (null != childController) {
            childController.resizeTopController(lastWidth, lastHeight);
        }
    }

    @Override
    public void setCallback(ControllerCallback callback) {
        super.setCallback(callback);
        if (null != childController) {
            childController.setCallback(callback);
        }
    }

    public void setChildController(AbsTopController childController) {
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
        if (info != null) {
            this.childController.init(info);
        }
        this.childController.setCallback(mCallback);
        this.childController.setVideoConfig(mVideoConfig);
        // mBackClickListener is inherited; the child gets the wrapper's listener, so both back
        // buttons reach the same handler.
        this.childController.setBackClickListener(mBackClickListener);
        addView(childController);
    }

    public void setChildControllerCls(Class childCls) {
        BaseController baseController = ControllerFactory.create(childCls, getContext());
        if (baseController != null && (baseController instanceof AbsTopController)) {
            AbsTopController absTopController = (AbsTopController) baseController;
            ControllerVideoView ownerControllerVideoView = getOwnerControllerVideoView();
            // The owner is set before setChildController, so the child already has it during the
            // replay.
            if (ownerControllerVideoView != null) {
                baseController.setOwnerControllerVideoView(ownerControllerVideoView);
            }
            setChildController(absTopController);
            // setChildController already passed this same inherited listener, so this second call
            // leaves the child with the same handler.
            absTopController.setBackClickListener(mBackClickListener);
        } else {
            // A null factory result or a class that is not a top controller clears the current
            // child.
            setChildController(null);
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
    public void show() {
        super.show();
        if (null != childController) {
            childController.show();
        }
    }

}
