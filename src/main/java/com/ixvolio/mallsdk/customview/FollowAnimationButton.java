/*
 * Runs a one-shot follow animation through the view's ViewPropertyAnimator. A flag drops calls
 * made while it runs. When the animation ends the view's scale and alpha are restored and then the
 * callback runs.
 */
package com.ixvolio.mallsdk.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The follow button: on a follow it shows "已关注", shrinks away and then runs the given action.
 */
public class FollowAnimationButton extends AppCompatTextView {
    private boolean animating = false;

    public FollowAnimationButton(Context context) {
        this(context, null);
    }

    public FollowAnimationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isAnimating() {
        return animating;
    }

    public void startFollowAnimation(Runnable onEnd) {
        if (animating) {
            return;
        }
        animating = true;
        // Only scale and alpha are restored at the end, so this text stays.
        setText("已关注");
        // Waits 500 ms so the new label can be seen, then shrinks and fades to nothing over 300
        // ms.
        animate().scaleX(0f).scaleY(0f).alpha(0f).setStartDelay(500).setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The listener would stay on the view's shared animator, so it is removed
                        // to keep later animate() calls from rerunning this end step.
                        animate().setListener(null);
                        setScaleX(1f);
                        setScaleY(1f);
                        setAlpha(1f);
                        // Cleared before onEnd runs, so the callback can start another animation.
                        animating = false;
                        if (onEnd != null) {
                            onEnd.run();
                        }
                    }
                }).start();
    }
}
