/*
 * Base for bottom toolbar controllers: the playback setters and the size and visibility hooks are
 * empty defaults for subclasses to override. bindSeekBar wires a subclass's SeekBar so that touch
 * start, user drags and touch stop each send an event to mCallback carrying the position as a
 * percentage of the bar's maximum.
 */
package com.brirenix.tv.controller;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.brirenix.tv.controller.base.BaseController;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Action:底部工具栏接口类
 */
public abstract class AbsBottomController extends BaseController {

	public AbsBottomController(Context context) {
		super(context);
	}

	public AbsBottomController(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AbsBottomController(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setVideoLength(long length) {}
	public void setCurrentProgress(long time) {}
	public void setProgress(float progress) {}
	public void setSecondProgress(int progress) {}
	public void setSpeedPlayText(String text) {}
	public void onSizeChanged(int w, int h) {}
	public void onVisibilityChanged(boolean isVisible) {}
	
	protected void bindSeekBar(SeekBar seekBar) {
		// setSplitTrack only exists from API 21, so older devices skip it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			seekBar.setSplitTrack(false);
		}
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onStopTrackingTouch(SeekBar seekBar) {
				int max = seekBar.getMax();
				// Requiring a positive max avoids dividing by zero. Example: progress 30 on a max
				// of 120 sends 25.0.
				if (mCallback != null && max > 0) {
					Bundle info = new Bundle();
					info.putFloat("progress", seekBar.getProgress() * 100.0F / max);
					// 3: seek stopped
					mCallback.onEvent(3, info);
				}
				// Tracking runs on every touch stop, even when no event was sent.
				SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				int max = seekBar.getMax();
				if (mCallback != null && max > 0) {
					Bundle info = new Bundle();
					info.putFloat("progress", seekBar.getProgress() * 100.0F / max);
					// 2: seek started
					mCallback.onEvent(2, info);
				}
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				int max = seekBar.getMax();
				// fromUser filters out progress set by code during playback, so only user drags
				// report seeking.
				if (mCallback != null && fromUser && max > 0) {
					Bundle info = new Bundle();
					info.putFloat("progress", progress * 100.0F / max);
					// 1: seeking in progress
					mCallback.onEvent(1, info);
				}
			}
		});
	}

	@Override
	protected int configInfoFlag() {
		// Reports 2 to BaseController, unlike the 1 returned by the top, lock and state
		// controllers.
		return 2;
	}

	public void hideInDLNA(boolean flag) {
	}
	
}
