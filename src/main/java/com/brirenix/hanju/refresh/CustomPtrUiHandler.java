/*
 * Serves as the pull-to-refresh header: it inflates a layout holding an HJRefreshHeaderView and
 * forwards the PtrFrameLayout lifecycle callbacks to it. Refresh begin starts the loading
 * animation and reset stops it. During finger drags the hint text switches between pull and
 * release as the header crosses the frame's refresh offset.
 */
package com.brirenix.hanju.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bsy.hz.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class CustomPtrUiHandler extends RelativeLayout implements PtrUIHandler {

    /**
     * Looked up from the inflated custom_header layout in initView; the callbacks dereference it,
     * so that layout must contain a view with id header_v.
     */
    private HJRefreshHeaderView headerView;

    public CustomPtrUiHandler(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public CustomPtrUiHandler(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomPtrUiHandler(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.custom_header, this);
        headerView = findViewById(R.id.header_v);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        headerView.startLoading();
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        headerView.stopLoading();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {

    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        final int mOffsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPosY();
        final int lastPos = ptrIndicator.getLastPosY();
        // The text is updated only while the finger is down and status equals 2; other moves,
        // including the spring-back after release, leave it unchanged.
        if (!isUnderTouch || status != 2) {
            return;
        }

        // Example with an offset of 120: moving from 125 to 115 drops back below the offset and
        // shows the pull hint, as does a downward move still short of it such as 40 to 50; moving
        // from 115 to 125 shows the release hint. A position exactly at 120 matches neither
        // branch.
        if (currentPos < mOffsetToRefresh && (lastPos >= mOffsetToRefresh || currentPos > lastPos)){
            headerView.setStateTV(false);
        } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
            headerView.setStateTV(true);
        }
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {

    }

    public void setResult(boolean success) {
    }

    public void setHeadTvStyle(boolean default_card_video_border) {
        headerView.setHeadTvStyle(default_card_video_border);
    }
}
