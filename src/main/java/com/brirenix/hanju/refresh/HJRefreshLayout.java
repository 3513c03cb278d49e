/*
 * Configures the library's classic pull-to-refresh frame with fixed timings and a
 * CustomPtrUiHandler as its header, and gives callers completion helpers that report success or
 * failure.
 */
package com.brirenix.hanju.refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.brirenix.hanju.common.ToastUtils2;
import com.bsy.hz.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * <p>刷新组件</p>
 */

public class HJRefreshLayout extends PtrClassicFrameLayout {

    protected CustomPtrUiHandler headerUi;

    public HJRefreshLayout(Context context) {
        super(context);
        initPtrLayout();
    }

    public HJRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPtrLayout();
    }

    /**
     * Same as completeRefresh, but also shows a retry toast when success is false.
     */
    public void completeRefreshWithToast(boolean success) {
        headerUi.setResult(success);
        refreshComplete();
        if (!success) {
            ToastUtils2.show(R.string.try_again);
        }
    }

    public void completeRefresh(boolean success) {
        headerUi.setResult(success);
        refreshComplete();
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            autoRefresh();
        } else {
            refreshComplete();
        }
    }

    public HJRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPtrLayout();
    }
    
    private void initPtrLayout() {
        setDurationToClose(1000);
        setKeepHeaderWhenRefresh(true);
        setPullToRefresh(false);
        // Refresh fires on release after pulling 1.2 times the header height; with a resistance of
        // 2.5 the header moves about one pixel per 2.5 pixels of finger travel.
        setRatioOfHeaderHeightToRefresh(1.2f);
        setResistance(2.5f);
        setDurationToCloseHeader(150);

        headerUi = new CustomPtrUiHandler(getContext());
        // Registered as both header view and UI handler, so it is displayed and also receives the
        // position and refresh callbacks.
        setHeaderView(headerUi);
        addPtrUIHandler(headerUi);
    }
}
