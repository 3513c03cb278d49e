/*
 * Panel shown during DLNA casting: initViews inflates the DLNA layout into this view and paints an
 * opaque black background, while init, every setter and both search methods are empty, so the
 * class only draws its layout.
 */
package com.brirenix.tv.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.brirenix.tv.R;
import com.brirenix.tv.controller.base.BaseController;
import com.brirenix.tv.info.VideoInfo;

import java.util.List;

public class DLNAController extends BaseController {
	
	public DLNAController(Context context) {
		super(context);
	}
	
	public DLNAController(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public DLNAController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.video_dlna_controller, this);
		// The FF alpha makes the black fully opaque, hiding whatever is drawn beneath.
		setBackgroundColor(0xFF000000);
	}

	@Override
	public void init(VideoInfo vi) {
	}

	public void setDeviceName(String name) {
	}
	
	public void setStateHint(String hint) {
	}
	
	public void setPieces(List<String> pieces) {
	}
	
	public void setCurrentIndex(int index) {
	}

	public void setDlnaConnected(boolean connect) {
	}

	public void startDlnaSearch() {
	}

	public void stopDlnaSearch() {
	}

	/** The panel is laid out for the top (portrait) player or full screen. */
	public void setPortrait(boolean portrait) {
	}
}
