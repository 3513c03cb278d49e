/*
 * FrameLayout that hosts a player view (trackView) above a detail panel (detailView) and moves
 * between three numeric states set through setState. In state 0 the container sits over an anchor
 * view captured by setTargetView, and touches its children handle are mirrored to that view. In
 * state 2 it fills its parent with the player at the top and the detail panel below it, and
 * vertical drags resize the player between tinyHeight (16:9 of its width) and expandedHeight (from
 * the video's aspect ratio), snapping with animations on release. In state 1 the player is
 * stretched to fill the container. AnchorHelper holds the anchor bounds and the player's last
 * bounds, which the transitions reapply.
 */
package com.brirenix.hanju.tv_library.media.tracker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirenix.hanju.tv_library.R;

public class VideoTrackContainer extends FrameLayout {

    public interface ChangeTinySizeListener {
        /**
         * Returning true means the child can still scroll down, and handleTouch then leaves the
         * gesture alone.
         */
        boolean canChildScrollVerticallyDown();
    }

    public interface PlayerSizeChangeCallback {
        /**
         * Fires on every move whose vertical offset exceeds the touch slop, so it can run many
         * times in one drag.
         */
        void onPlayerSizeChange();
    }

    private ChangeTinySizeListener scrollChecker;

    private PlayerSizeChangeCallback sizeChangeCallback;

    /**
     * While consumingTouch is false, events that a child handles are also dispatched to this view.
     */
    private View targetView;

    private FrameLayout trackView;
    private FrameLayout detailView;

    private AnchorHelper helper;

    public VideoTrackContainer(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Set in slideInDetail: playerWidth from the remembered player width and tinyHeight as its
     * 16:9 height, for example 1080 gives (int) 607.5 = 607.
     */
    private int playerWidth;
    private int tinyHeight;
    // 展开详情时，播放器高度
    private int expandedHeight;
    // 滑动后恢复详情时，播放器高度
    private int savedHeight;

    /**
     * Last state passed to setState; snapToTiny and setVideoSize animate only when it is 2.
     */
    private int state = 0;

    /**
     * At rest the player is at tinyHeight under DRAG_NONE and at expandedHeight under
     * DRAG_LANDSCAPE. DRAG_LANDSCAPE_SNAP measures a drag from tinyHeight and DRAG_PORTRAIT
     * measures one from expandedHeight, and animateTo's end listener turns them back into
     * DRAG_NONE and DRAG_LANDSCAPE.
     */
    private static final int DRAG_NONE = 1;
    private static final int DRAG_LANDSCAPE = 2;
    private static final int DRAG_LANDSCAPE_SNAP = 3;
    private static final int DRAG_PORTRAIT = 4;
    private int dragState = DRAG_NONE;

    private boolean dragging = false;
    private int touchSlop;
    /**
     * -1 means no down position is recorded for the current gesture.
     */
    private float downX = -1, downY = -1;
    /**
     * True when expandedHeight equals tinyHeight or after snapToTiny; handleTouch then ignores
     * every event.
     */
    private boolean heightsEqual = true;
    /**
     * Drives drag snaps through moveDetail; cancelAnimation never touches it.
     */
    private ValueAnimator offsetAnimator;

    /**
     * Drives the slide in and slide out, and is the only animator that cancelAnimation stops.
     */
    private ValueAnimator animator;

    /**
     * While true, dispatchTouchEvent feeds every event to handleTouch and consumes it instead of
     * forwarding it to targetView.
     */
    private boolean consumingTouch = false;
    private boolean detailVisible;

    /**
     * Player offset captured when the detail slid in; slideOutDetail animates the player back to
     * it.
     */
    private float savedTranslationY;

    public VideoTrackContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoTrackContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        initViews();
    }

