/*
 * AppBarLayout behavior with a switch for nested scrolling, a guard around fling stops and no
 * touch interception on the bar. When mCanScroll is false, onStartNestedScroll declines every
 * nested scroll, so the bar ignores content scrolling. onNestedFling marks a fling in progress,
 * and onStopNestedScroll skips the parent's stop handling while that mark stands. The first
 * non-touch pre-scroll clears the mark.
 */
package com.brirenix.hanju.tools.other;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

public class CollapsingPlayScrollingBehavior extends AppBarLayout.Behavior {

    private boolean mCanScroll = true;

    //处理fling滑动
    private boolean isFlinging = false;

    public CollapsingPlayScrollingBehavior() {
        super();
    }

    public CollapsingPlayScrollingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Read only when a nested scroll starts, so toggling it mid-gesture does not stop the current
     * one.
     */
    public void setCanScroll(boolean canScroll) {
        mCanScroll = canScroll;
    }

    //处理fling滑动
    @Override
    public boolean onNestedFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child, @NonNull View target, float velocityX, float velocityY, boolean consumed) {
        isFlinging = true;
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            // Non-touch pre-scrolls come from fling motion, so the parent's stop handling resumes
            // once fling steps begin arriving.
            isFlinging = false;
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        //是否禁用滑动权限
        return mCanScroll && super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int type) {
        // While a fling is marked, the stop is swallowed, so the parent does not finish the scroll
        // during the fling.
        if (!isFlinging) {
            super.onStopNestedScroll(coordinatorLayout, child, target, type);
        }

    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        // Always false, so drags that begin on the bar are not taken over by this behavior.
        return false;
    }
}
