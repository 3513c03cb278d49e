/*
 * Base for a lock overlay controller: subclasses must implement setLockState to reflect locked or
 * unlocked, while size changes and DLNA hiding are empty hooks and configInfoFlag reports 1 to
 * BaseController.
 */
package com.brirenix.tv.controller;

import android.content.Context;
import android.util.AttributeSet;

import com.brirenix.tv.controller.base.BaseController;

/**
 * 空屏幕，防误触锁
 */
public abstract class AbsLockController extends BaseController {

    public AbsLockController(Context context) {
        super(context);
    }

    public AbsLockController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsLockController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    abstract public void setLockState(boolean locked);

    public void onSizeChanged(int lastWidth, int lastHeight) {}

    @Override
	protected int configInfoFlag() {
		return 1;
	}
    
	public void hideInDLNA(boolean flag) {
	}
}
