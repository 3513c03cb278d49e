/*
 * A player view that extends GestureVideoView and coordinates overlay hints, toasts and ad views
 * with the display mode and with controller visibility. On each display-mode change it swaps the
 * child controller classes of the twin controllers and refreshes them. Each time the controllers
 * are shown or hidden it moves every visible hint by changing its bottom margin. Three hints (open
 * prompt type 1, follow prompt type 2, star rating type 3) run through the shared hintQueue: a
 * trigger posts a show task when the queue allows it, and hiding a hint enqueues its type again,
 * which the queue listener turns into a delayed show. The queue listener and the cached toast
 * views are set only inside hideAllOverlays, so toasts and queued hints stay inactive until that
 * method has run once.
 */
package com.brirenix.hanju.media.implement;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.brirenix.hanju.common.HintQueue;
import com.brirenix.hanju.common.VideoGuideHelper;
import com.brirenix.hanju.media.adpatch.AdPatchView;
import com.brirenix.hanju.media.danmuad.DanmuAdView;
import com.brirenix.hanju.media.implement.base.controller.BottomController;
import com.brirenix.hanju.media.implement.base.controller.BottomControllerP;
import com.brirenix.hanju.media.implement.base.controller.LandscapeSettingController;
import com.brirenix.hanju.media.implement.base.controller.LandscapeSpeedController;
import com.brirenix.hanju.media.implement.base.controller.SeriesStateController;
import com.brirenix.hanju.media.implement.base.controller.SeriesStateControllerP;
import com.brirenix.hanju.media.implement.base.controller.TopController;
import com.brirenix.hanju.media.implement.base.controller.TopControllerP;
import com.brirenix.hanju.media.implement.base.controller.VideoScreenshotController;
import com.brirenix.hanju.media.notice.VideoNoticeView;
import com.brirenix.hanju.media.patch.VideoPatchView;
import com.brirenix.hanju.media.productad.view.ProductAdvertView;
import com.brirenix.hanju.media.subtitle.VideoSubtitleView;
import com.brirenix.hanju.media.view.FollowVideoView;
import com.brirenix.hanju.media.view.OpenVnjoyHintView;
import com.brirenix.hanju.media.view.StarRatingVideoView;
import com.brirenix.hanju.media.view.VideoGuideView;
import com.brirenix.hanju.media.view.VideoJumpPlayView;
import com.brirenix.hanju.media.view.VideoSpeedView;
import com.brirenix.hanju.media.view.VideoSwitchSourceView;
import com.brirenix.hanju.media.view.VideoTrialToastView;
import com.brirenix.hanju.media.view.VideoVnjoyToastView;
import com.brirenix.hanju.model.bean.JumpPlayInfo;
import com.brirenix.hanju.model.bean.carp.CarpPlacement;
import com.brirenix.hanju.util.res.DimenUtils;
import com.brirenix.tv.controller.AbsBottomController;
import com.brirenix.tv.controller.AbsStateController;
import com.brirenix.tv.controller.AbsTopController;
import com.brirenix.tv.controller.DLNAController;
import com.brirenix.tv.controller.twin.TwinBottomController;
import com.brirenix.tv.controller.twin.TwinStateController;
import com.brirenix.tv.controller.twin.TwinTopController;
import com.brirenix.tv.info.VideoInfo;
import com.brirenix.tv.view.GestureVideoView;
import com.ralmeza.common.base.stat.EventTracker;
import com.bsy.hz.R;

import java.util.List;

import org.litepal.LitePalApplication;

/**
 * Video player view that adds hint, toast and ad overlays on top of GestureVideoView. Overlay
 * views and controllers are looked up by name in viewsByName and namedControllers, so each getter
 * returns null when the name is missing or maps to another type.
 */
public class KVideoView extends GestureVideoView {

    /**
     * Both toast fields are assigned only in hideAllOverlays, so the show methods that test them
     * for null do nothing until that method has run.
     */
    private VideoVnjoyToastView vnjoyToastView;
    private VideoTrialToastView trialToastView;

    private FollowVideoView followVideoView;
    private OpenVnjoyHintView openVnjoyHintView;

    private VideoJumpPlayView jumpPlayView;
    private VideoSwitchSourceView switchSourceView;
    private boolean switchSourceShown; // 当前显示的是否是切换源
    /**
     * Set to true only by showJumpPlay when the extras hold valid jump info; it gates
     * adjustJumpPlayLayout and pushes the switch-source hint higher in adjustSwitchSourceLayout.
     */
    private boolean jumpPlayActive;

