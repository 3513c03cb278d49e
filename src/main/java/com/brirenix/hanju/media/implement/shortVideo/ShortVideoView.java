/*
 * Adapts a three-state player (0 tiny, 1 full screen, 2 normal) to short videos, adding a seek bar
 * outside the player, top setting and back buttons, a paragraph toast near the end of a clip, and
 * hooks into named controllers for speed, fill and guide views. Each applyStateControllers call
 * records the previous and new state and sets which extra views are visible. showAllControllers
 * and hideAllControllers then adjust those views, using the flags that call left behind.
 * hideAllOverlays must run before initVideoInfo and updateProgress can use the paragraph toast,
 * because it is the only place the toast view is looked up and cached. Playback position,
 * buffering and gesture seeks are mirrored onto the outside seek bar as whole percentages.
 */
package com.brirenix.hanju.media.implement.shortVideo;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.brirenix.hanju.common.VideoGuideHelper;
import com.brirenix.hanju.media.implement.base.controller.LandscapeSpeedController;
import com.brirenix.hanju.media.implement.shortVideo.controller.LandscapeShortVideoSettingController;
import com.brirenix.hanju.media.patch.VideoPatchView;
import com.brirenix.hanju.media.view.ParagraphToastView;
import com.brirenix.hanju.media.view.VideoGuideView;
import com.brirenix.hanju.media.view.VideoSpeedView;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.tv.info.VideoInfo;
import com.bsy.hz.R;

public class ShortVideoView extends TriStateVideoView {

    /**
     * Seek bar that lives outside this view; it stays null until setOutsideSeekBar is called, so
     * every use is null-checked.
     */
    private SeekBar mOutsidePb;
    /**
     * When true, the outside bar is shown in tiny state whenever the controllers are hidden.
     */
    private boolean mShowOutsidePbForTiny = false;
    /**
     * Tracks whether the controllers are on screen, so a switch to tiny state knows whether the
     * outside bar would overlap them.
     */
    private boolean controllersShown = false;

    /**
     * Set only by applyStateControllers (true for state 2), so showAllControllers brings the top
     * buttons back only in normal state.
     */
    private boolean backTopShown = false;
    private boolean settingTopShown = false;
    // States: 0 = tiny, 1 = full screen, 2 = normal
    private int currentState = 2;
    /**
     * State before the last applyStateControllers call; it feeds the isPreviousState... queries
     * below.
     */
    private int preState = 2;
    /**
     * Cached on each patch dismissal from the "video_guide" view and passed to VideoGuideHelper.
     */
    private VideoGuideView videoGuideView;

    public ShortVideoView(Context context) {
        super(context);
    }

    public ShortVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShortVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    public void hideAllControllers() {
        super.hideAllControllers();
        if (null != mOutsidePb) {
            // Switches back to the plain thumb that showAllControllers swapped out in portrait.
            mOutsidePb.setThumb(getResources().getDrawable(R.drawable.short_video_slide_thumb_normal));
        }
        // In tiny state with the flag set, the outside bar takes over as the only progress display
        // once the controllers hide.
        if (mShowOutsidePbForTiny && currentState == 0) {
            setOutsideSeekBarVisible(View.VISIBLE);
        }
        if (null != viewsByName.get("setting_top")) {
            viewsByName.get("setting_top").setVisibility(View.GONE);
        }
        if (null != viewsByName.get("back_top")) {
            viewsByName.get("back_top").setVisibility(View.GONE);
        }
        // Read by applyStateControllers when entering tiny state.
        controllersShown = false;

    }

    private void setOutsideSeekBarVisible(int visibility) {
        if (null != mOutsidePb) {
            mOutsidePb.setVisibility(visibility);
        }
    }

