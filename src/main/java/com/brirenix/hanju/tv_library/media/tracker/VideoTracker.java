/*
 * Keeps a full-screen overlay container over the activity content that follows a tracked view as
 * it scrolls, and moves the player between mode 0 (tracking), mode 2 (small window) and mode 1,
 * which is set by orientation requests. The constructor finds or adds the container. startTracking
 * registers a scroll listener, so each scroll calls updateTrackedPosition, which copies the view's
 * screen bounds into the container or ends tracking when too little of the view shows.
 * showTinyFragment must run before any mode switch can succeed, because every switch uses
 * tinyFragment. Each mode change is passed to both the container and the fragment as a
 * (currentMode, previousMode) pair.
 */
package com.brirenix.hanju.tv_library.media.tracker;

import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.brirenix.hanju.tv_library.R;

/**
 * 视频追踪器。<br>
 * * 默认模式：追踪模式<br>
 * * 点击小窗：小窗模式<br>
 * * 再次点击小窗：默认模式
 */
public class VideoTracker implements VideoTinyFragment.OnTinyListener{

    /**
     * Shared by every tracker on the same activity: it is looked up by id in the content view, so
     * a second VideoTracker reuses it instead of adding another.
     */
    private VideoTrackContainer container;
    private FragmentManager fragmentManager;
    /**
     * Set by showTinyFragment and cleared by stopTracking; switchToTiny and switchToTinyForView
     * return false while it is null.
     */
    private VideoTinyFragment tinyFragment;

    /** 当前模式 */
    private int currentMode = 0;

    /** 上一个模式 */
    private int previousMode = 0;

    /** 追踪开关 */
    private boolean tracking;
    /** 追踪的View */
    private View trackedView;



    /**
     * Each scroll in the tracked view's window recomputes the overlay position; stopTracking
     * removes it so a dropped view no longer moves the overlay.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            updateTrackedPosition();
        }
    };

    /**
     * The overlay exists, and is hidden, as soon as the tracker is built.
     */
    public VideoTracker(FragmentActivity activity){
        attachContainer(activity);
    }

