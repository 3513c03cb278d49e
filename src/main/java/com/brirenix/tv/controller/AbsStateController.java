/*
 * Keeps the player's state code for a state overlay and reports each change to subclasses through
 * onStateChanged, first hiding the old state, then showing the new one. It also tracks buffering
 * and completion, polls network speed every 500 ms between startSpeedUpdate and stopSpeedUpdate to
 * feed onSpeedText, and decides from the state whether touches are consumed. The text and view
 * setters are empty hooks.
 */
package com.brirenix.tv.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.brirenix.tv.R;
import com.brirenix.tv.controller.base.BaseController;

/**
 * Action:状态控制类
 */
abstract public class AbsStateController extends BaseController {
    /**
     * -1 is the reset value; isPlaying and isPlaybackActive test 1 and isIdle tests 0.
     */
    protected int mState = -1;
    private boolean mBuffering = false;
    private boolean mCompleted = false;
    private Handler mHandler = new Handler();
    private Runnable mSpeedUpdater = new Runnable() {

        @Override
        @SuppressLint("DefaultLocale")
        public void run() {
            // Without a video view or bridge the reading is skipped, but the next poll is still
            // scheduled.
            if (getOwnerControllerVideoView() != null && getOwnerControllerVideoView().getVideoBridge() != null) {
                long speed = getOwnerControllerVideoView().getVideoBridge().getNetworkSpeed();
                // below 500 KB/s the measured speed is shown, otherwise the loading text
                if (speed >= (1024 * 500) || speed == -1) {
                	onSpeedText(getResources().getString(R.string.loading));
                } else {
                	// Example: a speed of 307200 becomes "300.0kb/s", while -1 shows the loading
                	// text.
                	onSpeedText(String.format("%.1f", speed / 1024f) + "kb/s");
                }
            }
            mHandler.postDelayed(mSpeedUpdater, 500);
        }
    };

    @Override
	protected int configInfoFlag() {
		return 1;
	}

	public AbsStateController(Context context) {
        super(context);
    }

    public AbsStateController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsStateController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    abstract protected void onStateChanged(int state, boolean visible);

    public void onMessage(int what, String msg) {
    }

    public void onSpeedText(String speedText) {
    }

    public void onProgressText(String progressText, int playingNo) {        
	}    

    public void onVolumeText(boolean volumeOn, String volumeText) {
    }

    public void onSeekText(boolean forward, String seekText) {
    }

    public void setSliderViews(String timeText) {
    }

    public void setBrightViews(String brightText) {
    }
    
    public void setVideoLength(long length) {}

    public void setCenterPlay(boolean visiable) {
    }

    public boolean isCompleted() {
        return mCompleted;
    }

    public boolean isPlaying() {
        return mState == 1;
    }

    public boolean isIdle() {
    	return mState == 0;
    }

    public void resetState() {
        // Only states 2, 3 and 4 are reset; others are left as they are.
        if (mState == 4 || mState == 2 || mState == 3) {
            changeState(-1);
        }
    }

    public void resetStateIf(int state) {
        if (mState == state) {
            changeState(-1);
        }
    }

    public void startSpeedUpdate() {
        // Removing first keeps only one pending runnable, so repeated starts don't speed up
        // polling.
        mHandler.removeCallbacks(mSpeedUpdater);
        mHandler.post(mSpeedUpdater);
    }

    public void stopSpeedUpdate() {
        mHandler.removeCallbacks(mSpeedUpdater);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops polling on detach, since the runnable would otherwise keep reposting itself.
        mHandler.removeCallbacks(mSpeedUpdater);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	boolean handle = false;
		// Touches pass to super only when neither playing nor idle without buffering; state 6
		// consumes them, and state 1 or a non-buffering 0 returns false.
		if (mState != 1 && (mState != 0 || mBuffering)) {
			if (mState == 6) {
				handle = true;
			} else {
				handle = super.onTouchEvent(event);
			}
		}
		return handle;
    }
    
    public boolean isPlaybackActive() {
    	return mState == 1;
    }
    
    public boolean isBusy() {
    	return mState == 6 || mState == 1;
    }
    
    public void setBuffering(boolean isBuffering) {
    	// Only stored; it takes effect on the next changeState and in onTouchEvent.
    	this.mBuffering = isBuffering;
    }

    public void changeState(int state) {
        // No callbacks fire when the state is unchanged, but the checks below still run.
        if (state != mState) {
            onStateChanged(mState, false);
            mState = state;
            onStateChanged(mState, true);
        }
        // While buffering, a reset to -1 or a change to 7 moves on to state 0, and that recursion
        // stops at the state-0 branch. Example: changeState(-1) with buffering set leaves mState
        // at 0 and mCompleted false.
        if ((mState == -1 || mState == 7) && mBuffering) {
        	changeState(0);
        } else if (mState == 0) {
            mCompleted = false;
        } else if (mState == 6) {
            mCompleted = true;
        }
    }
}
