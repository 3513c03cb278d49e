/*
 * Layers controller views over a video player view and routes their actions to a listener. The
 * fluent add methods create controllers through ControllerFactory, place them in a lower center
 * layer or an upper front layer, and set this view as their callback, so every controller action
 * arrives in onEvent. onEvent updates shared state such as the lock flag, progress, volume and
 * brightness, and forwards requests to the listener field of BaseVideoView. showAllControllers and
 * hideAllControllers move the main controllers together and drive the state controller, and
 * AutoHideHandler hides everything 5 seconds after the last restartHide unless controls are
 * frozen. initViews creates the layers and the handler that the other methods use, and several
 * methods call the state controller without a null check, so one must be added first.
 */
package com.brirenix.tv.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.brirenix.tv.BrightnessUtil;
import com.brirenix.tv.ControllerFactory;
import com.brirenix.tv.R;
import com.brirenix.tv.bridge.VideoBridge;
import com.brirenix.tv.config.VideoConfig;
import com.brirenix.tv.controller.AbsBottomController;
import com.brirenix.tv.controller.AbsLockController;
import com.brirenix.tv.controller.AbsStateController;
import com.brirenix.tv.controller.AbsTopController;
import com.brirenix.tv.controller.DLNAController;
import com.brirenix.tv.controller.base.BaseController;
import com.brirenix.tv.info.VideoInfo;
import com.brirenix.tv.player.ControllerCallback;
import com.brirenix.hanju.common.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements ControllerCallback so that each controller given this view through setCallback
 * reports to onEvent. setOwnerControllerVideoView also gives each created controller a direct link
 * back to this view.
 */
public class ControllerVideoView extends BaseVideoView implements ControllerCallback {

    /**
     * Upper layer for the top, bottom, lock, DLNA, init, extra and front controllers. It is added
     * after centerLayout, so it draws above it, and in full screen it shrinks to a 16:9 box.
     */
    private FrameLayout frontLayout;
    /**
     * Lower layer for the state controller and the center controllers; in full screen it takes the
     * video's own width and height.
     */
    private FrameLayout centerLayout;
    /**
     * Set by addInitPlayerController; a non-blank DLNA hint hides it.
     */
    private BaseController initPlayerView;

    /**
     * Read only in onSizeChanged, where isSmallWindow switches the controllers to a half-height
     * 16:9 size.
     */
    protected VideoBridge<?> videoBridge;
    /**
     * Latest info from initVideoInfo or notifySourceReady. It is null until one of them runs, and
     * events 4 and 5 check for that before reading episode indexes.
     */
    private VideoInfo videoInfo;

    /**
     * True while the lock is on (event 16) or a named controller is open (event 102).
     * showAllControllers returns at once while it is set, so any path that should bring the
     * controls back must clear it first.
     */
    protected boolean locked;
    /**
     * Set by setShowLock. When false, showAllControllers and showMainControllers skip the lock
     * controller, but event 16 still shows it.
     */
    protected boolean lockEnabled = true;

    protected boolean suspended = false;
    /**
     * While true, the auto-hide message does nothing, and showLoading, showStateText and
     * showSourceIndex skip changeState(0). unfreezeControls clears it.
     */
    protected boolean controlsFrozen = false;
    /**
     * When false, showAllControllers returns early, so the controls come back only after
     * setControllerEnabled(true) and a later show.
     */
    protected boolean controllerEnabled = true;

    /**
     * Music stream volume as a fraction of its maximum, from 0 to 1.
     */
    protected float volume;
    protected float lastVolume;
    /**
     * Integer read from and written through BrightnessUtil; event 9 replaces it.
     */
    protected int brightness;
    protected int lastBrightness;
    /**
     * 手势滑动调节进度的基准值
     */
    protected float seekBaseProgress;
    /**
     * Position as a percent from 0 to 100, written by updateProgress and by the seek events.
     */
    protected float progress;
    /**
     * Length in milliseconds. setVideoLength multiplies seconds by 1000, and the seek events scale
     * the progress percent by this value.
     */
    protected long videoLength;
    /**
     * Last index picked with event 13; event 12 passes it along with a definition change.
     */
    protected int currentIndex;

    /**
     * Created in initViews; the show, hide and freeze methods all go through it.
     */
    protected AutoHideHandler hideHandler;
    protected AbsTopController topController;
    protected AbsBottomController bottomController;
    protected AbsLockController lockController;
    protected AbsStateController stateController;
    protected DLNAController dlnaController;
    /**
     * Last controller added by addCenterController or addFrontController. Event 106 shows it, and
     * hidePopController and hideNamedControllers hide it.
     */
    protected BaseController popController;
    AudioManager audioManager;

    /**
     * Keyed overlays that event 102 opens and event 103 closes. Putting the same name again
     * replaces the entry, but the old view stays in its layout.
     */
    protected Map<String, BaseController> namedControllers = new HashMap<>();
    /**
     * Event 101 opens or closes these by key, and they hide together with the main controllers.
     */
    protected Map<String, BaseController> toggleControllers = new HashMap<>();
    /**
     * Filled by addExtraController; these show and hide along with the top and bottom controllers.
     */
    protected Map<String, BaseController> extraControllers = new HashMap<>();
    /**
     * Plain views found through getNamedView; they get no callback, and the show and hide methods
     * never touch them.
     */
    protected Map<String, View> viewsByName = new HashMap<>();