    /**
     * Only the first tracker for an activity creates the container. It then removes any player or
     * detail fragments still registered under the two tags and adds a destroy observer. Later
     * trackers only reuse and hide it.
     */
    private synchronized void attachContainer(FragmentActivity activity){
        fragmentManager = activity.getSupportFragmentManager();
        ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
        container = rootView.findViewById(R.id.video_tracker_container);
        if (container == null){
            container = new VideoTrackContainer(activity);
            container.setId(R.id.video_tracker_container);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootView.addView(container,params);
            removeFragmentByTag(fragmentManager, "video_tiny_fragment");
            removeFragmentByTag(fragmentManager, "video_detail_fragment");
            // On activity destroy the requested orientation is replaced by portrait, whatever the
            // player last requested.
            activity.getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                public void requestOrientationWhenDestroy(){
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            });
        }
        // Runs for both new and reused containers, so a new tracker always starts with the overlay
        // hidden.
        container.hideTrack();
    }

    /**
     * Unregisters the scroll listener, hides the overlay and removes the player and detail
     * fragments. All teardown depends on trackedView being set, so a second call only clears the
     * flag.
     */
    private void stopTracking(){
        tracking = false;
        if (trackedView != null){
            trackedView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
            trackedView = null;
            container.hideTrack();
            container.setChangeTinySizeListener(null);
            if (tinyFragment != null){
                View rootView = tinyFragment.getView();
                if (rootView != null){
                    // Hidden at once because commitAllowingStateLoss runs the removal later, and
                    // the player would stay on screen until then.
                    rootView.setVisibility(View.INVISIBLE);
                }
                fragmentManager.beginTransaction().remove(tinyFragment).commitAllowingStateLoss();
                // Detached so callbacks from the removed fragment no longer reach this tracker.
                tinyFragment.setTinyListener(null);
                tinyFragment = null;
                removeFragmentByTag(fragmentManager,"video_detail_fragment");
            }
        }
    }

    /**
     * 开始追踪
     * @param trackedView 被追踪的View
     * @param anchorView 用于追踪布局的View
     */
    public boolean startTracking(View trackedView, View anchorView){
        // Passing null, or the view already tracked, returns false and leaves the current state
        // untouched.
        if (this.trackedView == trackedView || trackedView == null)
            return false;
        // 设置模式，确保设置追踪一定是在TRACT模式下
        previousMode = currentMode = 0;
        // 结束之前可能的追踪
        stopTracking();
        // 开始追踪
        tracking = true;
        container.setTargetView(anchorView);
        this.trackedView = trackedView;
        this.trackedView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        // The result tells the caller whether the view was visible enough to show the overlay; if
        // not, tracking has already been stopped.
        return updateTrackedPosition();
    }
    /** A view is being tracked (between startTracking and stopTracking). */
    public boolean isTracking() {
        return tracking;
    }

    /**
     * 进入小窗口播放
     * @param trackedView 被追踪的View
     */
    public boolean switchToTinyForView(View trackedView) {
        // Only moves from mode 0 to mode 2, and only for the view now tracked with a player
        // fragment attached; any other case returns false and changes nothing.
        if (tinyFragment != null && trackedView == this.trackedView
                && currentMode == 0) {
            previousMode = 0;
            currentMode = 2;
            container.setState(currentMode, previousMode);
            tinyFragment.updateStyle(2);
            return true;
        }
        return false;
    }
    /**
     * Same transition as switchToTinyForView, without checking which view is tracked.
     */
    public boolean switchToTiny() {
        if (tinyFragment != null && trackedView != null
                && currentMode == 0) {
            previousMode = 0;
            currentMode = 2;
            container.setState(currentMode, previousMode);
            tinyFragment.updateStyle(2);
            return true;
        }
        return false;
    }
    /**
     * Delegates to the container without changing currentMode or previousMode.
     */
    public void releaseContainer() {
        if (container != null) {
            container.snapToTiny();
        }
    }

    /**
     * 更新视频追踪位置
     */
    public boolean updateTrackedPosition(){
        // Repositions only in mode 0; in other modes the overlay stays where it is and false is
        // returned.
        if (trackedView == null ||!tracking
                || currentMode != 0){
            return false;
        }
        // Both positions are screen coordinates, so subtracting the container's origin gives the
        // offset inside the container.
        int[] containerPosition = new int[2];
        container.getLocationOnScreen(containerPosition);

        int[] trackedPosition = new int[2];
        trackedView.getLocationOnScreen(trackedPosition);
        Rect rect = new Rect();
        boolean localVisible = trackedView.getGlobalVisibleRect(rect);
        // Tracking continues only if the visible part is at least a tenth of the view's height and
        // the view is not reported at screen (0,0). For example, a 300 px view with 25 px on
        // screen gives 25 < 30, so tracking stops. A view under 10 px tall gives a threshold of 0
        // by integer division, so any visible strip passes.
        if (Math.abs(rect.top - rect.bottom) >= trackedView.getHeight()/10 && localVisible
                && (trackedPosition[0] != 0 || trackedPosition[1] != 0)){
            container.setTrackBounds(trackedView.getWidth(),trackedView.getHeight(),
                    trackedPosition[0]-containerPosition[0],trackedPosition[1]-containerPosition[1]);
            container.showTrack();
        }else {
            // Scrolling the view mostly off screen ends tracking entirely, which also removes the
            // player fragment.
            stopTracking();
            return false;
        }
        return true;
    }

    /**
     * 设置追踪View，不需要改变大小
     * @param trackedView 被追踪的View
     */
    public void setTrackedView(View trackedView){
        // Unlike startTracking, this neither resets the modes nor moves the scroll listener, and
        // it ignores null.
        if (trackedView != null){
            this.trackedView = trackedView;
            updateTrackedPosition();
        }
    }

    /**
     * 显示详情页面
     * @param fragment 页面
     */
    public void showDetailFragment(Fragment fragment){
        // replace drops any detail fragment already in that view; stopTracking later finds this
        // one by the same tag.
        fragmentManager.beginTransaction().replace(R.id.video_tracker_detail_view,
                fragment,"video_detail_fragment").commitAllowingStateLoss();
    }
    /**
     * 显示列表小视频页面
     * @param fragment 页面
     */
    public void showTinyFragment(VideoTinyFragment fragment){
        // Puts the player into mode 0 and writes play mode 0 into its arguments before it is
        // added, so the fragment must already have a non-null arguments bundle.
        previousMode = currentMode;
        currentMode = 0;
        tinyFragment = fragment;
        tinyFragment.setTinyListener(this);
        tinyFragment.getArguments().putInt("video_play_mode", 0);
        fragmentManager.beginTransaction().replace(R.id.video_tracker_view,
                tinyFragment,"video_tiny_fragment").commitAllowingStateLoss();
    }

    /**
     * 修改container宽高
     * @param currentWidth 当前容器的宽
     * @param currentHeight 当前容器的高
     */
    public void resizeContainer(int currentWidth,int currentHeight){
        // Ignored outside mode 0, so the container keeps its size in the small window or in mode
        // 1.
        if (currentMode == 0){
            ViewGroup.LayoutParams params = container.getLayoutParams();
            params.width = currentWidth;
            params.height = currentHeight;
            container.setLayoutParams(params);
            container.setAnchorSize(currentWidth,currentHeight);
        }
    }

    /**
     * 小屏幕切换大屏幕的切换监听
     */
    public void setChangeTinySizeListener(VideoTrackContainer.ChangeTinySizeListener listener){
        if (container != null){
            container.setChangeTinySizeListener(listener);
        }
    }

    /**
     * 播放器尺寸变化回调
     */
    public void setPlayerSizeCallback(VideoTrackContainer.PlayerSizeChangeCallback callback){
        if (container != null){
            container.setPlayerSizeChangeCallback(callback);
        }
    }

    /**
     * The size of the video now playing; the container fits the player's expanded height to it.
     */
    public void setVideoSize(int videoWidth,int videoHeight){
        if (container != null){
            container.setVideoSize(videoWidth,videoHeight);
        }
    }

    /**
     * 设置全屏/横屏
     * @param fullScreen 是否全屏
     */
    @Override
    public void onOrientationRequest(boolean fullScreen){
        // Trace: from mode 0, false gives previous 0 and current 1; a following true sets current
        // back to 0 and previous to 1. A second false while already in mode 1 keeps previousMode,
        // so the remembered mode is not overwritten by 1.
        if (fullScreen) {
            if (previousMode != 1){
                currentMode = previousMode;
            }
            previousMode = 1;
        } else {
            if (currentMode != 1){
                previousMode = currentMode;
            }
            currentMode = 1;
        }
        container.setState(currentMode,previousMode);
        tinyFragment.updateStyle(currentMode);
    }

    /**
     * 返回正常模式
     * 1. 退出全屏
     * 2. 恢复窗口之前的大小，可能是TINY模式
     */
    @Override
    public void onTinyRelease(){
        // Leaves full screen first, then hands mode 0 and the remembered previous mode to the
        // container. updateStyle must run before stopTracking, which sets tinyFragment to null.
        if (tinyFragment.isFullScreen()){
            tinyFragment.switchOrientation();
        }
        container.setState(0,previousMode);
        tinyFragment.updateStyle(0);
        stopTracking();
    }

    @Override
    public void onTopRequest() {
        // Records a return from the small window (2 to 0); if the fragment asks to unbind in that
        // style, tracking ends and the player is removed.
        previousMode = 2;
        currentMode = 0;
        container.setState(currentMode,previousMode);
        tinyFragment.updateStyle(currentMode);
        if (tinyFragment.unbindWhenStyleIsTiny()){
            stopTracking();
        }

    }

    @Override
    public void onFullScreenRequest() {
        // Uses the same transition logic as orientation requests, with true.
        onOrientationRequest(true);
    }

    /**
     * 按照tag移除Fragment
     */
    private void removeFragmentByTag(FragmentManager fm,String tag){
        // Does nothing when no fragment has the tag.
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment != null){
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Activity的回退键逻辑监听
     * @return true表示已经由Fragment处理，无需继续处理
     */
    public static boolean handleBackPressed(FragmentActivity activity){
        // Static, so an activity can forward back presses without holding a tracker; the player
        // found by tag decides, and false means no player is attached.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("video_tiny_fragment");
        if (fragment != null){
            return ((VideoTinyFragment)fragment).handleBackPressed();
        }
        return false;
    }

    /**
     * Activity退出时的逻辑
     */
    public static void releaseActivityTinyPlay(FragmentActivity activity){
        // Finds the player by the same tag through the activity's fragment manager, so no tracker
        // instance is needed; it does nothing if none is attached.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("video_tiny_fragment");
        if (fragment != null){
            ((VideoTinyFragment)fragment).releaseTinyPlay();
        }
    }

}
