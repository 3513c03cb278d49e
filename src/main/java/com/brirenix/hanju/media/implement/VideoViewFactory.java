/*
 * Static builders that put each player view together from the same kinds of pieces. The pieces are
 * a top, state, bottom and lock controller, then named views and named controllers registered
 * under string keys. The series builders all go through createSeriesView(Context), which adds the
 * danmaku container, panels and send inputs and ends by switching display mode.
 * createVideoView(SeriesPlayFragment) and createKVideoView then layer ad and hint views on top
 * through addOverlays. The short-video builders share createShortVideoView, with createFullView
 * adding panels, and most public builders finish with hideNamedControllers.
 */
package com.brirenix.hanju.media.implement;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.app.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brirenix.hanju.media.adpatch.AdPatchView;
import com.brirenix.hanju.media.danmuad.DanmuAdView;
import com.brirenix.hanju.media.fragment.SeriesPlayFragment;
import com.brirenix.hanju.media.implement.base.controller.DanmakuLikeController;
import com.brirenix.hanju.media.implement.base.controller.DownloadController;
import com.brirenix.hanju.media.implement.base.controller.LandscapeSettingController;
import com.brirenix.hanju.media.implement.base.controller.SelectVideoController;
import com.brirenix.hanju.media.implement.base.controller.SettingsController;
import com.brirenix.hanju.media.implement.base.controller.VideoScreenshotController;
import com.brirenix.hanju.media.implement.base.controller.VideoScreenshotMenuController;
import com.brirenix.hanju.media.implement.base.controller.danmaku.DanmakuBlackListController;
import com.brirenix.hanju.media.implement.base.controller.danmaku.DanmakuReportController;
import com.brirenix.hanju.media.notice.VideoNoticeView;
import com.brirenix.hanju.media.patch.VideoPatchView;
import com.brirenix.hanju.media.productad.view.ProductAdvertView;
import com.brirenix.hanju.media.subtitle.VideoSubtitleView;
import com.brirenix.hanju.media.view.FollowVideoView;
import com.brirenix.hanju.media.view.OpenVnjoyHintView;
import com.brirenix.hanju.media.view.StarRatingVideoView;
import com.brirenix.hanju.media.view.VideoJumpPlayView;
import com.brirenix.hanju.media.view.VideoSwitchSourceView;
import com.brirenix.hanju.media.view.VideoTrialToastView;
import com.brirenix.hanju.media.view.VideoVnjoyToastView;
import com.brirenix.hanju.module.input.view.LandscapeDanmakuSendView;
import com.brirenix.hanju.module.input.view.PortraitDanmakuSendView;
import com.brirenix.tv.controller.DLNAController;
import com.brirenix.hanju.media.implement.base.controller.LandscapeSpeedController;
import com.brirenix.hanju.media.implement.adv.AdvVideoView;
import com.brirenix.hanju.media.implement.adv.controller.EmptyStateController;
import com.brirenix.hanju.media.implement.base.controller.LockController;
import com.brirenix.hanju.media.implement.live.LiveVideoView;
import com.brirenix.hanju.media.implement.live.controller.LiveBottomController;
import com.brirenix.hanju.media.implement.live.controller.LiveTopController;
import com.brirenix.hanju.media.implement.room.RoomStateController;
import com.brirenix.hanju.media.implement.shortVideo.ShortVideoView;
import com.brirenix.hanju.media.implement.shortVideo.VerticalFullScreenVideoView;
import com.brirenix.hanju.media.implement.shortVideo.controller.LandscapeShortVideoSettingController;
import com.brirenix.hanju.media.view.ParagraphToastView;
import com.brirenix.hanju.media.view.VideoGuideView;
import com.brirenix.hanju.media.view.VideoSpeedView;
import com.brirenix.tv.controller.twin.TwinBottomController;
import com.brirenix.tv.controller.twin.TwinStateController;
import com.brirenix.tv.controller.twin.TwinTopController;
import com.brirenix.tv.view.ControllerVideoView;
import com.brirenix.tv.view.GestureVideoView;

