package com.brirenix.hanju.media.danmaku;

import android.app.Activity;
import android.view.View;

import com.brirenix.hanju.media.danmaku.view.HJDanmakuView;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;

/**
 * The danmaku view over the vertical full-screen player in its top style: a band of maxLines
 * rows, which the page may show or hide on its own (visible) while the user's switch stays.
 */
public class SubDanmakuConsole4 extends DanmakuController {

    private final int mMaxLines;
    private boolean mVisible = true;

    public SubDanmakuConsole4(Activity activity, DanmakuContext danmakuContext, int maxLines) {
        super(activity, danmakuContext);
        mMaxLines = maxLines;
    }

    /** Binds the view and limits it to maxLines rows of danmaku from its top. */
    public void bind(HJDanmakuView view, boolean enabled) {
        bindView(view, enabled);
        if (view == null) {
            return;
        }
        // Runs after bindView returns, on the view's thread. Rows are 30dp, so 3 lines at density
        // 2 give 180px.
        view.post(() -> {
            int rowHeight = Math.round(view.getResources().getDisplayMetrics().density * 30);
            view.getLayoutParams().height = rowHeight * mMaxLines;
            view.requestLayout();
        });
        setEnabled(enabled);
    }

    public boolean getVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
        if (danmakuView != null) {
            // Shown only while both the page's visibility and the user's switch are on; GONE frees
            // the band's space.
            danmakuView.setVisibility(visible && enabled ? View.VISIBLE : View.GONE);
        }
    }
}