    private void cancelAnimation() {
        if (animator != null) {
            // Listeners are removed before cancel so that cancelling does not run slideOutDetail's
            // end listener, which would shrink the container back to the anchor and clear
            // consumingTouch.
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }

    private void setTrackSize(int width, int height) {
        ViewGroup.LayoutParams lp = trackView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        trackView.setLayoutParams(lp);
    }

    private void hideDetail() {
        // The container returns to the anchor's size and place first, and applyLayout then
        // restores the player bounds AnchorHelper last stored.
        helper.applyAnchor();
        detailVisible = false;
        detailView.setVisibility(GONE);
        helper.applyLayout();
    }

    private void showDetail() {
        // Relies on playerWidth and tinyHeight from an earlier slideInDetail, since only that
        // method sets them. The player goes to the top-left at tiny size and the detail panel
        // starts just below it.
        resetContainerLayout();
        helper.setLayout(playerWidth, tinyHeight, 0f, 0f);
        detailView.setTranslationY(helper.getHeight());
        detailVisible = true;
        detailView.setVisibility(VISIBLE);
        setDetailHeight(getHeight());
    }

    private void initViews() {
        helper = new AnchorHelper();
        detailView = new FrameLayout(getContext()) {
            @Override
            protected boolean fitSystemWindows(Rect insets) {
                // Zeroing the top inset stops the detail panel padding for the status bar, while
                // its other insets still apply.
                insets.top = 0;
                return super.fitSystemWindows(insets);
            }
        };
        detailView.setFitsSystemWindows(true);
        detailView.setId(R.id.video_tracker_detail_view);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        addView(detailView, params);

        // Added after detailView, so the player draws above it and receives touches first.
        trackView = new FrameLayout(getContext()) {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // Claiming every touch marks the event as handled, which lets dispatchTouchEvent
                // pass it on to targetView.
                return true;
            }
        };
        trackView.setId(R.id.video_tracker_view);
        // Clipping is turned off at both levels so a translated player can draw past its parent's
        // bounds.
        trackView.setClipChildren(false);
        addView(trackView);
        setClipChildren(false);
    }

    public void setChangeTinySizeListener(ChangeTinySizeListener scrollChecker) {
        this.scrollChecker = scrollChecker;
    }

    public void setPlayerSizeChangeCallback(PlayerSizeChangeCallback callback) {
        sizeChangeCallback = callback;
    }

    private void resetDragState() {
        // A drag measured from expandedHeight becomes the expanded rest state; every other state,
        // including DRAG_LANDSCAPE itself, becomes DRAG_NONE.
        if (dragState == DRAG_PORTRAIT) {
            dragState = DRAG_LANDSCAPE;
        } else {
            dragState = DRAG_NONE;
        }
        downX = downY = -1;
        dragging = false;
    }