    /**
     * Kept in a field so the same instance goes to both requestAudioFocus and abandonAudioFocus;
     * AudioManager matches an abandon to its request by this listener.
     */
    private AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Only permanent and transient loss reach the listener; ducking loss and regaining
            // focus fall to default and are ignored.
            switch (focusChange) {
                // 永久丢失焦点
                case AudioManager.AUDIOFOCUS_LOSS:
                // 短暂丢失焦点
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (listener != null) {
                        listener.onAudioFocusLost();
                    }
                    break;
                default:
            }
        }
    };

    public ControllerVideoView(Context context) {
        super(context);
    }

    public ControllerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ControllerVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        // Base views are added first. FrameLayout draws later children above earlier ones, so
        // centerLayout and then frontLayout stack on top in that order.
        super.initViews();

        frontLayout = new FrameLayout(getContext());
        centerLayout = new FrameLayout(getContext());

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(centerLayout, layoutParams);
        // A new params object is needed because centerLayout now owns the first one; sharing it
        // would make both layers change together when resizeVideo edits them.
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        layoutParams.gravity = Gravity.LEFT;
        addView(frontLayout, layoutParams);


        hideHandler = new AutoHideHandler(this);
        // Starting levels are read once here; after that they change only through events 8 and 9
        // or setVolumeValue.
        brightness = BrightnessUtil.getBrightness(getContext());
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // Multiplying by 1.0f forces float division, since integer division would give 0 for
            // any level below the maximum. For example, 7 of 15 gives about 0.467. If there is no
            // AudioManager, volume stays 0.
            volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 1.0f / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
        lastVolume = volume;
        lastBrightness = brightness;
    }

    @Override
    public void refreshThumb() {
        super.refreshThumb();
        abandonAudioFocus();
    }

    @Override
    public void requestThumbDraw() {
        super.requestThumbDraw();
        // Requests transient focus on the music stream; refreshThumb gives it up again.
        requestAudioFocus();
    }

    /**
     * Gives up audio focus. It runs on every refreshThumb.
     */
    public void abandonAudioFocus() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(focusListener);
        }
    }

    public void resetDlna() {
        if (dlnaController != null) {
            // Starts the device search; showDlnaController stops it again.
            dlnaController.startDlnaSearch();
        }
    }

    /** Whether the controllers show at all (on touch, on pause); off hides them. */
    public void setControllerEnabled(boolean enabled) {
        controllerEnabled = enabled;
        if (!enabled) {
            // Going through hideAllControllers also cancels the auto-hide timer.
            hideAllControllers();
        }
    }

    /**
     * The controllers' child classes changed: they take the current info again and, unless the
     * controls are frozen, show; then the overlays are told the controllers are ready.
     */
    public void refreshControllers(boolean frozen) {
        if (videoInfo != null) {
            initVideoInfo(videoInfo);
        }
        // With frozen true the controllers keep their current visibility, but onControllersReady
        // runs either way.
        if (!frozen) {
            showAllControllers();
        }
        onControllersReady();
    }

    /** The controllers are in place; a subclass hooks its overlays to them here. */
    public void onControllersReady() {
    }

    /** An event of the view for the page, handed to the player's listener. */
    public void sendEvent(int event, Bundle extra) {
        if (listener != null) {
            listener.onEvent(event, extra);
        }
    }

    /** Before another source plays: the overlays go and the loading state shows. */
    public void resetPlayer() {
        // hideAllOverlays leaves the state and lock controllers alone. showLoading then shows the
        // main set again, unless the view is locked or disabled, and puts the state controller
        // into state 0 when not frozen.
        hideAllOverlays();
        showLoading();
    }

    public void freezeControls() {
        this.controlsFrozen = true;
    }

    public void unfreezeControls() {
        controlsFrozen = false;
        // Restarting the timer makes the controls hide 5 seconds after unfreezing instead of
        // staying up.
        hideHandler.restartHide();
    }

    public float getCurrentVolume() {
        return volume;
    }

    public AbsTopController getTopController() {
        return topController;
    }

    public VideoBridge<?> getVideoBridge() {
        return videoBridge;
    }

    @Override
    public int[] getVideoViewWidthAndHeight() {
        // Reports the texture view's layout-param size, which may be MATCH_PARENT (-1) or
        // WRAP_CONTENT (-2) rather than pixels. Both entries stay 0 when there is no texture view.
        int[] widthAndHeight = new int[2];
        if (textureView != null) {
            ViewGroup.LayoutParams textLayoutParams = textureView.getLayoutParams();
            widthAndHeight[0] = textLayoutParams.width;
            widthAndHeight[1] = textLayoutParams.height;
        }
        return widthAndHeight;
    }

    /**
     * 隐藏所有可显示的视图
     */
    public void hideAllOverlays() {
        // Unlike hideAllControllers, this leaves the lock and state controllers and the timer
        // untouched, and it also closes the DLNA, named and toggle controllers.
        if (bottomController != null) {
            bottomController.hide();
        }
        if (topController != null) {
            topController.hide();
        }
        if (dlnaController != null) {
            dlnaController.hide();
        }
        for (BaseController controller : toggleControllers.values()) {
            controller.hide();
        }
        for (BaseController controller : namedControllers.values()) {
            controller.hide();
        }
        for (BaseController controller : extraControllers.values()) {
            controller.hide();
        }
    }

    /**
     * 隐藏一些控制器
     */
    public void hideNamedControllers() {
        // The pop controller is hidden only when it is showing, so a hidden one gets no extra hide
        // call.
        if (popController != null && popController.isShow()) {
            popController.hide();
        }
        if (namedControllers.size() > 0) {
            for (BaseController controller : namedControllers.values()) {
                if (controller.isShow()) {
                    controller.hide();
                    // Closing any open named controller clears the lock that event 102 set, so
                    // showAllControllers works again.
                    locked = false;
                }
            }
        }
    }

    /**
     * 隐藏bottom
     */
    public void hideBottomController() {
        if (bottomController != null) {
            bottomController.hide();
        }
    }

    /**
     * 隐藏所有的控制器
     */
    public void hideAllControllers() {
        if (topController != null) {
            topController.hide();
        }
        if (bottomController != null) {
            bottomController.hide();
        }
        if (lockController != null) {
            lockController.hide();
        }
        for (BaseController controller : extraControllers.values()) {
            controller.hide();
        }

        // Passes state 0 when idle, 1 when playing and -1 otherwise; showAllControllers uses 7
        // instead of -1 in its last branch.
        if (stateController.isIdle()) {
            stateController.changeState(0);
        } else if (stateController.isPlaying()) {
            stateController.changeState(1);
        } else {
            stateController.changeState(-1);
        }

        if (toggleControllers.size() > 0) {
            for (BaseController controller : toggleControllers.values()) {
                controller.hide();
            }
        }
        // Cancelling the timer keeps a pending message from hiding again or notifying the listener
        // later.
        hideHandler.cancelHide();
    }

    public void hidePopController() {
        if (popController != null && popController.isShow()) {
            popController.hide();
        }
    }

    public boolean isControlsFrozen() {
        return controlsFrozen;
    }

    public boolean isStateActive() {
        return stateController.isPlaying();
    }

    public void notifySourceReady(VideoInfo info) {
        // The info is stored first so that later events and showSourceIndex see it. Then every
        // controller, including the named, toggle and extra ones, gets updateInfoOnSourceReady.
        videoInfo = info;
        if (topController != null) {
            topController.updateInfoOnSourceReady(info);
        }
        if (bottomController != null) {
            bottomController.updateInfoOnSourceReady(info);
        }
        if (stateController != null) {
            stateController.updateInfoOnSourceReady(info);
        }
        if (lockController != null) {
            lockController.updateInfoOnSourceReady(info);
        }
        if (popController != null) {
            popController.updateInfoOnSourceReady(info);
        }
        if (initPlayerView != null) {
            initPlayerView.updateInfoOnSourceReady(info);
        }
        for (BaseController controller : namedControllers.values()) {
            controller.updateInfoOnSourceReady(info);
        }
        for (BaseController controller : toggleControllers.values()) {
            controller.updateInfoOnSourceReady(info);
        }
        for (BaseController controller : extraControllers.values()) {
            controller.updateInfoOnSourceReady(info);
        }
    }

    /**
     * 统配控制器控制
     */
    @Override
    public void onEvent(int event, Bundle extra) {
        // Controllers send these through ControllerCallback. Most cases only forward to the
        // listener and do nothing when it is null, while cases 8, 9, 16, 101 to 103 and 106 change
        // this view's own state without needing one.
        switch (event) {
            case 6:
                if (listener != null) {
                    listener.onBackClick();
                }
                break;
            case 15:
                if (listener != null) {
                    // Reads "full" from the extra; a missing key reads as false.
                    boolean full = extra.getBoolean("full");
                    listener.onFullScreenRequest(full);
                }
                break;
            case 7:
                if (listener != null) {
                    listener.onMoreClick();
                }
                break;
            case 5:
                if (listener != null) {
                    // Without info there are no episode indexes to read, so a toast shows and the
                    // switch is left.
                    if (videoInfo == null) {
                        ToastUtil.show("数据还未准备好~", 0);
                        break;
                    }
                    // -1 means there is no previous episode.
                    if (videoInfo.prevIndex != -1) {
                        // The state text for the target index shows before the listener is asked
                        // to play it.
                        showSourceIndex(videoInfo.prevIndex);
                        listener.onPlayIndex(videoInfo.prevIndex, -1, false);
                    } else {
                        ToastUtil.show("没有上一集了", 0);
                    }
                }
                break;
            case 4:
                if (listener != null) {
                    if (videoInfo == null) {
                        ToastUtil.show("数据还未准备好~", 0);
                        break;
                    }
                    // Same flow as event 5 but with nextIndex, and onStateRequest(4) follows the
                    // play request.
                    if (videoInfo.nextIndex != -1) {
                        showSourceIndex(videoInfo.nextIndex);
                        listener.onPlayIndex(videoInfo.nextIndex, -1, false);
                        listener.onStateRequest(4);
                    } else {
                        ToastUtil.show("没有更多了~", 0);
                    }
                }
                break;
            case 10:
                if (listener != null) {
                    listener.onPipClick();
                }
                break;
            case 12:
                locked = false;
                // Acts only if the level or the trial flag differs from the current one, where the
                // current trial flag is whether extras hold a non-empty "extra_trial_token". For
                // example, level 2 to 2 with isTrial true and no token gives true != false, so it
                // goes on, and loading is not shown because the request is a trial.
                int def = extra.getInt("level");
                boolean gain = extra.getBoolean("isTrial");
                if (videoInfo.currentLevel != def || gain != !TextUtils.isEmpty(videoInfo.extras.getString("extra_trial_token"))) {
                    if (!gain) {
                        showLoading();
                    }
                    if (listener != null) {
                        listener.onDefinitionChanged(currentIndex, def, gain);
                    }
                }
                break;
            case -1:
                locked = false;
                if (listener != null) {
                    // Event -1 clears the lock and passes the chosen "def" together with the whole
                    // extra.
                    int defSelected = extra.getInt("def");
                    listener.onDefinitionSelected(defSelected, extra);
                }
                break;

            case 11:
                if (listener != null) {
                    listener.onFullScreenToggle();
                }
                break;
            case 2:
                // Event 2 records where a drag starts: progress and seekBaseProgress both take the
                // start percent, so event 3 can measure how far the drag moved.
                hideHandler.restartHide();
                progress = extra.getFloat("progress");
                seekBaseProgress = progress;
                break;
            case 1:
                if (listener == null) {
                    break;
                }
                progress = extra.getFloat("progress");
                hideHandler.restartHide();
                // When playback is active, the method returns before the slider text and
                // onSeekConfirm.
                if (stateController.isPlaybackActive()) {
                    return;
                }
                stateController.changeState(5);
                // Converts percent to milliseconds. Progress 25 with videoLength 120000 gives
                // 30000, and the product is a float until the int cast.
                int position = (int) (progress * videoLength / 100);
                stateController.setSliderViews(ControllerFactory.formatTime(position));
                listener.onSeekConfirm();
                break;
            case 3:
                // Leaves state 5, which event 1 entered, if the state controller is still in it.
                stateController.resetStateIf(5);

                if (listener != null) {
                    progress = extra.getFloat("progress");
                    listener.onSeekProgress(progress);
                    // Offset from the drag start in milliseconds. Base 20, current 30 and length
                    // 600000 give 10 * 600000 / 100 = 60000, which goes to onSeekBy with 6;
                    // dragging back gives a negative offset.
                    int newPosition = (int) ((progress - seekBaseProgress) * videoLength / 100);
                    listener.onSeekBy(6, newPosition);
                }
                break;
            case 14:
                if (listener != null) {
                    String fromType = videoInfo.sourceType;
                    String toType = extra.getString("type");
                    // If the requested type matches the playing one there is nothing to change,
                    // and return leaves onEvent at once.
                    if (fromType.equals(toType)) {
                        return;
                    }
                    String toSid = extra.getString("sid");
                    listener.onSidChanged(toSid);
                }
                break;
            case 13:
                locked = false;
                // Stores the picked position, shows its state text and asks the listener to play
                // it; the lock flag is cleared first so the show is not blocked.
                currentIndex = extra.getInt("position");
                showSourceIndex(currentIndex);
                if (listener != null) {
                    listener.onPlayIndex(currentIndex, -1, false);
                }
                break;
            case 16:
                // The flag must flip before showing, because showAllControllers returns early
                // while locked. Locking runs hideAllControllers, which also hides the lock
                // controller, so it is shown again right after to let the user unlock.
                locked = !locked;
                if (locked) {
                    hideAllControllers();
                } else {
                    showAllControllers();
                }
                if (lockController != null) {
                    lockController.show();
                    lockController.setLockState(locked);
                }

                // The lock button auto-hides after 5 seconds like the rest.
                hideHandler.restartHide();
                if (listener != null) {
                    listener.onLockChanged(locked);
                }
                break;

            case 0:
                // A retry keeps the controls up for another 5 seconds, then asks the listener to
                // retry and requests state 1.
                hideHandler.restartHide();
                if (listener != null) {
                    listener.onRetry();
                    listener.onStateRequest(1);
                }
                break;
            case 21:
                if (listener != null) {
                    listener.onReplay();
                }
                break;
            case 8:
                volume = extra.getFloat("volume");
                // Turns the fraction into stream steps, truncated: 0.5 of a 15-step maximum gives
                // 7. Flags 0 means no system volume UI.
                int targetVolume = (int) (volume * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume, 0);
                break;
            case 9:
                brightness = extra.getInt("bright");
                // The context is cast to Activity, so event 9 needs this view to sit in one.
                BrightnessUtil.setBrightness((Activity) getContext(), brightness);
                break;
            case 20:
                // Reads "video_fill_view", which defaults to false when missing.
                boolean viewFilled = extra.getBoolean("video_fill_view", false);
                if (listener != null) {
                    listener.onVideoFillChanged(viewFilled);
                }
                break;
            case 17:
                if (listener != null) {
                    float speed = extra.getFloat("speed");
                    listener.onSpeedChanged(speed, "全屏切换倍速");
                }
                break;
            case 18:
                if (listener != null) {
                    int downPriority = extra.getInt("priority");
                    listener.onPriorityDown(downPriority);
                }
                break;
            case 19:
                if (listener != null) {
                    int upPriority = extra.getInt("priority");
                    listener.onPriorityUp(upPriority);
                }
                break;
            case 104:
                if (listener != null) {
                    listener.onPlayIndex(-1, -1, false);
                }
                break;
            case 105:
                if (listener != null) {
                    listener.onExitRequest();
                }
                break;
            case 101:
                String toggleKey = extra.getString("key", "");
                // A missing key reads as the empty string, and an unknown key finds no controller,
                // so nothing happens.
                BaseController toggleController = toggleControllers.get(toggleKey);
                if (toggleController != null) {
                    if (toggleController.isShow()) {
                        toggleController.hide();
                        // Closing restarts the auto-hide, while opening cancels it so an open
                        // toggle controller stays until toggled again.
                        hideHandler.restartHide();
                    } else {
                        toggleController.show();
                        hideHandler.cancelHide();
                    }
                }
                break;
            case 102:
                String showKey = extra.getString("key", "");
                BaseController controller = namedControllers.get(showKey);
                if (controller != null) {
                    // The main controllers hide first, then locked is set so nothing brings them
                    // back over the named controller until event 103 or another path clears it.
                    // The controller receives the whole event extra.
                    hideAllControllers();
                    locked = true;
                    controller.putExtras(extra);
                    controller.show();
                }
                break;
            case 103:
                String hideKey = extra.getString("key", "");
                BaseController hideController = namedControllers.get(hideKey);
                if (hideController != null) {
                    hideController.hide();
                    locked = false;
                    // The flag is cleared before showAllControllers, which would otherwise return
                    // early.
                    showAllControllers();
                }
                break;
            case 106:
                if (popController != null) {
                    // Follows the event 102 pattern but leaves locked unchanged, so a later
                    // showAllControllers can show the main set over the pop controller.
                    hideAllControllers();
                    popController.putExtras(extra);
                    popController.show();
                }
                break;
        }
    }

    /**
     * 设置 video 配置
     */
    public void setVideoConfig(VideoConfig config) {
        // Only direct children that are BaseController get the config; plain views and nested
        // children are skipped.
        for (int i = 0; i < frontLayout.getChildCount(); i++) {
            View view = frontLayout.getChildAt(i);
            if (view instanceof BaseController) {
                ((BaseController) view).setVideoConfig(config);
            }
        }

        for (int i = 0; i < centerLayout.getChildCount(); i++) {
            View view = centerLayout.getChildAt(i);
            if (view instanceof BaseController) {
                ((BaseController) view).setVideoConfig(config);
            }
        }
    }

    @Override
    protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posted, so the resize runs after the current layout pass.
        post(new Runnable() {
            @Override
            public void run() {
                if (videoBridge != null &&videoBridge.isSmallWindow()) {
                    // In a small window the controllers get half the height and a 16:9 width. A
                    // height of 720 gives 360, and 16 * 360 / 9 = 640 in integer math.
                    int height = getHeight() / 2;
                    int width  = 16 * height /9;
                    resizeControllers(width, height);
                } else {
                    resizeControllers(w, h);
                }
            }
        });
    }

    public void applyDlnaMode(boolean inDlna) {
        // Only the bottom, lock and top controllers react to DLNA mode.
        if (bottomController != null) {
            bottomController.hideInDLNA(inDlna);
        }
        if (lockController != null) {
            lockController.hideInDLNA(inDlna);
        }
        if (topController != null) {
            topController.hideInDLNA(inDlna);
        }
    }

    public void requestAudioFocus() {
        if (audioManager != null) {
            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    public void showDlnaController() {
        if (dlnaController != null) {
            dlnaController.show();
            dlnaController.stopDlnaSearch();
        }
    }

    public void hideCenterPlayButton() {
        if (bottomController != null) {
            bottomController.onVisibilityChanged(false);
        }
        stateController.setCenterPlay(false);
    }

    public void showCenterPlayButton() {
        if (bottomController != null) {
            bottomController.onVisibilityChanged(true);
        }
        stateController.setCenterPlay(true);
        // Showing the center play button also requests audio focus.
        requestAudioFocus();
    }

    public void setBottomLLVisibility(int visibility) {
        if (bottomController != null) {
            bottomController.setVisibility(visibility);
        }

        // Showing the bottom bar restarts the auto-hide, so it goes away after 5 seconds.
        if (visibility == VISIBLE) {
            hideHandler.restartHide();
        }
    }

    public void setCenterRLVisibility(int visibility) {
        if (visibility == VISIBLE) {
            stateController.changeState(7);
        } else {
            stateController.resetStateIf(7);
        }
    }

    public void setCurrentBuffProgress(int percent) {
        if (bottomController != null) {
            bottomController.setSecondProgress(percent);
        }
    }

    public void setCurrentPiecesIndex(int index) {
        if (dlnaController != null) {
            dlnaController.setCurrentIndex(index);
        }
    }

    public void setDLNADeviceName(String name) {
        if (dlnaController != null) {
            dlnaController.setDeviceName(name);
        }
    }

    public void setDLNAHint(String hint) {
        if (dlnaController != null) {
            // A null or blank hint hides the DLNA controller instead of showing it.
            if (hint == null || hint.trim().equals("")) {
                dlnaController.hide();
            } else {
                dlnaController.setStateHint(hint);
                dlnaController.show();
                // A DLNA hint replaces the initial player view, when there is one.
                if (initPlayerView != null && initPlayerView.getVisibility() == VISIBLE) {
                    initPlayerView.setVisibility(GONE);
                }
            }
        }
    }

    public void setDLNAPieces(List<String> pieces) {
        if (dlnaController != null) {
            dlnaController.setPieces(pieces);
        }
    }

    public void setInitPlayerViewVisibility(int visibility) {
        if (initPlayerView != null) {
            initPlayerView.setVisibility(visibility);
        }
    }

    public void setLoadingVisibility(int visibility) {
        if (visibility == VISIBLE) {
            // The text is cleared with "" and -1 before entering state 0; any other visibility
            // sets state -1.
            stateController.onProgressText("", -1);
            stateController.changeState(0);
        } else {
            stateController.changeState(-1);
        }
    }

    public void setShowLock(boolean showLock) {
        lockEnabled = showLock;
    }

    public void setSpeedPlayText(String text) {
        if (bottomController != null) {
            bottomController.setSpeedPlayText(text);
        }
    }

    public void setVideoBridge(VideoBridge<?> videoBridge) {
        this.videoBridge = videoBridge;
    }

    public void setVideoLength(long second) {
        // Converts seconds to milliseconds: 90 gives 90000.
        videoLength = second * 1000;
        if (bottomController != null) {
            bottomController.setVideoLength(videoLength);
        }
        if (stateController != null) {
            stateController.setVideoLength(videoLength);
        }
    }

    public void setVolumeValue(float v) {
        volume = v;
        lastVolume = volume;
    }

    public void onPlaybackEnded() {
        // The lock is cleared and reported, the timer is cancelled so the end state is not hidden,
        // and state 6 is set.
        resetLockState();
        hideHandler.cancelHide();
        stateController.changeState(6);
    }

    /**
     * 显示控制器并进入加载状态
     */
    public void showLoading() {
        showAllControllers();
        stateController.onProgressText("", -1);
        if (!controlsFrozen) {
            stateController.changeState(0);
        }
    }


    /**
     * 显示控制器
     */
    public void showAllControllers() {
        // Returns before anything changes when locked or disabled.
        if (locked || !controllerEnabled) {
            return;
        }

        // After completion only state 6 shows; the timer is cancelled and the main controllers
        // stay as they were.
        if (stateController != null && stateController.isCompleted()) {
            stateController.changeState(6);
            hideHandler.cancelHide();
            return;
        }

        if (topController != null) {
            topController.show();
        }
        if (bottomController != null) {
            bottomController.show();
        }
        if (lockController != null && lockEnabled) {
            lockController.show();
        }
        for (BaseController controller : extraControllers.values()) {
            controller.show();
        }

        if (stateController.isIdle()) {
            stateController.changeState(0);
        } else if (stateController.isPlaying()) {
            stateController.changeState(1);
        } else {
            stateController.changeState(7);
        }

        // Each show that gets this far schedules a hide 5 seconds later.
        hideHandler.restartHide();
    }

    /**
     * 恢复centerRL
     */
    public void updateCenterState() {
        // Uses state 7 while the bottom bar is showing and -1 otherwise.
        if (bottomController != null && bottomController.isShow()) {
            stateController.changeState(7);
        } else {
            stateController.changeState(-1);
        }
    }

    public void showMainControllers() {
        // Unlike showAllControllers, this ignores controllerEnabled and completion, leaves the
        // state controller alone and starts no timer.
        locked = false;
        if (topController != null) {
            topController.show();
        }
        if (bottomController != null) {
            bottomController.show();
        }
        if (lockController != null && lockEnabled) {
            lockController.show();
        }
    }

    private void resetLockState() {
        // Keeps the lock button and the listener in step with the cleared flag.
        locked = false;
        if (lockController != null) {
            lockController.setLockState(locked);
        }
        if (listener != null) {
            listener.onLockChanged(locked);
        }
    }

    private void setItsOwnerControllerVideoView(BaseController baseController) {
        baseController.setOwnerControllerVideoView(this);
    }

    private void resizeControllers(int w, int h) {
        // Only the top, bottom and lock controllers are resized; the others keep their own layout
        // params.
        AbsTopController topController = this.topController;
        if (topController != null) {
            topController.resizeTopController(w, h);
        }

        AbsBottomController absBottomController = bottomController;
        if (absBottomController != null) {
            absBottomController.onSizeChanged(w, h);
        }

        AbsLockController absLockController = lockController;
        if (absLockController != null) {
            absLockController.onSizeChanged(w, h);
        }
    }

    public void onSpeedChanged(float speed) {

    }

    public void onSubtitleChanged(String size) {

    }

    /** The page switched the picture between filling the view and keeping its proportions. */
    public void onVideoFillChanged(boolean isFill) {

    }

    /** The page entered or left full screen. */
    public void onFullScreenChanged(boolean isFullScreen) {

    }

    public void onFeatureToggled(boolean enabled) {

    }

    public void onModeToggled(boolean enabled) {

    }

    public FrameLayout getDanmakuContainer() {
        // Returns null here, so callers must accept null.
        return null;
    }

    public View getPatchView() {
        return null;
    }

    public void onPatchFinished() {

    }

    public void onPatchDismissed() {

    }

    public void showStateText(String stateText, int playingNo) {
        // Shows the controls, then the text and playing number, and enters state 0 only when not
        // frozen.
        showAllControllers();
        stateController.onProgressText(stateText, playingNo);
        if (!controlsFrozen) {
            stateController.changeState(0);
        }
    }

    public void showSourceIndex(int index) {
        showAllControllers();
        String stateText = videoInfo != null ? videoInfo.sourceType : "";
        int playingNo = -1;
        // The index must lie within indexValues. With 3 values, index 3 or -1 shows empty text and
        // -1.
        if (videoInfo != null && videoInfo.indexValues.length > index && index >= 0) {
            playingNo = videoInfo.indexValues[index];
            stateController.onProgressText(stateText, playingNo);
        } else {
            stateController.onProgressText("", -1);
        }
        if (!controlsFrozen) {
            stateController.changeState(0);
        }
    }

    public void setBufferingState(int buffPer, boolean buffering) {
        stateController.setBuffering(buffering);
        setLoadingVisibility(buffPer);
    }

    public void setStateHidden(boolean fromUser) {
        // Only a request from the user clears the lock flag.
        stateController.changeState(-1);
        if (fromUser) {
            locked = false;
        }
    }

    public void updateProgress(long currentPosition, long totalLength) {
        if (bottomController == null) {
            return;
        }
        bottomController.setCurrentProgress(currentPosition);
        // A zero total would give Infinity or NaN in the float division, so the bar shows 0
        // instead and the progress field keeps its old value.
        if (totalLength == 0) {
            bottomController.setProgress(0);
        } else {
            // Percent 计算
            progress = currentPosition * 100f / totalLength;
            // The result is also stored in progress, which the seek events overwrite; 30000 of
            // 120000 gives 25.0.
            bottomController.setProgress(progress);
        }
    }

    public void showError(int code, String msg) {
        // A null or empty message falls back to the reload string resource.
        if (TextUtils.isEmpty(msg)) {
            stateController.onMessage(code, getResources().getString(R.string.reload));
        } else {
            stateController.onMessage(code, msg);
        }
        stateController.changeState(1);
    }

    protected VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void initVideoInfo(VideoInfo videoInfo) {
        // Unlike notifySourceReady, this path calls updateInfoOnInit; both store the info and
        // reach every kind of controller.
        this.videoInfo = videoInfo;

        if (topController != null) {
            topController.updateInfoOnInit(videoInfo);
        }
        if (bottomController != null) {
            bottomController.updateInfoOnInit(videoInfo);
        }
        if (stateController != null) {
            stateController.updateInfoOnInit(videoInfo);
        }
        if (lockController != null) {
            lockController.updateInfoOnInit(videoInfo);
        }
        if (popController != null) {
            popController.updateInfoOnInit(videoInfo);
        }
        if (initPlayerView != null) {
            initPlayerView.updateInfoOnInit(videoInfo);
        }
        for (BaseController controller : namedControllers.values()) {
            controller.updateInfoOnInit(videoInfo);
        }
        for (BaseController baseController : toggleControllers.values()) {
            baseController.updateInfoOnInit(videoInfo);
        }
        for (BaseController baseController : extraControllers.values()) {
            baseController.updateInfoOnInit(videoInfo);
        }
    }

    public void applyVideoInfo(VideoInfo videoInfo) {
        // Only the controller named "level" gets adjustVideoInfo.
        BaseController levelController = namedControllers.get("level");
        if (levelController != null) {
            levelController.adjustVideoInfo(videoInfo);
        }
        bottomController.init(videoInfo);
    }

    public ControllerVideoView addStateController(Class<? extends AbsStateController> clazz) {
        // create may return null, and then nothing is added and the view is returned as it was;
        // each add method below follows this check.
        BaseController controller = ControllerFactory.create(clazz, getContext());
        if (controller != null) {
            // setStateController puts the new controller in state 0 and sets its callback.
            setStateController((AbsStateController) controller);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            centerLayout.addView(this.stateController, layoutParams);
            setItsOwnerControllerVideoView(controller);
        }
        return this;
    }

    public ControllerVideoView addTopController(Class<? extends AbsTopController> clazz) {
        BaseController controller = ControllerFactory.create(clazz, getContext());
        if (controller != null) {
            setTopController((AbsTopController) controller);
            // Full width and its own height, pinned to the top of the front layer.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.TOP;
            frontLayout.addView(topController, layoutParams);
            setItsOwnerControllerVideoView(controller);
        }
        return this;
    }

    @SuppressLint("RtlHardcoded")
    public ControllerVideoView addLockController(Class<? extends AbsLockController> clazz) {
        // Wraps its content and sits at the right edge, centered vertically.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        addLockControllerWithLayout(clazz, layoutParams);
        return this;
    }

    public ControllerVideoView addLockControllerWithLayout(Class<? extends AbsLockController> clazz, ViewGroup.LayoutParams layoutParams) {
        BaseController controller = ControllerFactory.create(clazz, getContext());
        if (controller != null) {
            setLockController((AbsLockController) controller);
            frontLayout.addView(lockController, layoutParams);
            setItsOwnerControllerVideoView(controller);
        }
        return this;
    }

    public ControllerVideoView addInitPlayerController(Class<? extends BaseController> clazz, ViewGroup.LayoutParams layoutParams) {
        BaseController controller = ControllerFactory.create(clazz, getContext());
        if (controller != null) {
            setInitPlayerView(controller);
            frontLayout.addView(initPlayerView, layoutParams);
            setItsOwnerControllerVideoView(controller);
        }
        return this;
    }

    public ControllerVideoView addDlnaController(Class<? extends DLNAController> clazz) {
        BaseController controller = ControllerFactory.create(clazz, getContext());
        if (controller != null) {
            setDlnaController((DLNAController) controller);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            frontLayout.addView(dlnaController, layoutParams);
            setItsOwnerControllerVideoView(controller);
        }
        return this;
    }

    public ControllerVideoView addBottomController(Class<? extends AbsBottomController> clazz) {
        BaseController controller = ControllerFactory.create(clazz, getContext());
        if (controller != null) {
            setBottomController((AbsBottomController) controller);
            // Full width and its own height, pinned to the bottom of the front layer.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM;
            frontLayout.addView(bottomController, layoutParams);
            setItsOwnerControllerVideoView(controller);
        }
        return this;
    }

    public ControllerVideoView addCenterController(Class<? extends BaseController> clazz, ViewGroup.LayoutParams layoutParams) {
        BaseController controller = ControllerFactory.create(clazz, getContext());
        if (controller != null) {
            // Replaces popController. An earlier pop view stays in its layout but is no longer
            // shown or hidden through that field.
            setPopController(controller);
            centerLayout.addView(controller, layoutParams);
            setItsOwnerControllerVideoView(controller);
        }
        return this;
    }

    public ControllerVideoView addCenterNamedController(String name, Class<? extends BaseController> clazz, ViewGroup.LayoutParams layoutParams) {
        BaseController controller = ControllerFactory.create(clazz, getContext());
        if (controller != null) {
            // The params are set on the view, and it is then added without params so these are
            // used.
            controller.setLayoutParams(layoutParams);
            namedControllers.put(name, controller);
            controller.setCallback(this);
            centerLayout.addView(controller);
            setItsOwnerControllerVideoView(controller);
        }
        return this;
    }

    public ControllerVideoView addCenterNamedView(String name, View view, ViewGroup.LayoutParams layoutParams) {
        centerLayout.addView(view, layoutParams);
        viewsByName.put(name, view);
        return this;
    }

    public ControllerVideoView addFrontController(Class<? extends BaseController> clazz, ViewGroup.LayoutParams layoutParams) {
        BaseController controller = ControllerFactory.create(clazz, getContext());
        if (controller != null) {
            setPopController(controller);
            frontLayout.addView(controller, layoutParams);
            setItsOwnerControllerVideoView(controller);
        }
        return this;
    }

    public ControllerVideoView addFrontNamedController(String name, Class<? extends BaseController> clazz, ViewGroup.LayoutParams layoutParams) {
        BaseController controller = ControllerFactory.create(clazz, getContext());
        if (controller != null) {
            controller.setLayoutParams(layoutParams);
            // Goes through addFrontNamedControllerDirect, which registers the controller, sets its
            // callback and adds it to the front layer; only this method sets the owner link.
            addFrontNamedControllerDirect(name, controller);
            setItsOwnerControllerVideoView(controller);
        }
        return this;
    }

    /**
     * Takes a controller built elsewhere; the caller supplies its layout params and any owner
     * link.
     */
    public ControllerVideoView addFrontNamedControllerDirect(String name, BaseController controller) {
        namedControllers.put(name, controller);
        controller.setCallback(this);
        frontLayout.addView(controller);
        return this;
    }

    public ControllerVideoView addFrontNamedView(String name, View view, ViewGroup.LayoutParams layoutParams) {
        frontLayout.addView(view, layoutParams);
        viewsByName.put(name, view);
        return this;
    }

    public View getNamedView(String name) {
        return viewsByName.get(name);
    }

    public BaseController getNamedController(String name) {
        return namedControllers.get(name);
    }

    /** A front controller that shows and hides with the top and bottom controllers. */
    public ControllerVideoView addExtraController(String name, Class<? extends BaseController> clazz, ViewGroup.LayoutParams layoutParams) {
        BaseController controller = ControllerFactory.create(clazz, getContext());
        if (controller != null) {
            extraControllers.put(name, controller);
            controller.setCallback(this);
            frontLayout.addView(controller, layoutParams);
            setItsOwnerControllerVideoView(controller);
        }
        return this;
    }

    /**
     * The view is kept in no map, so the show and hide methods never reach it.
     */
    public ControllerVideoView addFrontView(View view, ViewGroup.LayoutParams layoutParams) {
        frontLayout.addView(view, layoutParams);
        return this;
    }

    public ControllerVideoView setTopController(@NonNull AbsTopController controller) {
        topController = controller;
        topController.setCallback(this);
        return this;
    }

    public ControllerVideoView setBottomController(@NonNull AbsBottomController controller) {
        bottomController = controller;
        bottomController.setCallback(this);
        return this;
    }

    public ControllerVideoView setStateController(@NonNull AbsStateController controller) {
        stateController = controller;
        // State 0 is set before the callback is wired, so this first change happens before the
        // controller has this view as its callback.
        controller.changeState(0);
        controller.setCallback(this);
        return this;
    }

    public ControllerVideoView setDlnaController(DLNAController dlnaController) {
        this.dlnaController = dlnaController;
        dlnaController.setCallback(this);
        return this;
    }

    public ControllerVideoView setLockController(@NonNull AbsLockController controller) {
        lockController = controller;
        controller.setCallback(this);
        return this;
    }

    public ControllerVideoView setPopController(@NonNull BaseController controller) {
        popController = controller;
        controller.setCallback(this);
        return this;
    }

    public ControllerVideoView setInitPlayerView(BaseController initPlayerView) {
        this.initPlayerView = initPlayerView;
        initPlayerView.setCallback(this);
        return this;
    }

    @Override
    public void resizeVideo(int videoWidth, int videoHeight, boolean fullScreen) {
        super.resizeVideo(videoWidth, videoHeight, fullScreen);
        // These are the params objects created in initViews. They are changed in place and set
        // again so the change takes effect.
        FrameLayout.LayoutParams frontLayoutParams = (FrameLayout.LayoutParams) frontLayout.getLayoutParams();
        FrameLayout.LayoutParams centerLayoutParams = (FrameLayout.LayoutParams) centerLayout.getLayoutParams();
        if (fullScreen) {
            int frontHeight = Math.round(getHeight() / 2f);
            // With frontHeight = round(getHeight() / 2), frontWidth = round(frontHeight * 16 / 9).
            // For a view 1080 high: frontHeight 540, frontWidth 960.
            int frontWidth = Math.round(frontHeight * 16 / 9f);
            frontLayoutParams.height = frontHeight;
            frontLayoutParams.width = frontWidth;
            // The front layer becomes a half-height 16:9 box at bottom center, and the center
            // layer takes exactly the video size at top center.
            frontLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

            centerLayoutParams.height = videoHeight;
            centerLayoutParams.width = videoWidth;
            centerLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

            resizeControllers(frontLayoutParams.width, frontLayoutParams.height);
        } else {
            // Outside full screen both layers fill the view again, and the controllers take its
            // full size.
            frontLayoutParams.width = LayoutParams.MATCH_PARENT;
            frontLayoutParams.height = LayoutParams.MATCH_PARENT;
            frontLayoutParams.gravity = Gravity.CENTER;

            centerLayoutParams.width = LayoutParams.MATCH_PARENT;
            centerLayoutParams.height = LayoutParams.MATCH_PARENT;
            centerLayoutParams.gravity = Gravity.CENTER;

            resizeControllers(getWidth(), getHeight());
        }
        frontLayout.setLayoutParams(frontLayoutParams);
        centerLayout.setLayoutParams(centerLayoutParams);
    }

    /**
     * Message 1 means hide. restartHide removes a pending one before scheduling, so these methods
     * keep at most one queued.
     */
    public static class AutoHideHandler extends Handler {
        /**
         * Held weakly so a queued message does not keep the view reachable; once the view is
         * collected, the message does nothing.
         */
        WeakReference<ControllerVideoView> viewRef;

        AutoHideHandler(ControllerVideoView view) {
            viewRef = new WeakReference<>(view);
        }

        void scheduleHide() {
            sendMessageDelayed(obtainMessage(1), 5000);
        }

        void cancelHide() {
            removeMessages(1);
        }

        void restartHide() {
            cancelHide();
            scheduleHide();
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                ControllerVideoView view = viewRef.get();
                if (view != null) {
                    // Frozen controls stay up; the message is dropped and not scheduled again.
                    if (view.controlsFrozen) {
                        return;
                    }
                    view.hideAllControllers();
                    for (BaseController controller : view.toggleControllers.values()) {
                        controller.hide();
                    }
                    if (view.listener != null) {
                        // Only this timed path tells the listener the controls went away; direct
                        // hideAllControllers calls do not.
                        view.listener.onControlsVisibilityChanged(false);
                    }
                }
            }
            super.handleMessage(msg);
        }
    }

}
