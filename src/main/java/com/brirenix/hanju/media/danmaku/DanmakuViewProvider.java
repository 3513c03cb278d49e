/*
 * Tracks danmaku views for one activity in a map keyed by view id. bindDanmakuView registers
 * either the view already in the activity's layout under that id or a supplied view, which is
 * given the id. attachDanmakuView then moves a registered view into any container, filling it.
 * Suspend and resume forward to the view's playback using its hidden-side flag. When the activity
 * is destroyed, every view still in the map is released.
 */
package com.brirenix.hanju.media.danmaku;

import android.util.SparseArray;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.brirenix.hanju.media.danmaku.view.HJDanmakuView;

public class DanmakuViewProvider {

    private FragmentActivity activity;
    /**
     * Entries are only added or replaced, never removed.
     */
    private SparseArray<HJDanmakuView> danmakuViews = new SparseArray<>();

    public DanmakuViewProvider(FragmentActivity activity) {
        this.activity = activity;
        this.activity.getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            void releaseDanmakuView() {
                for (int i = 0; i < danmakuViews.size(); i++) {
                    danmakuViews.valueAt(i).release();
                }
            }
        });
    }

    public void suspendDanmakuView(@IdRes int id) {
        HJDanmakuView danmakuView = findDanmakuView(id);
        if (danmakuView != null) {
            // Passing false clears only the hidden-side flag, so the view stays paused until
            // resumeDanmakuView sets it again.
            danmakuView.suspendPlayback(false);
        }
    }

    public void resumeDanmakuView(@IdRes int id) {
        HJDanmakuView danmakuView = findDanmakuView(id);
        if (danmakuView != null) {
            danmakuView.resumePlayback(false);
        }
    }

    public void bindDanmakuView(@IdRes int id, @Nullable HJDanmakuView newDanmakuView) {
        // A view found in the layout wins, and newDanmakuView is then ignored; a view of another
        // type under this id makes the cast throw ClassCastException.
        HJDanmakuView danmakuView = (HJDanmakuView)activity.findViewById(id);
        if (danmakuView != null) {
            danmakuViews.put(id, danmakuView);
        } else {
            // If neither view exists, nothing is registered and any earlier entry for this id
            // stays.
            if (newDanmakuView != null) {
                // The id is set so that, once this view sits in the layout, a later bind with the
                // same id finds it there.
                newDanmakuView.setId(id);
                danmakuViews.put(id, newDanmakuView);
            }
        }
    }

    public void attachDanmakuView(@IdRes int oldId, ViewGroup root) {
        HJDanmakuView danmakuView = danmakuViews.get(oldId);
        if (danmakuView != null) {
            ViewParent viewParent = danmakuView.getParent();
            // A view can have only one parent, so it is detached first; addView would throw
            // otherwise.
            if (viewParent != null && viewParent instanceof ViewGroup) {
                ((ViewGroup)viewParent).removeView(danmakuView);
            }
            // A null root only detaches the view.
            if (root != null) {
                root.addView(danmakuView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    public HJDanmakuView findDanmakuView(@IdRes int id) {
        return danmakuViews.get(id);
    }
}