    private StarRatingVideoView starRatingView;

    private VideoGuideView guideView;

    /**
     * Shared by the three hint types (1 open prompt, 2 follow prompt, 3 star rating); its listener
     * is attached in hideAllOverlays.
     */
    private HintQueue hintQueue = new HintQueue(false);

    public KVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Each constructor sets the inherited suspended flag after the superclass constructor, so
        // the three entry points start in the same state.
        suspended = true;
    }

    public KVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        suspended = true;
    }

    public KVideoView(Context context) {
        super(context);
        suspended = true;
    }

    @Override
    public void onSpeedChanged(float speed) {
        // The superclass handles the speed change first, then the speed controller registered as
        // "play_speed" mirrors the new value if it exists and has the expected type.
        super.onSpeedChanged(speed);
        Object controller = namedControllers.get("play_speed");
        if (controller instanceof LandscapeSpeedController){
            ((LandscapeSpeedController) controller).setSpeed(speed);
        }
    }

    @Override
    public void onSubtitleChanged(String subtitle) {
        // The cast sits inside a try, so a view of another type under this name leaves
        // starRatingView null and no rating is shown.
        try {
            starRatingView = (StarRatingVideoView) viewsByName.get("star_rating_dialog");
        }catch (Exception e){
            starRatingView = null;
            e.printStackTrace();
        }

        // The rating hint is armed only in display mode 1; the subtitle text is stored so that
        // showStarRatingTask can show it later, including when the task is scheduled from the
        // queue.
        if (starRatingView != null && displayMode == 1) {
            starRatingView.setStarRatingVideoListener(starRatingListener);
            this.starRatingText = subtitle;
            // If the queue allows type 3 now, the task is posted for the next frame; removing it
            // first keeps a quick series of subtitle changes from stacking up several show calls.
            if (hintQueue.canShow(3)) {
                removeCallbacks(showStarRatingTask);
                post(showStarRatingTask);
            }
        }
    }

    /**
     * 重置controller的锁屏状态
     */
    public void resetLockState(){
        Object controller = namedControllers.get("play_speed");
        if (controller instanceof LandscapeSpeedController){
            ((LandscapeSpeedController) controller).resetLockState();
        }
    }

    /**
     * 将CarpPlacement传给倍速控制器
     * @param settings
     */
    public void applyCarpPlacement(CarpPlacement settings){
        Object controller = namedControllers.get("play_speed");
        if (controller instanceof LandscapeSpeedController){
            ((LandscapeSpeedController) controller).applyCarpPlacement(settings);
        }
    }

    public VideoSubtitleView getSubtitleView() {
        View view = viewsByName.get("subtitle");
        if (view instanceof VideoSubtitleView) {
            return (VideoSubtitleView) view;
        }
        return null;
    }

    public DanmuAdView getDanmuAdView() {
        View view = viewsByName.get("danmu_ad");
        if (view instanceof DanmuAdView) {
            return (DanmuAdView) view;
        }
        return null;
    }

    public ProductAdvertView getProductAdvertView() {
        View productView = viewsByName.get("product_ad");
        if (productView instanceof ProductAdvertView) {
            ProductAdvertView advertView = (ProductAdvertView) productView;
            // The view is bound to this player on every call, not once, so each caller gets an ad
            // view tied to this instance.
            advertView.bindVideoView(this);
            return advertView;
        }
        return null;
    }

    @Override
    public FrameLayout getDanmakuContainer() {
        View view = viewsByName.get("danmaku");
        if (view instanceof FrameLayout) {
            return (FrameLayout) view;
        }
        return null;
    }

    public void setDisplayMode(int displayMode) {
        // Setting the same mode again returns early, so no controller classes are swapped and no
        // refresh runs.
        if (this.displayMode == displayMode) {
            return;
        }
        this.displayMode = displayMode;
        // Any mode other than 1 uses the P controller classes, hides the star rating and the lock,
        // and tells the DLNA controller it is in portrait; mode 1 uses the other classes and shows
        // the lock.
        if (displayMode != 1) {
            AbsBottomController bc = bottomController;
            if (bc instanceof TwinBottomController) {
                ((TwinBottomController) bc).setChildControllerCls(BottomControllerP.class);
            }
            AbsTopController tc = topController;
            if (tc instanceof TwinTopController) {
                ((TwinTopController) tc).setChildControllerCls(TopControllerP.class);
            }
            AbsStateController sc = stateController;
            if (sc instanceof TwinStateController) {
                ((TwinStateController) sc).setChildControllerCls(SeriesStateControllerP.class);
            }
            if (dlnaController != null) {
                dlnaController.setPortrait(true);
            }
            if (starRatingView != null) {
                starRatingView.hide();
            }
            lockController.hide();
            setShowLock(false);
        } else {
            AbsBottomController bc = bottomController;
            if (bc instanceof TwinBottomController) {
                ((TwinBottomController) bc).setChildControllerCls(BottomController.class);
            }
            AbsTopController tc = topController;
            if (tc instanceof TwinTopController) {
                ((TwinTopController) tc).setChildControllerCls(TopController.class);
            }
            AbsStateController sc = stateController;
            if (sc instanceof TwinStateController) {
                ((TwinStateController) sc).setChildControllerCls(SeriesStateController.class);
            }
            if (dlnaController != null) {
                dlnaController.setPortrait(false);
            }
            setShowLock(true);
        }

        VideoSubtitleView subtitleView = getSubtitleView();
        if (subtitleView != null) {
            // The subtitle is portrait only in mode 0, so a mode such as 2 uses the P controllers
            // yet keeps the non-portrait subtitle.
            subtitleView.setPortrait(displayMode == 0);
        }

        // This runs after the child classes change, so the refresh builds controllers from the new
        // classes; controlsFrozen is passed through unchanged.
        refreshControllers(controlsFrozen);
    }

    //=============================================================================================
    // show toast
    //=============================================================================================
    public void showVnjoyToastMessage(boolean success, String errorInfo){
        if (vnjoyToastView != null){
            // Cancelling the pending hide first gives each new toast its full 3000 ms, so an older
            // timer cannot hide it early.
            removeCallbacks(hideVnjoyToastTask);
            vnjoyToastView.setVisibility(VISIBLE);
            vnjoyToastView.showResult(success, errorInfo);
            postDelayed(hideVnjoyToastTask,3000);
        }
    }

    /**
     * 常亮100s
     * @param success
     * @param errorInfo
     */
    public void showVnjoyToastPersistent(boolean success, String errorInfo) {
        if (vnjoyToastView != null) {
            removeCallbacks(hideVnjoyToastTask);
            vnjoyToastView.setVisibility(VISIBLE);
            vnjoyToastView.showPersistentResult(success, errorInfo);
            // 100000 ms keeps the persistent result up for 100 seconds unless another toast call
            // or hideAllOverlays hides it first.
            postDelayed(hideVnjoyToastTask, 100000);
        }
    }

    public void showVnjoyToast(){
        if (vnjoyToastView != null){
            removeCallbacks(hideVnjoyToastTask);
            vnjoyToastView.setVisibility(VISIBLE);
            vnjoyToastView.show();
            postDelayed(hideVnjoyToastTask,3000);
        }
    }

    public void showOpenVnjoyHint(){
        // Requires mode 1 and the hint view's own canShow; the show task runs only when the queue
        // also allows type 1, and otherwise the listener stays attached for later.
        openVnjoyHintView = (OpenVnjoyHintView) viewsByName.get("open_vnjoy_hint");
        if (openVnjoyHintView != null && displayMode == 1 && openVnjoyHintView.canShow()) {
            openVnjoyHintView.setListener(openVnjoyHintListener);
            if (hintQueue.canShow(1)) {
                removeCallbacks(showOpenVnjoyTask);
                post(showOpenVnjoyTask);
            }
        }
    }

    public void hideOpenVnjoyHint(){
        if (openVnjoyHintView != null) {
            openVnjoyHintView.setListener(null);
            openVnjoyHintView.hide();
        }
    }

    public void showJumpPlay() {
        jumpPlayView = (VideoJumpPlayView) viewsByName.get("video_jump_play");
        if (jumpPlayView != null) {
            VideoInfo videoInfo = getVideoInfo();
            if (videoInfo == null) {
                return;
            }
            // The jump info comes from the video's extras bundle; when it is missing or isValid
            // fails, the flag is cleared and the hint is hidden.
            JumpPlayInfo info = (JumpPlayInfo) videoInfo.extras.getSerializable("extra_video_jump_play");
            if (info != null && info.isValid()) {
                // The flag must be true before adjustJumpPlayLayout, which returns without changes
                // while it is false.
                jumpPlayActive = true;

                adjustJumpPlayLayout();

                jumpPlayView.showHint(info.getHint());
                jumpPlayView.setJumpPlayListener(() -> {
                    // Tapping the hint asks the player listener to jump to the target, passing -1
                    // and false as the other two arguments.
                    listener.onJumpPlay(info.getTarget(), -1, false);
                });
            } else {
                jumpPlayActive = false;
                jumpPlayView.hide();
            }
        }
    }

    public void hideJumpPlay() {
        if (jumpPlayView != null) {
            jumpPlayActive = false;
            jumpPlayView.hide();
        }
    }

    public void setSwitchSourceShown(boolean shown) {
        // The flag is stored before the view lookup so that later layout passes see it, even when
        // the view is missing or there are no sources.
        this.switchSourceShown = shown;

        switchSourceView = (VideoSwitchSourceView) viewsByName.get("switch_source");
        if (switchSourceView != null) {
            VideoInfo videoInfo = getVideoInfo();
            // With no video info or an empty source array the view is hidden and no click listener
            // is set, whatever shown says.
            if (videoInfo == null || videoInfo.sources == null
                    || videoInfo.sources.length < 1) {
                switchSourceView.setVisibility(View.GONE);
                return;
            }

            // The margin is adjusted after the visibility change; adjustSwitchSourceLayout itself
            // does nothing while switchSourceShown is false.
            switchSourceView.setVisibility(shown ? View.VISIBLE:View.GONE);
            adjustSwitchSourceLayout();
            if (shown) {
                switchSourceView.setSwitchSourceListener(new VideoSwitchSourceView.Listener() {
                    @Override
                    public void onSwitch() {
                        // Switching resets the player before the listener is told to change
                        // source, then hides the hint.
                        resetPlayer();
                        if (listener != null) {
                            listener.onSwitchSource();
                        }
                        switchSourceView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onClose() {
                        switchSourceView.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    /**
     * Posted with a delay by the three vnjoy toast methods and cancelled by each of them before a
     * new post.
     */
    private Runnable hideVnjoyToastTask = new Runnable() {
        @Override
        public void run() {
            if (vnjoyToastView != null){
                vnjoyToastView.setVisibility(GONE);
            }
        }
    };

    public void hideFollowVideo(){
        if (followVideoView != null){
            followVideoView.hide();
        }
    }

    /**
     * Posted either at once from onPatchFinished or 3000 ms later by scheduleHint; the margin is
     * set after show so the visibility check in adjustFollowVideoLayout passes.
     */
    private Runnable showFollowVideoTask = new Runnable() {
        @Override
        public void run() {
            if (followVideoView != null){
                followVideoView.show();
                adjustFollowVideoLayout();
            }
        }
    };

    /**
     * As with the follow task, show runs before the layout pass because adjustOpenVnjoyLayout only
     * moves a visible view.
     */
    private Runnable showOpenVnjoyTask = new Runnable() {
        @Override
        public void run() {
            if (openVnjoyHintView != null){
                openVnjoyHintView.show();
                adjustOpenVnjoyLayout();
            }
        }
    };

    /**
     * Starts at 1, the mode that hints and the rating dialog require; setDisplayMode changes it.
     */
    private int displayMode = 1;

    private void adjustJumpPlayLayout() {
        if (jumpPlayView != null && jumpPlayActive) {
            FrameLayout.LayoutParams layoutParams  = (FrameLayout.LayoutParams) jumpPlayView.getLayoutParams();
                // Example: with the bottom controller shown in mode 1 the margin is px300_750,
                // shown in another mode it is px80_750, and hidden it is px20_750.
                applyBottomMargin(layoutParams,
                        DimenUtils.getDimension(R.dimen.px300_750),
                        DimenUtils.getDimension(R.dimen.px80_750),
                        DimenUtils.getDimension(R.dimen.px20_750));
            jumpPlayView.setLayoutParams(layoutParams);
        }
    }

    private void adjustFollowVideoLayout() {
        if (followVideoView != null && followVideoView.getVisibility() == VISIBLE) {
            FrameLayout.LayoutParams layoutParams  = (FrameLayout.LayoutParams) followVideoView.getLayoutParams();
                applyBottomMargin(layoutParams,
                        DimenUtils.getDimension(R.dimen.px145_750),
                        DimenUtils.getDimension(R.dimen.px80_750),
                        DimenUtils.getDimension(R.dimen.px20_750));
            followVideoView.setLayoutParams(layoutParams);
        }
    }

    private void adjustOpenVnjoyLayout() {
        if (openVnjoyHintView != null && openVnjoyHintView.getVisibility() == VISIBLE) {
            FrameLayout.LayoutParams layoutParams  = (FrameLayout.LayoutParams) openVnjoyHintView.getLayoutParams();
                // This hint uses a two-way rule instead of applyBottomMargin: px130_750 only when
                // the bottom controller is shown in mode 1, else px40_750.
                if (bottomController.isShow() && displayMode == 1) {
                    layoutParams.bottomMargin = (int) DimenUtils.getDimension(R.dimen.px130_750);
                } else {
                    layoutParams.bottomMargin = (int) DimenUtils.getDimension(R.dimen.px40_750);
                }
            openVnjoyHintView.setLayoutParams(layoutParams);
        }
    }

    private void adjustStarRatingLayout() {
        if (starRatingView == null) return;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) starRatingView.getLayoutParams();
        // Shown in a mode other than 1, the bottom controller leaves this dialog at a zero bottom
        // margin; hidden, it sits at px60_750.
        applyBottomMargin(layoutParams, DimenUtils.getDimension(R.dimen.px145_750), 0, DimenUtils.getDimension(R.dimen.px60_750));
        starRatingView.setLayoutParams(layoutParams);
    }

    private void adjustSwitchSourceLayout() {
        if (switchSourceView != null && switchSourceShown) {
            FrameLayout.LayoutParams layoutParams  = (FrameLayout.LayoutParams) switchSourceView.getLayoutParams();
                applyBottomMargin(layoutParams,
                        DimenUtils.getDimension(R.dimen.px300_750),
                        DimenUtils.getDimension(R.dimen.px80_750),
                        DimenUtils.getDimension(R.dimen.px20_750));

            // When the jump hint is active the switch hint rises by px94_750 plus px4_750, each
            // cast to int separately; with the controller shown in mode 1 the margin becomes
            // px300_750 + px94_750 + px4_750.
            if (jumpPlayActive) {
                layoutParams.bottomMargin += (int) DimenUtils.getDimension(R.dimen.px94_750) +
                        (int) DimenUtils.getDimension(R.dimen.px4_750);
            }
            switchSourceView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void showAllControllers() {
        // The superclass call runs first so that bottomController.isShow() already reports the new
        // state when each hint recalculates its margin.
        super.showAllControllers();
        adjustSwitchSourceLayout();
        adjustJumpPlayLayout();
        adjustOpenVnjoyLayout();
        adjustFollowVideoLayout();
        adjustStarRatingLayout();
    }

    @Override
    public void hideAllControllers() {
        // As in showAllControllers, the margins are recomputed after the superclass changes
        // controller visibility.
        super.hideAllControllers();
        adjustSwitchSourceLayout();
        adjustJumpPlayLayout();
        adjustOpenVnjoyLayout();
        adjustFollowVideoLayout();
        adjustStarRatingLayout();
    }

    /**
     * A product of the in-video ad was tapped and its detail opens over the video, so the
     * controllers are hidden.
     */
    public void onProductSelected() {
        hideAllControllers();
    }

    @Override
    public void hideAllOverlays() {
        super.hideAllOverlays();

        // Each named overlay is hidden only if it is registered; missing names are skipped.
        View view = viewsByName.get("complete");
        if (view != null) {
            view.setVisibility(View.GONE);
        }

        view = viewsByName.get("switch_source");
        if (view != null) {
            view.setVisibility(View.GONE);
        }

        view = viewsByName.get("video_jump_play");
        if (view != null) {
            view.setVisibility(View.GONE);
        }

        view = viewsByName.get("video_guide");
        if (view != null) {
            view.setVisibility(View.GONE);
        }

        view = viewsByName.get("video_speed_play");
        if (view != null) {
            view.setVisibility(View.GONE);
        }

        // The two toast views are looked up and cached here, which is what later lets the toast
        // methods find them.
        vnjoyToastView = (VideoVnjoyToastView) viewsByName.get("vnjoy_toast");
        if (vnjoyToastView != null){
            vnjoyToastView.setVisibility(GONE);
        }
        view = viewsByName.get("open_vnjoy_hint");
        if (view != null){
            view.setVisibility(GONE);
        }

        view = viewsByName.get("follow_video_hint");
        if (view != null){
            view.setVisibility(GONE);
        }

        view = viewsByName.get("star_rating_dialog");
        if (view != null){
            view.setVisibility(GONE);
        }

        trialToastView = (VideoTrialToastView) viewsByName.get("video_trial_toast");
        if (trialToastView != null){
            trialToastView.setVisibility(GONE);
        }

        view = viewsByName.get("danmu_ad");
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        view = viewsByName.get("product_ad");
        if (view != null) {
            view.setVisibility(View.GONE);
        }

        // Attaching the listener here means hints enqueued by the visibility listeners are
        // dispatched only after this method has run.
        hintQueue.setListener(hintListener);
    }

    /**
     * 当显示底部控制条的情况下
     * @param defaultHeight
     * @param secondHeight
     */
    private void applyBottomMargin(FrameLayout.LayoutParams layoutParams, float defaultHeight, float secondHeight, float defaultHintHeight) {
        // Precondition: bottomController must be set, as it is dereferenced here; mode 1 is tested
        // only inside the shown branch.
        if (bottomController.isShow() && displayMode == 1) {
            layoutParams.bottomMargin = (int) defaultHeight;
        } else if (bottomController.isShow()){
            layoutParams.bottomMargin = (int) secondHeight;
        } else {
            layoutParams.bottomMargin = (int) defaultHintHeight;
        }
    }

    @Override
    public void onVideoFillChanged(boolean isFill){
        super.onVideoFillChanged(isFill);
        Object controller = namedControllers.get("video_setting");
        // Only a LandscapeSettingController registered as "video_setting" gets the new fill state;
        // the instanceof check also rules out null.
        if (controller != null && controller instanceof LandscapeSettingController){
            ((LandscapeSettingController) controller).updateVideoFillView(isFill);
        }
    }

    @Override
    public void onFullScreenChanged(boolean isFullScreen){
        super.onFullScreenChanged(isFullScreen);
        // Unlike the instanceof lookups, this cast throws if a view of another type is registered
        // under "video_speed_play".
        VideoSpeedView videoSpeedView = (VideoSpeedView) viewsByName.get("video_speed_play");
        if (videoSpeedView != null) {
            videoSpeedView.setFullScreen(isFullScreen);
        }
    }

    /**
     * resize 视频比例时，同时通知截图控制器
     * @param width
     * @param height
     * @param needShowToast
     */
    @Override
    public void resizeVideo(int width, int height, boolean needShowToast){
        super.resizeVideo(width,height,needShowToast);
        // The screenshot controller gets the same width and height after the superclass has
        // resized the video.
        Object controller = namedControllers.get("video_screenshot");
        if (controller != null && controller instanceof VideoScreenshotController){
            ((VideoScreenshotController) controller).resizeLayout(width, height);
        }
    }

    @Override
    public void onPatchFinished() {
        // The follow listener is attached even when the queue refuses type 2, so a later hide can
        // still enqueue the type.
        followVideoView = (FollowVideoView) viewsByName.get("follow_video_hint");
        if (followVideoView != null) {
            followVideoView.setFollowVideoListener(followVideoListener);
            // Type 2 is shown at once when allowed; the queue decides whether another hint blocks
            // it.
            if (hintQueue.canShow(2)) {
                removeCallbacks(showFollowVideoTask);
                post(showFollowVideoTask);
            }
        }
    }

    @Override
    public void onControllersReady() {
        super.onControllersReady();
        guideView = (VideoGuideView) viewsByName.get("video_guide");
        // The guide view may be null here; the helper receives it along with the current display
        // mode.
        VideoGuideHelper.INSTANCE.showVideoGuide(this, guideView, displayMode);
    }

    public AdPatchView getAdPatchView() {
        View view = viewsByName.get("ad_patch");
        if (view instanceof AdPatchView) {
            return (AdPatchView) view;
        }
        return null;
    }

    public VideoNoticeView getNoticeView() {
        View view = viewsByName.get("official_notice");
        if (view instanceof VideoNoticeView) {
            return (VideoNoticeView) view;
        }
        return null;
    }

    @Override
    public VideoPatchView getPatchView() {
        View view = viewsByName.get("patch");
        if (view instanceof VideoPatchView) {
            return (VideoPatchView) view;
        }
        return null;
    }

    public void showSwitchLevelToast(String level){
        if (trialToastView != null){
            // The level is put into the localized format string; the toast hides itself after
            // 10000 ms.
            trialToastView.setToast(String.format(DimenUtils.getString(R.string.switch_level_toast),level));
            trialToastView.setVisibility(VISIBLE);
            // The hide runs as a lambda and is never cancelled by later calls.
            postDelayed(() -> trialToastView.setVisibility(GONE), 10000);
        }
    }

    public void showSwitchLevelFinishToast(String level){
        if (trialToastView != null){
            trialToastView.setToast(String.format(DimenUtils.getString(R.string.switch_level_finish_toast),level));
            trialToastView.setVisibility(VISIBLE);
            // The finish toast uses the same view and hides after 3000 ms.
            postDelayed(() -> trialToastView.setVisibility(GONE), 3000);
        }
    }

    /**
     * When the queue allows the type, the runnable is reposted with a 3000 ms delay and the head
     * of the pending list is removed, so the next queue change moves on to the next hint.
     */
    public void scheduleHint(int hintType, Runnable runnable) {
        if (hintQueue.canShow(hintType)) {
            removeCallbacks(runnable);
            postDelayed(runnable, 3000L);
            // Only the head entry is removed, so this assumes the hint being scheduled is the
            // first pending one, which is how hintListener calls it.
            hintQueue.getPendingHints().remove(0);
        }
    }

    /**
     * Shows the text stored by onSubtitleChanged, then places the dialog with
     * adjustStarRatingLayout.
     */
    private Runnable showStarRatingTask = new Runnable() {
        @Override
        public void run() {
            if (starRatingView != null) {
                starRatingView.show(starRatingText);
                adjustStarRatingLayout();
            }
        }
    };

    public void hideStarRating() {
        if (starRatingView != null) {
            starRatingView.hide();
        }
    }

    // 1: 开通提示, 2: 追剧提示, 3: 评分
    private HintQueue.Listener hintListener = new HintQueue.Listener() {
        @Override
        public void onQueueChanged(List<Integer> hints) {
            // Only the first pending hint is handled; types other than 1, 2 and 3 fall through
            // with no action.
            switch (hints.get(0)) {
                case 3: {
                    scheduleHint(3, showStarRatingTask);
                    break;
                }
                case 1: {
                    scheduleHint(1, showOpenVnjoyTask);
                    break;
                }
                case 2: {
                    scheduleHint(2, showFollowVideoTask);
                    break;
                }
            }
        }
    };

    /**
     * Written by onSubtitleChanged and read when showStarRatingTask runs, which may be up to 3000
     * ms later through the queue.
     */
    private String starRatingText;

    private StarRatingVideoView.Listener starRatingListener = new StarRatingVideoView.Listener() {
        @Override
        public void onVisibilityChanged(boolean show) {
            if (!show) {
                // Hiding the dialog enqueues type 3; showing it does nothing here.
                hintQueue.enqueue(3);
            }
        }
    };

    private OpenVnjoyHintView.Listener openVnjoyHintListener = new OpenVnjoyHintView.Listener() {
        @Override
        public void onVisibilityChanged(boolean show) {
            // When the prompt becomes visible its margin is set again; when it hides, type 1 goes
            // back into the queue.
            if (show) {
                adjustOpenVnjoyLayout();
            } else {
                hintQueue.enqueue(1);
            }
        }
    };

    FollowVideoView.Listener followVideoListener = new FollowVideoView.Listener() {
        @Override
        public void onVisibilityChanged(boolean show) {
            if (show) {
                // Each time the follow prompt appears, an exposure event is tracked with the
                // application context.
                EventTracker.track(LitePalApplication.getContext(), "series_player_fav_tips_show");
            } else {
                hintQueue.enqueue(2);
            }
        }

        @Override
        public void onFollowClicked() {
            // The click sends event 105 with no bundle through the view's event path, then records
            // the follow count with its source label and a click event.
            sendEvent(105, (Bundle) null);
            EventTracker.track(LitePalApplication.getContext(), "series_fav_count", "追剧询问弹窗");
            EventTracker.track(LitePalApplication.getContext(), "series_player_fav_tips_clicked");
        }
    };
}
