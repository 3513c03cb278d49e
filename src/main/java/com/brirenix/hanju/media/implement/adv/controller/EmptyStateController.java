/*
 * State controller that shows no content: its state and init callbacks do nothing, and its only
 * setup is a background color.
 */
package com.brirenix.hanju.media.implement.adv.controller;

import android.content.Context;
import android.util.AttributeSet;

import com.brirenix.tv.controller.AbsStateController;
import com.brirenix.tv.info.VideoInfo;

public class EmptyStateController extends AbsStateController {
    public EmptyStateController(Context context) {
        super(context);
    }

    public EmptyStateController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyStateController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        // 0xffffff has a zero alpha byte, so the background is white at full transparency and
        // whatever lies behind shows through.
        this.setBackgroundColor(0xffffff);
    }

    @Override
    protected void onStateChanged(int state, boolean switchStatus) {

    }

    @Override
    public void init(VideoInfo playList) {

    }

}
