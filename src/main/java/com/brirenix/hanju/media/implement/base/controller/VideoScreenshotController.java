/*
 * Screenshot overlay that is sized to the video and offers share buttons, a local save and a
 * danmaku on/off toggle. show resizes the overlay to match the video view and sends event 18. It
 * then finds the DanmakuView in the parent and records whether that view is currently shown,
 * storing this in both danmakuVisible and danmakuEnabled. While the overlay is open, the toggle
 * pauses or resumes that view; hide sends event 19 and puts the view back to the danmakuVisible
 * state captured at show. Each share action first closes the overlay through the close button,
 * then sends event -1 with def 1014, the platform code and the current danmaku choice.
 */
package com.brirenix.hanju.media.implement.base.controller;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.tracker.EventTracker;
import com.brirenix.tv.controller.base.BaseController;
import com.brirenix.tv.info.VideoInfo;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * 视频截图界面
 */
public class VideoScreenshotController extends BaseController implements View.OnClickListener {

    private RelativeLayout screenshotLayout;
    private ImageView closeIcon;
    private ImageView danmakuIcon;
    private StoragePermissionHelper storagePermissionHelper;
    /**
     * The user's toggle choice; it is reset from the danmaku view at every show and sent with
     * every share request.
     */
    private boolean danmakuEnabled = true;
    /**
     * Danmaku visibility captured at show; hide uses it to restore the view, whatever toggles
     * happened in between.
     */
    private boolean danmakuVisible;
    /**
     * Looked up in the parent at each show; while it is null, the toggle button does nothing.
     */
    private DanmakuView danmakuView;
    private VideoInfo videoData;

    public VideoScreenshotController(@NonNull Context context) {
        super(context);
    }

    public VideoScreenshotController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoScreenshotController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void adjustToVideoSize() {
        // mCallback is dereferenced without a check, so it must be set; show only calls this after
        // its own null check.
        int[] size = mCallback.getVideoViewWidthAndHeight();
        // If the width or height is zero, the method returns early and keeps the previous size;
        // resizeLayout repeats the same check for direct callers.
        if (size[0] == 0 || size[1] == 0) {
            return;
        }
        resizeLayout(size[0], size[1]);
    }

    @Override
    public void hide() {
        super.hide();
        if (null != mCallback) {
            Bundle bundle = new Bundle();
            // The priority of 50 matches the value show sends with event 18.
            bundle.putInt("priority", 50);
            mCallback.onEvent(19, bundle);
            if (null != danmakuView) {
                // Puts the danmaku view back to its state at show, undoing any pause or resume
                // made with the toggle.
                if (danmakuVisible) {
                    //显示弹幕
                    danmakuView.resume();
                } else {
                    //不显示弹幕
                    danmakuView.pause();
                }
            }
        }
    }

