/*
 * Gives each of the five PtrUIHandler callbacks an empty body. Because the class is abstract, it
 * is only used through a subclass, which overrides just the stages it reacts to.
 */
package com.brirenix.hanju.refresh;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * A PtrUIHandler whose callbacks do nothing, so a page overrides only those it needs.
 */
public abstract class RefreshUIHandler implements PtrUIHandler {
    @Override
    public void onUIReset(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
    }

    /**
     * Receives the frame's status byte and indicator on each position change, and is left empty
     * like the other four.
     */
    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
    }
}
