/*
 * Extends the gesture video view with a "mosaic" overlay, found by name in the inherited
 * viewsByName map. The overlay is hidden along with the other overlays and shown again when the
 * hidden state is set. On every video resize, the base class runs first; then the video's aspect
 * ratio is fitted into the current layout parameters, and the overlay's margin and size are scaled
 * from that fitted area.
 */
package com.brirenix.hanju.media.implement.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brirenix.tv.view.GestureVideoView;

public class LiveVideoView extends GestureVideoView {
    public LiveVideoView(Context context) {
        super(context);
    }

    public LiveVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void hideAllOverlays() {
        super.hideAllOverlays();
        // Seeking is turned off each time the overlays are hidden.
        seekEnabled = false;
        if (viewsByName.get("mosaic") != null) {
            viewsByName.get("mosaic").setVisibility(View.GONE);
        }
    }

    @Override
    public void setStateHidden(boolean singleLine) {
        super.setStateHidden(singleLine);
        if (viewsByName.get("mosaic") != null) {
            viewsByName.get("mosaic").setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void resizeVideo(int videoWidth, int videoHeight, boolean forceUpdate) {
        super.resizeVideo(videoWidth, videoHeight, forceUpdate);
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();

        int sWidth = 0;
        int sHeight = 0;

        int layoutHeight = layoutParams.height;
        int layoutWidth = layoutParams.width;

        // Fit the video's aspect ratio inside the current layout bounds
        if (layoutHeight * videoWidth < layoutWidth * videoHeight) {
            // The layout is relatively wider than the video, so the height is kept: a 1920x800
            // layout with 1280x720 video gives 1280*800/720 = 1422 by 800.
            sWidth = videoWidth * layoutHeight / videoHeight;
            sHeight = layoutHeight;
        } else {
            sHeight = videoHeight * layoutWidth / videoWidth;
            sWidth = layoutWidth;
        }

        // Mosaic position and size are scaled from a 1280x720 reference frame
        int margin = 24 * sHeight / 720;
        int mosaicSize = 200 * sWidth / 1280;

        View mosaicView = viewsByName.get("mosaic");
        if (mosaicView != null) {
            FrameLayout.LayoutParams newLp = (FrameLayout.LayoutParams)mosaicView.getLayoutParams();
            newLp.leftMargin = margin;
            newLp.topMargin = margin;
            newLp.width = mosaicSize;
            // The height is a quarter of the width, so 300 wide gives 75 high.
            newLp.height = mosaicSize / 4;
            mosaicView.setLayoutParams(newLp);
        }
    }
}