/**
 * Builds the player views of the pages: the view with its controllers and the overlay views
 * and panels it looks up by name.
 */
public class VideoViewFactory {

    /**
     * Shorthands for the layout sizes used by the LayoutParams below.
     */
    private static final int MATCH = ViewGroup.LayoutParams.MATCH_PARENT;
    private static final int WRAP = ViewGroup.LayoutParams.WRAP_CONTENT;

    /** The short-video player with all its overlays: speed and settings panels, hints, guide. */
    public static ShortVideoView createFullView(Fragment fragment) {
        // Starts from the same bare short-video player that createSimpleView returns, so the two
        // differ only by what is added after this.
        ShortVideoView view = createShortVideoView(fragment);
        Context context = view.getContext();
        // Speed and settings panels are added as named controllers; the settings panel here is the
        // short-video one, where the series player uses LandscapeSettingController under the same
        // name.
        view.addFrontNamedController("play_speed", LandscapeSpeedController.class, new FrameLayout.LayoutParams(MATCH, MATCH));
        view.addFrontNamedController("video_setting", LandscapeShortVideoSettingController.class, new FrameLayout.LayoutParams(MATCH, MATCH));
        // The paragraph toast sits bottom-centre and the speed hint top-centre; both wrap their
        // content.
        view.addFrontNamedView("paragraph_toast", new ParagraphToastView(context),
                new FrameLayout.LayoutParams(WRAP, WRAP, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        view.addFrontNamedView("video_speed_play", new VideoSpeedView(context),
                new FrameLayout.LayoutParams(WRAP, WRAP, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        view.addFrontNamedView("video_guide", new VideoGuideView(context), new FrameLayout.LayoutParams(MATCH, MATCH));
        // the panels open on request (event 102)
        view.hideNamedControllers();
        return view;
    }

    /** The short-video player of young mode: the controllers and the top buttons only. */
    public static ShortVideoView createSimpleView(Fragment fragment) {
        // This path adds no named controllers and does not call hideNamedControllers.
        return createShortVideoView(fragment);
    }

    /** The player of the short videos of a series. */
    public static ShortVideoView create(Fragment fragment) {
        // Series short videos get exactly the full short-video player.
        return createFullView(fragment);
    }

    /**
     * The player of the vertical full-screen feed: its controllers, the danmaku layer, and the speed
     * and settings panels of full screen.
     */
    public static VerticalFullScreenVideoView createVideoView(Fragment fragment) {
        // Java picks this overload rather than createVideoView(SeriesPlayFragment) whenever the
        // argument's static type is not SeriesPlayFragment, so a SeriesPlayFragment held in a
        // Fragment variable gets this vertical player.
        Context context = fragment.requireContext();
        VerticalFullScreenVideoView view = new VerticalFullScreenVideoView(context);
        view.setLifecycleFragment(fragment);
        // Each add call returns the view, so the calls chain; the empty FrameLayout under
        // "danmaku" fills the centre layer and has no child yet.
        view.addTopController(TwinTopController.class)
                .addStateController(TwinStateController.class)
                .addBottomController(TwinBottomController.class)
                .addLockController(LockController.class)
                .addCenterNamedView("danmaku", new FrameLayout(context), new FrameLayout.LayoutParams(MATCH, MATCH));
        view.addFrontNamedController("play_speed", LandscapeSpeedController.class, new FrameLayout.LayoutParams(MATCH, MATCH));
        view.addFrontNamedController("video_setting", LandscapeShortVideoSettingController.class, new FrameLayout.LayoutParams(MATCH, MATCH));
        // Registered under VerticalFullScreenVideoView.VIDEO_SPEED_PLAY_VIEW instead of a literal,
        // so lookups of this view must use that constant's value.
        view.addFrontNamedView(VerticalFullScreenVideoView.VIDEO_SPEED_PLAY_VIEW, new VideoSpeedView(context),
                new FrameLayout.LayoutParams(WRAP, WRAP, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        // Called after both named controllers are added, so it covers the two panels above.
        view.hideNamedControllers();
        return view;
    }

    /** The series player: full-screen panels, hints, ad and notice overlays. */
    public static KVideoView createVideoView(SeriesPlayFragment fragment) {
        // addOverlays runs after createSeriesView has switched display mode, so the overlays join
        // a view already in mode 1.
        return addOverlays(createSeriesView(fragment));
    }

    /** The player of a single episode's page, with the series player's overlays. */
    public static KVideoView createKVideoView(Activity activity) {
        // An Activity is a Context, not a Fragment, so this reaches createSeriesView(Context) and
        // no lifecycle fragment is set.
        return addOverlays(createSeriesView(activity));
    }

    /** The series player of a web video's page, without ad or notice overlays. */
    public static KVideoView createVideoView(ComponentActivity activity) {
        KVideoView view = createSeriesView(activity);
        // addOverlays is skipped, so only the named controllers from createSeriesView are hidden
        // here.
        view.hideNamedControllers();
        return view;
    }

    /** The player of a search result or a star's MV: the controllers only. */
    public static GestureVideoView createGestureVideoView(Context context) {
        // Only the four base controllers: no DLNA controller, named views or display-mode switch,
        // so nothing needs hiding.
        GestureVideoView view = new GestureVideoView(context);
        view.addTopController(TwinTopController.class)
                .addStateController(TwinStateController.class)
                .addBottomController(TwinBottomController.class)
                .addLockController(LockController.class);
        return view;
    }

    /**
     * Takes and returns the same view, so it can wrap createSeriesView's result in the two full
     * series builders.
     */
    private static KVideoView addOverlays(KVideoView view) {
        Context context = view.getContext();
        // The danmaku ad view and the official notice join the centre layer beside the danmaku
        // container; the notice is full width and top-aligned.
        view.addCenterNamedView("danmu_ad", new DanmuAdView(context), new FrameLayout.LayoutParams(MATCH, MATCH));
        view.addCenterNamedView("official_notice", new VideoNoticeView(context), new FrameLayout.LayoutParams(MATCH, WRAP, Gravity.TOP));
        // The product ad sits at bottom-end; the five hint and toast views below all share the
        // bottom-start gravity.
        view.addFrontNamedView("product_ad", new ProductAdvertView(context), new FrameLayout.LayoutParams(WRAP, WRAP, Gravity.BOTTOM | Gravity.END));
        // The patch and ad patch views each cover the whole player.
        view.addFrontNamedView("patch", new VideoPatchView(context), new FrameLayout.LayoutParams(MATCH, MATCH));
        view.addFrontNamedView("ad_patch", new AdPatchView(context), new FrameLayout.LayoutParams(MATCH, MATCH));
        view.addFrontNamedView("vnjoy_toast", new VideoVnjoyToastView(context), new FrameLayout.LayoutParams(WRAP, WRAP, Gravity.BOTTOM | Gravity.START));
        view.addFrontNamedView("open_vnjoy_hint", new OpenVnjoyHintView(context), new FrameLayout.LayoutParams(WRAP, WRAP, Gravity.BOTTOM | Gravity.START));
        view.addFrontNamedView("follow_video_hint", new FollowVideoView(context), new FrameLayout.LayoutParams(WRAP, WRAP, Gravity.BOTTOM | Gravity.START));
        view.addFrontNamedView("star_rating_dialog", new StarRatingVideoView(context), new FrameLayout.LayoutParams(WRAP, WRAP, Gravity.BOTTOM | Gravity.START));
        view.addFrontNamedView("video_trial_toast", new VideoTrialToastView(context), new FrameLayout.LayoutParams(WRAP, WRAP, Gravity.BOTTOM | Gravity.START));
        // Runs after every overlay is in place and hides the named controllers that
        // createSeriesView added.
        view.hideNamedControllers();
        return view;
    }

    /** The series player of young mode: no ads, hints or membership toasts. */
    public static KVideoView createYoungModeVideoView(Fragment fragment) {
        // The same base series player without addOverlays, so none of its ad, notice, hint or
        // toast views exist on this player.
        KVideoView view = createSeriesView(fragment);
        view.hideNamedControllers();
        return view;
    }

    /** The twin controllers get their children from KVideoView.setDisplayMode. */
    private static KVideoView createSeriesView(Fragment fragment) {
        // requireContext throws IllegalStateException when the fragment is not attached, so this
        // must be called after attach.
        KVideoView view = createSeriesView(fragment.requireContext());
        // The lifecycle fragment is set only after createSeriesView(Context) has already switched
        // display mode.
        view.setLifecycleFragment(fragment);
        return view;
    }

    private static KVideoView createSeriesView(Context context) {
        KVideoView view = new KVideoView(context);
        // The same four controllers as the other players plus a DLNA controller; "danmaku" is an
        // empty full-size FrameLayout in the centre layer.
        view.addTopController(TwinTopController.class)
                .addStateController(TwinStateController.class)
                .addBottomController(TwinBottomController.class)
                .addLockController(LockController.class)
                .addDlnaController(DLNAController.class)
                .addCenterNamedView("danmaku", new FrameLayout(context), new FrameLayout.LayoutParams(MATCH, MATCH));
        view.addFrontNamedController("play_speed", LandscapeSpeedController.class, new FrameLayout.LayoutParams(MATCH, MATCH));
        view.addFrontNamedController("video_setting", LandscapeSettingController.class, new FrameLayout.LayoutParams(MATCH, MATCH));
        // The screenshot panel is a full-size front controller like the speed and settings panels.
        view.addFrontNamedController("video_screenshot", VideoScreenshotController.class, new FrameLayout.LayoutParams(MATCH, MATCH));
        // The danmaku panels that look up the danmaku view (findViewInParent) sit beside it.
        view.addCenterNamedController("danmaku_like", DanmakuLikeController.class, new FrameLayout.LayoutParams(MATCH, MATCH));
        view.addCenterNamedController("danmaku_report", DanmakuReportController.class, new FrameLayout.LayoutParams(MATCH, MATCH));
        // The black-list panel goes in the front layer, unlike the like and report panels in the
        // centre.
        view.addFrontNamedController("danmaku_black_list", DanmakuBlackListController.class, new FrameLayout.LayoutParams(MATCH, MATCH));
        // Episode selection, download and a second settings panel under "setting", separate from
        // "video_setting".
        view.addFrontNamedController("select_video", SelectVideoController.class, new FrameLayout.LayoutParams(MATCH, MATCH));
        view.addFrontNamedController("download", DownloadController.class, new FrameLayout.LayoutParams(MATCH, MATCH));
        view.addFrontNamedController("setting", SettingsController.class, new FrameLayout.LayoutParams(MATCH, MATCH));
        // The screenshot / record menu shows with the controls.
        view.addExtraController("video_screenshot_menu", VideoScreenshotMenuController.class,
                new FrameLayout.LayoutParams(WRAP, WRAP, Gravity.START | Gravity.CENTER_VERTICAL));
        // The danmaku inputs, with the danmaku type, size and colour, open on a send (VideoBridge).
        View landscapeSend = new LandscapeDanmakuSendView(context);
        // Both send inputs start GONE; the landscape one is a bottom strip and the portrait one
        // covers the whole player.
        landscapeSend.setVisibility(View.GONE);
        view.addFrontNamedView("landscape_danmaku_send", landscapeSend, new FrameLayout.LayoutParams(MATCH, WRAP, Gravity.BOTTOM));
        View portraitSend = new PortraitDanmakuSendView(context);
        portraitSend.setVisibility(View.GONE);
        view.addFrontNamedView("portrait_danmaku_send", portraitSend, new FrameLayout.LayoutParams(MATCH, MATCH));
        // Subtitles span the full width at the bottom; the source-switch and jump-play hints take
        // the bottom-start corner.
        view.addFrontNamedView("subtitle", new VideoSubtitleView(context), new FrameLayout.LayoutParams(MATCH, WRAP, Gravity.BOTTOM));
        view.addFrontNamedView("switch_source", new VideoSwitchSourceView(context), new FrameLayout.LayoutParams(WRAP, WRAP, Gravity.BOTTOM | Gravity.START));
        view.addFrontNamedView("video_jump_play", new VideoJumpPlayView(context), new FrameLayout.LayoutParams(WRAP, WRAP, Gravity.BOTTOM | Gravity.START));
        view.addFrontNamedView("video_speed_play", new VideoSpeedView(context), new FrameLayout.LayoutParams(WRAP, WRAP, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        view.addFrontNamedView("video_guide", new VideoGuideView(context), new FrameLayout.LayoutParams(MATCH, MATCH));
        // The view starts in display mode 1 with its twin controllers empty; passing through mode 0
        // gives them mode 1's (full screen) children.
        view.setDisplayMode(0);
        view.setDisplayMode(1);
        return view;
    }

    private static ShortVideoView createShortVideoView(Fragment fragment) {
        Context context = fragment.requireContext();
        ShortVideoView view = new ShortVideoView(context);
        view.setLifecycleFragment(fragment);
        view.addTopController(TwinTopController.class)
                .addStateController(TwinStateController.class)
                .addBottomController(TwinBottomController.class)
                .addLockController(LockController.class)
                .addCenterNamedView("danmaku", new FrameLayout(context), new FrameLayout.LayoutParams(MATCH, MATCH));
        // Plain ImageViews with framework icons, registered as "back_top" at top-start and
        // "setting_top" at top-end.
        ImageView back = new ImageView(context);
        back.setImageResource(android.R.drawable.ic_menu_revert);
        view.addFrontNamedView("back_top", back, new FrameLayout.LayoutParams(WRAP, WRAP, Gravity.TOP | Gravity.START));
        ImageView setting = new ImageView(context);
        setting.setImageResource(android.R.drawable.ic_menu_more);
        view.addFrontNamedView("setting_top", setting, new FrameLayout.LayoutParams(WRAP, WRAP, Gravity.TOP | Gravity.END));
        return view;
    }

    /** The live player of the TV stations and the stars' rooms, over the room's state panels. */
    public static ControllerVideoView create(FragmentActivity activity, RoomStateController stateController) {
        // The live player has its own top and bottom controllers and no lock controller; the given
        // RoomStateController instance serves as state controller and is also placed full-size in
        // the centre under "state".
        LiveVideoView view = new LiveVideoView(activity);
        view.addTopController(LiveTopController.class)
                .addBottomController(LiveBottomController.class)
                .setStateController(stateController)
                .addCenterNamedView("state", stateController, new FrameLayout.LayoutParams(MATCH, MATCH))
                .addCenterNamedView("danmaku", new FrameLayout(activity), new FrameLayout.LayoutParams(MATCH, MATCH));
        // Links the state controller back to the view that holds it, so each refers to the other.
        stateController.setOwnerControllerVideoView(view);
        return view;
    }

    /** The player of a web video's ad clips: the skip and details labels, no controls. */
    public static AdvVideoView createAdvVideoView(Context context) {
        AdvVideoView view = new AdvVideoView(context);
        // Only an EmptyStateController is added: no top, bottom or lock controllers and nothing
        // named to hide.
        view.addStateController(EmptyStateController.class);
        return view;
    }
}
