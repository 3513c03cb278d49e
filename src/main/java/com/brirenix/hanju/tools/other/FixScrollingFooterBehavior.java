/*
 * Scrolling-view behavior that keeps the view below an AppBarLayout from running past the screen
 * bottom. It sets the child's bottom padding to the app bar's total scroll range plus its top. The
 * app bar is captured on the first dependency change and then reused when the child is measured.
 */
package com.brirenix.hanju.tools.other;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class FixScrollingFooterBehavior extends AppBarLayout.ScrollingViewBehavior {

    public FixScrollingFooterBehavior() {
        super();
    }

    public FixScrollingFooterBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    private AppBarLayout mAppBarLayout;

    /**
     * Calculates the correct padding for the footer.
     */
    private int calculateBottomPadding(AppBarLayout layout) {
        // With a scroll range of 200, an expanded bar at top 0 gives padding 200, and a fully
        // collapsed bar at top -200 gives 0.
        return layout.getTotalScrollRange() + layout.getTop();
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        if (mAppBarLayout == null) {
            // The cast relies on ScrollingViewBehavior depending only on AppBarLayout views.
            mAppBarLayout = (AppBarLayout) dependency;
        }
        boolean res = super.onDependentViewChanged(parent, child, dependency);
        int newPadding = calculateBottomPadding(mAppBarLayout);
        boolean requestLayout = newPadding != child.getPaddingBottom();
        if (requestLayout) {
            child.setPadding(child.getPaddingLeft(), child.getPaddingTop(), child.getPaddingRight(), newPadding);
            child.requestLayout();
        }
        // Reports a change when either the padding changed or the superclass moved the child.
        return requestLayout || res;
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        // Before the first dependency change the app bar is unknown, so the child is measured with
        // its current padding.
        if (mAppBarLayout != null) {
            int padding = calculateBottomPadding(mAppBarLayout);
            if (padding != child.getPaddingBottom()) {
                child.setPadding(child.getPaddingLeft(), child.getPaddingTop(), child.getPaddingRight(), padding);
            }
        }
        return super.onMeasureChild(parent, child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
    }

}
