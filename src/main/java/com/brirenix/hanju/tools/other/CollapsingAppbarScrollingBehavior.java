/*
 * AppBarLayout behavior whose nested scrolling can be switched off and which never intercepts
 * touches on the app bar itself. setCanScroll(false) makes onStartNestedScroll refuse new nested
 * scrolls, so the bar stays put while the content scrolls. A fling sets isFlinging, which makes
 * onStopNestedScroll skip the parent's stop handling. The flag clears on the next non-touch
 * pre-scroll, which is the form the fling's own scroll steps take.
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

public class CollapsingAppbarScrollingBehavior extends AppBarLayout.Behavior {

    private boolean mCanScroll = true;
    private boolean isFlinging = false;

    public CollapsingAppbarScrollingBehavior() {
        super();
    }

    public CollapsingAppbarScrollingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes effect at the next nested scroll start; a scroll already under way continues.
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
        if (!isFlinging) {
            super.onStopNestedScroll(coordinatorLayout, child, target, type);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        // Returning false means touches that land on the app bar are not dragged by this behavior;
        // the bar moves only through nested scrolls from its content.
        return false;
    }
}
