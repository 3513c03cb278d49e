/*
 * Abstract FrameLayout base for the player's overlay controllers. The host injects the callback,
 * the video config and the owning video view through setters, and the class offers show and hide
 * helpers based on visibility. Subclasses build their views in initViews, which runs from the
 * constructor, and fill them in init. The host reaches init through updateInfoOnInit or
 * updateInfoOnSourceReady, and each of these calls it only when the matching bit returned by
 * configInfoFlag is set.
 */
package com.brirenix.tv.controller.base;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirenix.tv.player.ControllerCallback;
import com.brirenix.tv.config.VideoConfig;
import com.brirenix.tv.info.VideoInfo;
import com.brirenix.tv.view.ControllerVideoView;

public abstract class BaseController extends FrameLayout {

    /** 可配置标识：初始化时接收{@link VideoInfo} */
    protected static final int INIT_INFO_FLAG = 1;

    /** 可配置标识：播放资源准备好后接收{@link VideoInfo} */
    protected static final int SOURCE_READY_FLAG = 1 << 1;

    /**
     * Shared with subclasses and null until setCallback is called, so it is still null while
     * initViews builds the views.
     */
    protected ControllerCallback mCallback;

    protected VideoConfig mVideoConfig;

    private ControllerVideoView mOwnerControllerVideoView;

    public BaseController(@NonNull Context context) {
        this(context, null);
    }

    public BaseController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initViews runs inside the superclass constructor, before any subclass field
        // initializers, so a subclass must not rely there on its own initialized fields or on the
        // injected callback and config.
        initViews();
    }

    /**
     * 调整视频信息
     */
    public void adjustVideoInfo(VideoInfo videoInfo) {
    }

    /**
     * 初始化配置信息标识，参考{@link BaseController#INIT_INFO_FLAG}
     */
    protected int configInfoFlag() {
        // Zero opts out of both updateInfoOn paths; subclasses OR the flags together, e.g. 1 | 2 =
        // 3 makes both bit tests non-zero.
        return 0;
    }

    protected abstract void initViews();

    protected <T extends View> T findViewInParent(@IdRes int id) {
        ViewParent parent = getParent();
        // findViewById on the parent searches the parent's whole subtree, siblings included; the
        // result is null while detached or when the parent is not a ViewGroup.
        if (parent != null && parent instanceof ViewGroup) {
            return ((ViewGroup) parent).findViewById(id);
        }
        return null;
    }

    public abstract void init(VideoInfo info);

    public ControllerVideoView getOwnerControllerVideoView() {
        return mOwnerControllerVideoView;
    }

    public void hide() {
        // INVISIBLE keeps the view's layout space; isShow returns false for both INVISIBLE and
        // GONE.
        setVisibility(INVISIBLE);
    }

    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }

    public void setCallback(ControllerCallback callback) {
        this.mCallback = callback;
    }

    public void setOwnerControllerVideoView(ControllerVideoView controllerVideoView) {
        this.mOwnerControllerVideoView = controllerVideoView;
    }

    public void setVideoConfig(VideoConfig videoConfig) {
        mVideoConfig = videoConfig;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void updateInfoOnInit(VideoInfo videoInfo) {
        if ((configInfoFlag() & INIT_INFO_FLAG) != 0) {
            init(videoInfo);
        }
    }

    public void updateInfoOnSourceReady(VideoInfo videoInfo) {
        if ((configInfoFlag() & SOURCE_READY_FLAG) != 0) {
            init(videoInfo);
        }
    }

    public void putExtras(Bundle extras) {

    }
}
