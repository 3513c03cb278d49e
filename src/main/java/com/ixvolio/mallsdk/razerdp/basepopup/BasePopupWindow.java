/*
 * Shows a subclass-built content view inside a full-screen PopupWindow attached to the activity's
 * decor view. getContentView builds the content lazily, once, through onCreateContentView and then
 * onViewCreated. It places the content in a FrameLayout container whose background is tinted and
 * whose clicks can close the popup. showPopupWindow applies the gravity and the outside mode,
 * shows the window and runs the optional show Animator. dismiss plays the optional dismiss
 * Animation first and then closes the window, after which the PopupWindow's dismiss listener calls
 * onDismiss.
 */
package com.ixvolio.mallsdk.razerdp.basepopup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * A popup over the whole activity: the content from onCreateContentView sits at popupGravity on a
 * dimmed background; show and dismiss run the subclass's animations.
 * outSideDismiss: a tap on the background closes it; outSideTouchable: the background is left
 * out, so touches outside the content reach the screen below.
 */
public abstract class BasePopupWindow {
    /**
     * Read as ARGB by setBackgroundColor: black at alpha 0x8f, which is 143 of 255.
     */
    private static final int DEFAULT_BACKGROUND = 0x8f000000;

    private final Activity activity;
    private final FrameLayout container;
    private final PopupWindow popupWindow;
    private View contentView;
    private int popupGravity = Gravity.CENTER;
    private boolean outSideDismiss = true;
    private boolean outSideTouchable = false;
    private int backgroundColor = DEFAULT_BACKGROUND;
    /**
     * True from the start of a dismiss animation until the next show, so repeated dismiss calls
     * during the animation are ignored.
     */
    private boolean dismissing = false;

    public BasePopupWindow(Context context) {
        activity = findActivity(context);
        container = new FrameLayout(context);
        // Clicks reach the container only outside the content, because getContentView makes the
        // content clickable and so it consumes its own taps.
        container.setOnClickListener(v -> {
            if (outSideDismiss) {
                dismiss();
            }
        });
        // A focusable window that fills the screen; with clipping off, PopupWindow does not clamp
        // it to the screen bounds.
        popupWindow = new PopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setClippingEnabled(false);
        popupWindow.setOnDismissListener(this::onDismiss);
    }

    private static Activity findActivity(Context context) {
        // Walks the ContextWrapper chain, so a wrapper around an activity still finds that
        // activity. An application context yields null, and showPopupWindow then returns without
        // showing.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public abstract View onCreateContentView();

    public void onViewCreated(View contentView) {
    }

    protected Animator onCreateShowAnimator() {
        return null;
    }

    protected Animation onCreateDismissAnimation() {
        return null;
    }

    public void onDismiss() {
    }

    public View createPopupById(int layoutId) {
        return LayoutInflater.from(container.getContext()).inflate(layoutId, container, false);
    }

    public Context getContext() {
        return container.getContext();
    }

    public View getContentView() {
        // Built on first use; onCreateContentView must return a non-null view, since setClickable
        // is called on it at once.
        if (contentView == null) {
            contentView = onCreateContentView();
            contentView.setClickable(true);
            container.addView(contentView);
            onViewCreated(contentView);
        }
        return contentView;
    }

    public int getPopupGravity() {
        return popupGravity;
    }

    public void setPopupGravity(int gravity) {
        popupGravity = gravity;
    }

    public boolean isOutSideDismiss() {
        return outSideDismiss;
    }

    public void setOutSideDismiss(boolean dismiss) {
        outSideDismiss = dismiss;
    }

    public boolean isOutSideTouchable() {
        return outSideTouchable;
    }

    public void setOutSideTouchable(boolean touchable) {
        outSideTouchable = touchable;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void showPopupWindow() {
        if (activity == null || activity.isFinishing() || popupWindow.isShowing()) {
            return;
        }
        View content = getContentView();
        // Non-null because the view was added to the FrameLayout container. Inflating through
        // createPopupById, with the container as parent, gives FrameLayout params that keep the
        // layout's own size.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content.getLayoutParams();
        params.gravity = popupGravity;
        content.setLayoutParams(params);
        // In this mode the window shrinks to the content and takes no focus, so the rest of the
        // screen stays usable. The gravity moves to showAtLocation, because the wrapped window has
        // no spare room to place the content in.
        if (outSideTouchable) {
            container.setBackgroundColor(0);
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(false);
        } else {
            container.setBackgroundColor(backgroundColor);
        }
        // Cleared so that dismiss works after this show; clearAnimation drops any dismiss
        // animation still attached to the content.
        dismissing = false;
        content.clearAnimation();
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), outSideTouchable ? popupGravity : Gravity.NO_GRAVITY, 0, 0);
        Animator animator = onCreateShowAnimator();
        if (animator != null) {
            animator.setTarget(content);
            animator.start();
        }
    }

    public void dismiss() {
        if (!popupWindow.isShowing() || dismissing) {
            return;
        }
        Animation animation = onCreateDismissAnimation();
        if (animation == null || contentView == null) {
            popupWindow.dismiss();
            return;
        }
        dismissing = true;
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                // Posted, so the window is removed after the animation callback has returned
                // rather than from inside it.
                container.post(popupWindow::dismiss);
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        contentView.startAnimation(animation);
    }
}
