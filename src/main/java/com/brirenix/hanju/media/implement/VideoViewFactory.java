package com.brirenix.hanju.media.implement;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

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

/**
 * Builds the player views of the pages: the view with its controllers and the overlay views
 * and panels it looks up by name.
 */
public class VideoViewFactory {

    private static final int MATCH = ViewGroup.LayoutParams.MATCH_PARENT;
    private static final int WRAP = ViewGroup.LayoutParams.WRAP_CONTENT;

    /** The short-video player with all its overlays: speed and settings panels, hints, guide. */
    public static ShortVideoView createFullView(Fragment fragment) {
        ShortVideoView view = createShortVideoView(fragment);
        Context context = view.getContext();
        view.addFrontNamedController("play_speed", LandscapeSpeedController.class, new FrameLayout.LayoutParams(MATCH, MATCH));
        view.addFrontNamedController("video_setting", LandscapeShortVideoSettingController.class, new FrameLayout.LayoutParams(MATCH, MATCH));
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
        return createShortVideoView(fragment);
    }

    /** The player of the short videos of a series. */
    public static ShortVideoView create(Fragment fragment) {
        return createFullView(fragment);
    }

    /**
     * The player of the vertical full-screen feed: its controllers, the danmaku layer, and the speed
     * and settings panels of full screen.
     */
    public static VerticalFullScreenVideoView createVideoView(Fragment fragment) {
        Context context = fragment.requireContext();
        VerticalFullScreenVideoView view = new VerticalFullScreenVideoView(context);
        view.setLifecycleFragment(fragment);
        view.addTopController(TwinTopController.class)
                .addStateController(TwinStateController.class)
                .addBottomController(TwinBottomController.class)
                .addLockController(LockController.class)
                .addCenterNamedView("danmaku", new FrameLayout(context), new FrameLayout.LayoutParams(MATCH, MATCH));
        view.addFrontNamedController("play_speed", LandscapeSpeedController.class, new FrameLayout.LayoutParams(MATCH, MATCH));
        view.addFrontNamedController("video_setting", LandscapeShortVideoSettingController.class, new FrameLayout.LayoutParams(MATCH, MATCH));
        view.addFrontNamedView(VerticalFullScreenVideoView.VIDEO_SPEED_PLAY_VIEW, new VideoSpeedView(context),
                new FrameLayout.LayoutParams(WRAP, WRAP, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        view.hideNamedControllers();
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
        LiveVideoView view = new LiveVideoView(activity);
        view.addTopController(LiveTopController.class)
                .addBottomController(LiveBottomController.class)
                .setStateController(stateController)
                .addCenterNamedView("state", stateController, new FrameLayout.LayoutParams(MATCH, MATCH))
                .addCenterNamedView("danmaku", new FrameLayout(activity), new FrameLayout.LayoutParams(MATCH, MATCH));
        stateController.setOwnerControllerVideoView(view);
        return view;
    }

    /** The player of a web video's ad clips: the skip and details labels, no controls. */
    public static AdvVideoView createAdvVideoView(Context context) {
        AdvVideoView view = new AdvVideoView(context);
        view.addStateController(EmptyStateController.class);
        return view;
    }
}