    @Override
    public void init(VideoInfo videoInfo) {
        videoData = videoInfo;
    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.video_screenshot_controller_layout, this);
        screenshotLayout = (RelativeLayout) findViewById(R.id.video_screenshot_rl);
        closeIcon = (ImageView) findViewById(R.id.video_screenshot_controller_close_iv);
        closeIcon.setOnClickListener(this);
        findViewById(R.id.video_screenshot_controller_share_to_qq_iv).setOnClickListener(this);
        findViewById(R.id.video_screenshot_controller_share_to_qq_circle_iv).setOnClickListener(this);
        findViewById(R.id.video_screenshot_controller_share_to_wechat_circle_iv).setOnClickListener(this);
        findViewById(R.id.video_screenshot_controller_share_to_wechat_iv).setOnClickListener(this);
        findViewById(R.id.video_screenshot_controller_share_to_weibo_iv).setOnClickListener(this);
        findViewById(R.id.video_screenshot_controller_local_save_iv).setOnClickListener(this);
        danmakuIcon = (ImageView) findViewById(R.id.video_screenshot_controller_danmaku_iv);
        danmakuIcon.setOnClickListener(this);
        // The helper is built around this view; only the local save action uses it.
        storagePermissionHelper = new StoragePermissionHelper(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_screenshot_controller_close_iv: {
                if (null != mCallback) {
                    Bundle bundle = new Bundle();
                    bundle.putString("key", "video_screenshot");
                    mCallback.onEvent(103, bundle);
                }
                break;
            }
            // Each share button passes its own platform code from 0 to 4, as listed in these
            // cases, and local save passes -1.
            case R.id.video_screenshot_controller_share_to_qq_iv: {
                shareScreenshot(0);
                break;
            }
            case R.id.video_screenshot_controller_share_to_wechat_iv: {
                shareScreenshot(2);
                break;
            }
            case R.id.video_screenshot_controller_share_to_wechat_circle_iv: {
                shareScreenshot(3);
                break;
            }
            case R.id.video_screenshot_controller_share_to_weibo_iv: {
                shareScreenshot(4);
                break;
            }
            case R.id.video_screenshot_controller_share_to_qq_circle_iv: {
                shareScreenshot(1);
                break;
            }
            case R.id.video_screenshot_controller_local_save_iv: {
                // Local save shares with platform code -1, but only when the permission helper
                // reports storage access; otherwise a toast explains why nothing happened.
                storagePermissionHelper.requestStoragePermission(haveStoragePermission -> {
                    if (!haveStoragePermission) {
                        ToastUtils2.show(R.string.permission_no_storage_unable_go);
                    } else {
                        shareScreenshot(-1);
                    }
                });
                break;
            }
            case R.id.video_screenshot_controller_danmaku_iv: {
                // If show found no danmaku view, the toggle does nothing.
                if (null == danmakuView) {
                    break;
                }
                //设置弹幕显示隐藏
                danmakuEnabled = !danmakuEnabled;
                // The flag is flipped first; the live view is then paused or resumed and the icon
                // swapped to match. Later shares send this flipped value.
                if (danmakuEnabled) {
                    //显示弹幕
                    danmakuView.resume();
                    danmakuIcon.setImageResource(R.mipmap.video_screenshot_danmaku_enable);
                } else {
                    //不显示弹幕
                    danmakuView.pause();
                    danmakuIcon.setImageResource(R.mipmap.video_screenshot_danmaku_disable);
                }
                break;
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void resizeLayout(int width, int height) {
        if (width == 0 || height == 0) {
            return;
        }
        // The size is written into the existing layout params, so screenshotLayout must already
        // have params from its parent.
        ViewGroup.LayoutParams lp = screenshotLayout.getLayoutParams();
        lp.width = width;
        lp.height = height;
        screenshotLayout.setLayoutParams(lp);
    }

    @Override
    protected int configInfoFlag() {
        return 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true, so touches stop at the overlay and do not propagate to the parent.
        super.onTouchEvent(event);
        return true;
    }

    @Override
    public void show() {
        super.show();
        if (null != mCallback) {
            adjustToVideoSize();
            Bundle bundle = new Bundle();
            bundle.putInt("priority", 50);
            mCallback.onEvent(18, bundle);
            // Fetched again on every show.
            danmakuView = (DanmakuView) findViewInParent(R.id.danmaku_view_id);
            if (null != danmakuView) {
                // The chained assignment sets both the user's choice and the restore state to the
                // view's current visibility. For example, a hidden danmaku view gives false for
                // both and shows the disabled icon.
                danmakuVisible = danmakuEnabled = danmakuView.isShown();
                danmakuIcon.setImageResource(danmakuEnabled ? R.mipmap.video_screenshot_danmaku_enable :
                        R.mipmap.video_screenshot_danmaku_disable);
            }
        }
    }

    private void shareScreenshot(int platform) {
        if (null == mCallback) {
            return;
        }
        // Clicking close runs the close branch of onClick, which sends event 103 and tracks a
        // close click, before the share event goes out.
        closeIcon.performClick();
        Bundle data = new Bundle();
        data.putInt("def", 1014);
        data.putInt("behavior", platform);
        data.putBoolean("danmaku", danmakuEnabled);
        mCallback.onEvent(-1, data);
        // Records the click against videoData with two fixed label strings and an empty int array.
        EventTracker.ClickTracker.trackClick(videoData, "\u526a\u8f91", "\u622a\u56fe", new int[0]);
    }
}
