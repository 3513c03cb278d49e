/*
 * Wraps ViewPager with a lock flag that, while set, makes touch dispatch, interception and
 * handling return false without reaching the pager, so users cannot swipe between pages. setLocked
 * and toggleLock change the flag at any time. Exceptions thrown by the pager's touch handling are
 * caught and reported as an unconsumed event. Page changes that pass a smoothScroll argument also
 * record the current time in timeStamp.
 */
package com.ralmeza.common.base.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class HackyViewPager extends ViewPager {

	private boolean isLocked;

	public HackyViewPager(Context context) {
		super(context);
		isLocked = false;
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		isLocked = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		try {
			if (!isLocked) {
				return super.dispatchTouchEvent(ev);
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}

	public boolean isLocked() {
		return isLocked;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = false;
		if (!isLocked) {
			try {
				result = super.onInterceptTouchEvent(ev);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			if (!isLocked) {
				return super.onTouchEvent(ev);
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item);
	}

	public void setLocked(boolean isLocked) {
		this.isLocked = isLocked;
	}

	public void toggleLock() {
		isLocked = !isLocked;
	}

	public long timeStamp;

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		timeStamp = System.currentTimeMillis();
		super.setCurrentItem(item, smoothScroll);
	}
}