    private void slideInDetail() {
        // Adding the container's and the player's offsets keeps the player drawn where it was once
        // resetContainerLayout zeroes the container's own translation; for example 400 and 20 give
        // a startY of 420.
        float startY = getTranslationY() + trackView.getTranslationY();
        savedTranslationY = startY;
        resetContainerLayout();
        trackView.setTranslationY(startY);
        detailView.setTranslationY(trackView.getHeight() + startY);
        setDetailHeight(getHeight());
        detailView.setVisibility(VISIBLE);
        detailVisible = true;
        // The current player height becomes both expandedHeight and savedHeight, so a drag can
        // only shrink the player until the video size updates expandedHeight.
        playerWidth = helper.getWidth();
        tinyHeight = (int) (playerWidth * 9f / 16);
        savedHeight = expandedHeight = helper.getHeight();
        heightsEqual = expandedHeight == tinyHeight;
        ValueAnimator animator = ValueAnimator.ofFloat(startY, 0);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                trackView.setTranslationY(value);
                detailView.setTranslationY(value + trackView.getHeight());
            }
        });
        // Stored so cancelAnimation can stop it if state 1 is entered mid-slide.
        VideoTrackContainer.this.animator = animator;
        animator.start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children get the event first; their result matters only for forwarding when
        // consumingTouch is false.
        boolean handled = super.dispatchTouchEvent(ev);
        if (consumingTouch) {
            handleTouch(ev);
            return true;
        }
        // Only events a child handled, such as any touch on trackView, are mirrored to targetView;
        // the rest fall through to views behind the container.
        if (!handled || targetView == null) {
            return false;
        }
        targetView.dispatchTouchEvent(ev);
        return true;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Cancelling a snap also runs animateTo's end listener, so dragState settles before
            // resetDragState maps it.
            if (dragState == DRAG_LANDSCAPE_SNAP || dragState == DRAG_PORTRAIT) {
                if (offsetAnimator != null) {
                    offsetAnimator.cancel();
                }
            }
            resetDragState();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the player's height is changing, the gesture goes to this container and children
        // no longer receive it.
        if (dragState == DRAG_PORTRAIT || dragState == DRAG_LANDSCAPE_SNAP) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!detailVisible) {
            return;
        }
        // Posted so the new detail height is applied after the current layout pass rather than
        // from inside it; h is captured for the later run.
        post(new Runnable() {
            @Override
            public void run() {
                setDetailHeight(h);
            }
        });
    }

    private static final int REVERSE_ANCHOR_THRESHOLD = 100;

    private void handleTouch(MotionEvent event) {
        // Drags need a height range, a scroll checker reporting that the child cannot scroll
        // further down, and a visible detail panel. Otherwise the event is ignored and the
        // recorded down position is kept.
        if (heightsEqual) {
            return;
        }
        if (scrollChecker == null
                || scrollChecker.canChildScrollVerticallyDown()
                || !detailVisible) {
            return;
        }
        final float x = event.getRawX();
        final float y = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // A mostly horizontal move ends the size drag but keeps the down point.
                if (Math.abs(x - downX) > Math.abs(y - downY)) {
                    dragging = false;
                    break;
                }
                // With no down recorded, for example when the gesture began while the child could
                // still scroll, this move becomes the start of a drag measured from tinyHeight.
                if (downY < 0) {
                    downY = y;
                    dragState = DRAG_NONE;
                }
                float offset = y - downY;
                if (sizeChangeCallback != null && Math.abs(offset) > touchSlop) {
                    sizeChangeCallback.onPlayerSizeChange();
                }
                // Moving down grows the player from tinyHeight. Once it reaches expandedHeight,
                // downY is moved to the finger so a later upward move shrinks the player from
                // expandedHeight.
                if (offset > 0) {
                    if (helper.getHeight() < expandedHeight) {
                        dragState = DRAG_LANDSCAPE_SNAP;
                        moveDetail((int) offset);
                        dragging = true;
                    } else {
                        dragState = DRAG_LANDSCAPE;
                        downY = y;
                        dragging = false;
                    }
                } else if (offset < 0) {
                    // Moving up shrinks the player from expandedHeight, for example an offset of
                    // -300 with 607 and 1214 gives 914. At tinyHeight the move is dropped and
                    // dragState returns to DRAG_NONE.
                    if (helper.getHeight() > tinyHeight) {
                        dragState = DRAG_PORTRAIT;
                        moveDetail((int) offset);
                        dragging = true;
                    } else {
                        dragState = DRAG_NONE;
                        dragging = false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    final float totalOffset = y - downY;
                    // Beyond 100 px the release finishes the move to the far height; shorter drags
                    // spring back to the start. For example, a 200 px drag down with tinyHeight
                    // 607 and expandedHeight 1214 animates an offset of -407 to 0 over 203 ms and
                    // ends at expandedHeight.
                    if (totalOffset > REVERSE_ANCHOR_THRESHOLD) {
                        dragState = DRAG_PORTRAIT;
                        int distance = helper.getHeight() - expandedHeight;
                        animateTo(distance, distance / 2);
                    } else if (totalOffset < -REVERSE_ANCHOR_THRESHOLD) {
                        // Upward example: a 300 px drag up from 1214 leaves 914, so a distance of
                        // 307 animates to 0 in 153 ms and ends at a tinyHeight of 607.
                        dragState = DRAG_LANDSCAPE_SNAP;
                        int distance = helper.getHeight() - tinyHeight;
                        animateTo(distance, distance / 2);
                    } else if (totalOffset != 0) {
                        // Short drags replay the offset back to 0 under the current dragState; for
                        // example 60 px down from 607 eases from 667 back to 607 in 30 ms.
                        animateTo((int) totalOffset, (long) (totalOffset / 2));
                    }
                }
                // Clearing downY also makes a later move that arrives without a down start a fresh
                // drag.
                downX = downY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                downX = downY = -1;
                break;
        }
    }

    public void hideTrack() {
        trackView.setVisibility(GONE);
    }

    public void showTrack() {
        trackView.setVisibility(VISIBLE);
    }

    private void  moveDetail(int offset) {
        // Sets the stored player height and the detail panel's top together, keeping the panel
        // flush under the player and filling the rest of the container.
        int targetHeight = computeTargetY(offset);
        helper.setLayout(trackView.getWidth(), targetHeight,
                trackView.getTranslationX(), trackView.getTranslationY());
        detailView.setTranslationY(targetHeight);
        setDetailHeight(getHeight());
    }

    private int computeTargetY(int offset) {
        int targetHeight;
        // The base height follows dragState: tinyHeight for DRAG_NONE and DRAG_LANDSCAPE_SNAP, and
        // expandedHeight for DRAG_LANDSCAPE and DRAG_PORTRAIT. The sum is then clamped to the
        // range from tinyHeight to expandedHeight.
        if (dragState == DRAG_NONE) {
            targetHeight = tinyHeight + offset;
        } else if (dragState == DRAG_LANDSCAPE) {
            targetHeight = expandedHeight + offset;
        } else if (dragState == DRAG_LANDSCAPE_SNAP) {
            targetHeight = tinyHeight + offset;
        } else if (dragState == DRAG_PORTRAIT) {
            targetHeight = expandedHeight + offset;
        } else {
            targetHeight = helper.getHeight();
        }
        if (targetHeight < tinyHeight) {
            targetHeight = tinyHeight;
        } else if (targetHeight > expandedHeight) {
            targetHeight = expandedHeight;
        }
        return targetHeight;
    }

    private void animateTo(int offset, long duration) {
        // The offset runs down to 0, so the last moveDetail call lands exactly on the base height
        // that dragState selects. Math.abs is needed because callers halve offsets that may be
        // negative.
        offsetAnimator = ValueAnimator.ofInt(offset, 0);
        offsetAnimator.setRepeatCount(0);
        offsetAnimator.setDuration(Math.abs(duration));
        offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                moveDetail(value);
            }
        });
        offsetAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (dragState == DRAG_LANDSCAPE_SNAP) {
                    dragState = DRAG_NONE;
                } else if (dragState == DRAG_PORTRAIT) {
                    dragState = DRAG_LANDSCAPE;
                }
            }
        });
        offsetAnimator.start();
    }

    /**
     * Container size and offset relative to its parent, taken from targetView or from
     * setAnchorSize; applyAnchor puts them back.
     */
    private float anchorX, anchorY;
    private int anchorWidth, anchorHeight;

    public void setAnchorSize(int w, int h) {
        helper.setAnchorSize(w, h);
    }

    private void resetContainerLayout() {
        // Makes the container fill its parent with no offset, so the player and the detail panel
        // can use the whole area.
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.MATCH_PARENT;
        setLayoutParams(lp);
        setTranslationX(0);
        setTranslationY(0);
    }

    private void snapToExpanded(boolean instant) {
        dragState = DRAG_PORTRAIT;
        int height = helper.getHeight();
        // The offset is zero or negative while the player is below expandedHeight; instant passes
        // a duration of 0.
        int offset = height - expandedHeight;
        animateTo(offset, instant ? 0 : offset / 2);
    }

    public void snapToTiny() {
        // Drags stay disabled after this until updateExpandedHeight or slideInDetail recomputes
        // heightsEqual.
        heightsEqual = true;
        if (state == 2) {
            dragState = DRAG_LANDSCAPE_SNAP;
            int height = helper.getHeight();
            int offset = height - tinyHeight;
            animateTo(offset, offset / 2);
        }
    }

    /**
     * In state 2, previous state 0 slides the detail in from the current spot and previous state 1
     * shows it at once. In state 0, previous state 2 restores savedHeight and slides out. In state 1,
     * previous state 0 or 2 stretches the player.
     */
    public void setState(int state, int previousState) {
        this.state = state;
        if (state == 0) {
            switch (previousState) {
                case 0:
                    // Already in state 0: the container goes back over the anchor without
                    // restoring the player bounds.
                    consumingTouch = false;
                    helper.applyAnchor();
                    detailVisible = false;
                    detailView.setVisibility(GONE);
                    resetDragState();
                    break;
                case 1:
                    consumingTouch = false;
                    hideDetail();
                    resetDragState();
                    break;
                case 2:
                    consumingTouch = true;
                    // savedHeight divided by playerWidth gives the slide-in ratio back, so
                    // expandedHeight returns to the slide-in height unless the clamp changes it.
                    updateExpandedHeight(playerWidth, savedHeight);
                    // The instant snap resets the player to expandedHeight before the slide moves
                    // it back to its saved offset.
                    snapToExpanded(true);
                    slideOutDetail();
                    break;
                default:
                    break;
            }
        } else if (state == 2) {
            consumingTouch = true;
            switch (previousState) {
                case 0:
                    this.slideInDetail();
                    break;
                case 1:
                    showDetail();
                    this.resetDragState();
                    break;
                default:
                    break;
            }
        } else if (state == 1) {
            consumingTouch = true;
            // Only previous states 0 and 2 reshape anything; coming from 1, only consumingTouch
            // changes.
            if (previousState == 0 || previousState == 2) {
                cancelAnimation();
                resetContainerLayout();
                setTrackSize(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                setTrackTranslation(0, 0);
                detailVisible = false;
                detailView.setVisibility(GONE);
            }
        }
    }

    private void slideOutDetail() {
        // The detail panel hides at once, and only the player animates from the top back to its
        // saved offset.
        final float startY = savedTranslationY;
        detailVisible = false;
        detailView.setVisibility(GONE);
        ValueAnimator animator = ValueAnimator.ofFloat(0, startY);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                trackView.setTranslationY(value);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                helper.applyAnchor();
                // After the container moves back to the anchor, the player's offset becomes startY
                // minus the container's new offset, so it stays drawn at the same spot.
                trackView.setTranslationY(startY - getTranslationY());
                consumingTouch = false;
            }
        });
        VideoTrackContainer.this.animator = animator;
        animator.start();
    }

    private void updateExpandedHeight(int containerW, int containerH) {
        float ratio = computeAspectRatio(containerW, containerH);
        // For example, a 1080x1920 video clamps to 1.125, so a player 1080 wide expands to 1215. A
        // 1920x1080 video gives 0.5625 and 607, equal to tinyHeight, which disables drags.
        expandedHeight = (int) (playerWidth * ratio);
        heightsEqual = expandedHeight == tinyHeight;
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        updateExpandedHeight(videoWidth, videoHeight);
        if (state == 2) {
            // In state 2 the player animates to the new height, taking half its pixel distance in
            // milliseconds.
            snapToExpanded(false);
        }
    }

    private float computeAspectRatio(int containerW, int containerH) {
        // Keeps height over width between 9/16 and 18/16 using integer cross-multiplication. With
        // both sizes 0 neither check fires and 0f/0 is NaN, which the int cast in
        // updateExpandedHeight turns into 0.
        if (containerH * 16 < containerW * 9) {
            return 0.5625f;
        }
        if (containerH * 16 > containerW * 18) {
            return 1.125f;
        }
        return containerH * (1f) / containerW;
    }

    public void setTargetView(View view) {
        targetView = view;
        // Reads the view's current size and screen position, so a view that has not been laid out
        // yet gives a size of 0.
        helper.captureAnchor(view);
        helper.applyAnchor();
    }

    public void setTrackBounds(int w, int h, float tx, float ty) {
        helper.setLayout(w, h, tx, ty);
    }

    private void setDetailHeight(int height) {
        ViewGroup.LayoutParams lp = detailView.getLayoutParams();
        // The detail panel fills whatever height the player leaves; for example a 2000 px
        // container with a 607 px player gives 1393.
        lp.height = height - helper.getHeight();
        detailView.setLayoutParams(lp);
    }

    private void setTrackTranslation(float tx, float ty) {
        trackView.setTranslationX(tx);
        trackView.setTranslationY(ty);
    }

    /**
     * Remembers the player's last size and offset so applyLayout can reapply them. Its getHeight
     * returns this remembered height, not the view's measured one.
     */
    private class AnchorHelper {

        /**
         * Acts on the container itself, not the player, restoring its anchor size and offset.
         */
        void applyAnchor() {
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.width = anchorWidth;
            lp.height = anchorHeight;
            setLayoutParams(lp);
            setTranslationX(anchorX);
            setTranslationY(anchorY);
        }

        void applyLayout() {
            setTrackSize(width, height);
            setTrackTranslation(translationX, translationY);
        }

        void captureAnchor(View view) {
            View parentView = null;
            int[] parentPos = new int[2];
            // Without a View parent, parentPos stays 0,0 and the anchor offset is in screen
            // coordinates.
            if(getParent() instanceof View){
                parentView = (View) getParent();
                parentView.getLocationOnScreen(parentPos);
            }
            int[] pos = new int[2];
            view.getLocationOnScreen(pos);
            anchorWidth = view.getWidth();
            anchorHeight = view.getHeight();
            // Subtracting the parent's screen position gives the offset within the parent; for
            // example a view at y 500 under a parent at y 80 gives an anchorY of 420.
            VideoTrackContainer.this.anchorX = pos[0] - parentPos[0];
            VideoTrackContainer.this.anchorY = pos[1] - parentPos[1];
        }

        void setAnchorSize(int w, int h) {
            anchorWidth = w;
            anchorHeight = h;
        }

        /**
         * Stores the bounds before applying them, so later applyLayout and getHeight calls reflect
         * them.
         */
        void setLayout(int w, int h, float tx, float ty) {
            width = w;
            height = h;
            translationX = tx;
            translationY = ty;
            setTrackSize(w, h);
            setTrackTranslation(tx, ty);
        }

        int getWidth() {
            return width;
        }

        int getHeight() {
            return height;
        }

        private int width;
        private int height;
        private float translationX;
        private float translationY;
    }
}