    /**
     * Cached by hideAllOverlays; until then it is null and the paragraph features stay off.
     */
    private ParagraphToastView paragraphToastView;
    @Override
    public void hideAllOverlays() {
        super.hideAllOverlays();
        if (null != viewsByName.get("setting_top")) {
            // Tapping the setting button sends event 1010 to the outer listener, not to this
            // view's own onEvent.
            viewsByName.get("setting_top").setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   if (listener != null) {
                       listener.onEvent(1010, new Bundle());
                   }
               }
            });
            viewsByName.get("setting_top").setVisibility(View.GONE);
        }
        // The cast assumes that the "paragraph_toast" view, if present, is a ParagraphToastView.
        paragraphToastView = (ParagraphToastView) viewsByName.get("paragraph_toast");
        if (null != paragraphToastView) {
            // Tapping the toast reports event 1020 to the outer listener.
            paragraphToastView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onEvent(1020, new Bundle());
                    }
                }
            });
            paragraphToastView.setVisibility(View.GONE);
        }
        if (null != viewsByName.get("video_guide")) {
            viewsByName.get("video_guide").setVisibility(View.GONE);
        }
        if (null != viewsByName.get("video_speed_play")) {
            viewsByName.get("video_speed_play").setVisibility(GONE);
        }

    }

    @Override
    public void setCurrentBuffProgress(int percent) {
        super.setCurrentBuffProgress(percent);
        if (null != mOutsidePb) {
            // The outside bar receives the raw buffered percentage, the same 0–100 scale that
            // updateProgress uses.
            mOutsidePb.setSecondaryProgress(percent);
        }
    }

    @Override
    protected void setGestureProgress(float progress) {
        super.setGestureProgress(progress);
        if (null != mOutsidePb) {
            // The fractional part of the gesture progress is truncated, so 42.9 becomes 42.
            mOutsidePb.setProgress((int)progress);
        }
    }

    /**
     * sb must not be null: it is dereferenced right away, and later calls replace the bar without
     * detaching the old listener.
     */
    public void setOutsideSeekBar(SeekBar sb){
        mOutsidePb = sb;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setSplitTrack exists only from API 21, hence the version check.
            mOutsidePb.setSplitTrack(false);
        }
        mOutsidePb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Only user drags become seek event 1; programmatic setProgress calls from
                // updateProgress are ignored here, which avoids a feedback loop.
                if (fromUser) {
                    Bundle bundle = new Bundle();
                    bundle.putFloat("progress", progress);

                    ShortVideoView.this.onEvent(1, bundle);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Bundle bundle = new Bundle();
                bundle.putFloat("progress", seekBar.getProgress());
                // Start (2) and stop (3) tracking events carry the bar's current value, so the
                // player can pause updates and then seek to the final position.
                ShortVideoView.this.onEvent(2, bundle);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Bundle bundle = new Bundle();
                bundle.putFloat("progress", seekBar.getProgress());
                ShortVideoView.this.onEvent(3, bundle);
            }
        });
    }

    public void setShowOutsideSeekBarForTiny(boolean show) {
        mShowOutsidePbForTiny = show;
    }

    @Override
    public void applyStateControllers(int state) {
        super.applyStateControllers(state);
        // preState has to be saved before currentState is overwritten, or the transition queries
        // would always compare a state with itself.
        preState = currentState;
        currentState = state;
        // Top buttons appear only in normal state; their flags let showAllControllers restore them
        // later without repeating this check.
        if (state == 2) {
            if (null != viewsByName.get("setting_top")) {
                settingTopShown = true;
                viewsByName.get("setting_top").setVisibility(View.VISIBLE);
            }
            if (null != viewsByName.get("back_top")) {
                backTopShown = true;
                viewsByName.get("back_top").setVisibility(View.VISIBLE);
            }
        }else if (state == 0 || state == 1) {
            if (null != viewsByName.get("setting_top")) {
                settingTopShown =  false;
                viewsByName.get("setting_top").setVisibility(View.GONE);
            }
            if (null != viewsByName.get("back_top")) {
                backTopShown = false;
                viewsByName.get("back_top").setVisibility(View.GONE);
            }

        }
        if (state == 2)  {
            setOutsideSeekBarVisible(View.VISIBLE);
        } else if (state == 1) {
            setOutsideSeekBarVisible(View.GONE);
        } else if (state == 0) {
            // Example: with the flag set and controllers hidden, entering tiny state shows the
            // bar; if the controllers are up, it stays gone until hideAllControllers shows it.
            if (mShowOutsidePbForTiny && !controllersShown) {
                setOutsideSeekBarVisible(View.VISIBLE);
            } else {
                setOutsideSeekBarVisible(View.GONE);
            }
        } else {
            setOutsideSeekBarVisible(View.GONE);
        }

        // Tiny state leaves the texture visibility and background as they were.
        if (state == 2 || state == 1) {
            getTextureView().setVisibility(View.VISIBLE);
            setBackgroundColor(Color.BLACK);
        }
        // Set to true and then cleared for every state but 1, so the lock is offered only in full
        // screen, and its controller is hidden elsewhere.
        setShowLock(true);
        if (state != 1) {
            setShowLock(false);
            lockController.hide();
        }

        // The paragraph toast belongs to tiny state only.
        if (state != 0) {
            if (null != paragraphToastView) {
                paragraphToastView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Set by initVideoInfo only when the item has more than one paragraph.
     */
    private boolean hasParagraph;

    @Override
    public void updateProgress(long position, long duration) {
        super.updateProgress(position, duration);
        if (mOutsidePb != null) {
            long percent = 0;
            if (duration != 0) {
                // Integer percent: position 30000 with duration 120000 gives 25. A zero duration
                // leaves the bar at 0 and avoids division by zero.
                percent = position * 100 / duration;
            }
            mOutsidePb.setProgress((int)percent);
        }
        // Example: duration 60000 and position 55500 leave 4500, which is within 5000, so the
        // toast shows in tiny state; every other tick hides it.
        if (paragraphToastView != null && currentState == 0 && duration - position <= 5000 && hasParagraph) {
            paragraphToastView.setVisibility(View.VISIBLE);
        } else { if (null != paragraphToastView) paragraphToastView.setVisibility(View.GONE); }
    }

    @Override
    public void onSpeedChanged(float speed) {
        super.onSpeedChanged(speed);
        // The speed is forwarded only when the controller registered as "play_speed" has the
        // landscape speed type.
        Object c = namedControllers.get("play_speed");
        if (c != null && c instanceof LandscapeSpeedController) {
            ((LandscapeSpeedController)c).setSpeed(speed);
        }
    }

    @Override
    public void onVideoFillChanged(boolean isFill) {
        super.onVideoFillChanged(isFill);
        Object c = namedControllers.get("video_setting");
        if (c != null && c instanceof LandscapeShortVideoSettingController) {
            LandscapeShortVideoSettingController settingController = (LandscapeShortVideoSettingController)c;
            settingController.operateVideoFillView(isFill);
        }
    }

    @Override
    public void onFullScreenChanged(boolean isFullScreen) {
        super.onFullScreenChanged(isFullScreen);
        // The cast assumes that the "video_speed_play" view, if present, is a VideoSpeedView.
        VideoSpeedView v = (VideoSpeedView) viewsByName.get("video_speed_play");
        if (null != v) v.setFullScreen(isFullScreen);
    }

    @Override
    public void showAllControllers() {
        super.showAllControllers();
        // The top buttons and the thumb swap apply only in portrait; controllersShown is still set
        // in landscape.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (null != viewsByName.get("setting_top") && settingTopShown) {
                viewsByName.get("setting_top").setVisibility(View.VISIBLE);
            }
            if (null != viewsByName.get("back_top") && backTopShown) {
                viewsByName.get("back_top").setVisibility(View.VISIBLE);
            }
            if (null != mOutsidePb) {
                // Swaps in the active thumb while the controllers are up; hideAllControllers
                // restores the normal one.
                mOutsidePb.setThumb(getResources().getDrawable(R.drawable.short_video_slide_thumb));
            }
            if (mShowOutsidePbForTiny && currentState == 0) {
                // The outside bar hides while the controllers cover tiny state, the reverse of
                // what hideAllControllers does.
                setOutsideSeekBarVisible(View.GONE);
            }
        }
        controllersShown = true;
    }

    @Override
    public FrameLayout getDanmakuContainer() {
        View v = viewsByName.get("danmaku");
        if (v instanceof FrameLayout) {
            return (FrameLayout)v;
        }
        // Falls back to the parent container when no FrameLayout is registered under "danmaku".
        return super.getDanmakuContainer();
    }

    @Override
    public VideoPatchView getPatchView() {
        View v = viewsByName.get("patch");
        if (v instanceof VideoPatchView) {
            return (VideoPatchView)v;
        }
        // Returns null when no patch view is registered, so callers must check for it.
        return null;
    }

    @Override
    public void initVideoInfo(VideoInfo mVideoInfo) {
        super.initVideoInfo(mVideoInfo);
       // Reset first so that a video without paragraphs never inherits the previous video's toast.
       hasParagraph = false;
        // The extras must hold a HotVideoItem under "extra_video"; any other Serializable type
        // makes the cast fail.
        HotVideoItem realItem = (HotVideoItem) mVideoInfo.extras.getSerializable("extra_video");

        // A paragraph count of 1 or less, a missing item, or a toast not yet cached all leave
        // hasParagraph false.
        if (null != paragraphToastView && null != realItem && realItem.getParagraph() != null && realItem.getParagraph().getPc() > 1) {
            hasParagraph = true;
            this.paragraphToastView.setVideoItem(realItem);
        }
    }

    @Override
    public void onPatchDismissed() {
        super.onPatchDismissed();
        videoGuideView = (VideoGuideView) viewsByName.get("video_guide");
        // The guide helper receives the current state, so what it does can depend on tiny, full or
        // normal mode.
        VideoGuideHelper.INSTANCE.showVideoGuide(this, videoGuideView, currentState);
    }

    @Override
    public void onPlaybackEnded() {
        super.onPlaybackEnded();
        if (null != paragraphToastView) {
            // Hides the toast at the end so it does not linger on a finished clip.
            paragraphToastView.setVisibility(View.GONE);
        }
    }

    /** The state controllers applied last (0 tiny, 1 fullscreen, 2 top). */
    public int getCurrentState() {
        // Changed only by applyStateControllers; it starts at 2.
        return currentState;
    }

    /** The player's size changed with the orientation: it lays out anew for it. */
    public void resetLayout() {
        requestLayout();
    }

    /**
     * Stays true until the next applyStateControllers call, since nothing else updates preState.
     */
    public boolean isPreviousStateZeroAndCurrentTwo() {
        return preState == 0 && currentState == 2;
    }

    /** True right after tiny turns into full screen. */
    public boolean isPreviousStateZeroAndCurrentOne() {
        return preState == 0 && currentState == 1;
    }
}
