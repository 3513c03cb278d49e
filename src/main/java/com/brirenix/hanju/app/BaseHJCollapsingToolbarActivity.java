/*
 * Abstract activity that reports whether its AppBarLayout is expanded, collapsed or in between.
 * Subclasses supply the view ids and, once their content view is set, call setImmerseAttribute and
 * setCollapsingAttribute. The offset listener maps each vertical offset to a CollapsingState and
 * calls onAppbarChange only when that state changes.
 */
package com.brirenix.hanju.app;

import android.os.Build;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public abstract class BaseHJCollapsingToolbarActivity extends BaseHJAppCompatActivity {

    public enum CollapsingState {
        EXPANDED, COLLAPSED, INTERMEDIATE
    }
    /**
     * Null until the first offset callback, so that first callback always reports a state.
     */
    private CollapsingState mCollapsingState;

    protected abstract int getAppbarResId();
    protected abstract int getCoordinatorLayoutId();
    protected abstract int getToolbarResId();
    protected abstract int getImmerseLayoutResId();
    protected abstract void onAppbarChange(CollapsingState state);

    /**
     * Needs the content view to be set already, because it looks the layout up by id.
     */
    protected void setImmerseAttribute() {
        setImmerseLayout(findViewById(getImmerseLayoutResId()));
    }

    protected void setCollapsingAttribute() {

        //get toolbar
        final Toolbar toolbar = findViewById(getToolbarResId());
        // The toolbar becomes the action bar before the title and home-up button are hidden;
        // without this, getSupportActionBar would not return it.
        setSupportActionBar(toolbar);
        // 去掉标题
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        //get coor
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(getCoordinatorLayoutId());
        // Below API 21 the coordinator stops fitting system windows.
        if (21 > android.os.Build.VERSION.SDK_INT) {
            coordinatorLayout.setFitsSystemWindows(false);
        }

        AppBarLayout appbar = (AppBarLayout)findViewById(getAppbarResId());
        if (Build.VERSION.SDK_INT >= 21) {
            // Drops the app bar's state-list animator so its elevation is not changed by state.
            appbar.setStateListAnimator(null);
        }
        appbar.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            // An offset of 0 means fully expanded, and offsets grow negative as the bar scrolls
            // up. With a scroll range of 300, an offset of -300 gives COLLAPSED and -120 gives
            // INTERMEDIATE.
            if (verticalOffset == 0) {
                if (BaseHJCollapsingToolbarActivity.this.mCollapsingState != BaseHJCollapsingToolbarActivity.CollapsingState.EXPANDED) {
                    BaseHJCollapsingToolbarActivity.this.mCollapsingState = BaseHJCollapsingToolbarActivity.CollapsingState.EXPANDED;
                    onAppbarChange(BaseHJCollapsingToolbarActivity.this.mCollapsingState);
                }
            } else {
                int totalScroll = appBarLayout.getTotalScrollRange();
                if (Math.abs(verticalOffset) >= totalScroll) {
                    if (BaseHJCollapsingToolbarActivity.this.mCollapsingState != BaseHJCollapsingToolbarActivity.CollapsingState.COLLAPSED) {
                        BaseHJCollapsingToolbarActivity.this.mCollapsingState = BaseHJCollapsingToolbarActivity.CollapsingState.COLLAPSED;
                        onAppbarChange(BaseHJCollapsingToolbarActivity.this.mCollapsingState);
                    }
                } else {
                    if (BaseHJCollapsingToolbarActivity.this.mCollapsingState != BaseHJCollapsingToolbarActivity.CollapsingState.INTERMEDIATE) {
                        BaseHJCollapsingToolbarActivity.this.mCollapsingState = BaseHJCollapsingToolbarActivity.CollapsingState.INTERMEDIATE;
                        onAppbarChange(BaseHJCollapsingToolbarActivity.this.mCollapsingState);
                    }
                }
            }
        });
    }
}
