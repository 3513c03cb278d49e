/*
 * Base fragment for a video player that keeps a play style (0 tiny, 1 full screen, 2 top) and
 * turns it into subclass hooks and OnTinyListener requests. onActivityCreated reads the style from
 * the arguments and passes it to updateStyle, which runs onTinyPlay, onFullScreenPlay or onTopPlay
 * only once the fragment's view exists. Back presses, multi-window configuration changes and
 * switchWindowInMultiMode read mCurrentStyle to decide which listener request to make. Most hooks
 * are empty here for subclasses to fill in. The lifecycle overrides at the end call super and then
 * report to the Sensors analytics helper.
 */
package com.brirenix.hanju.tv_library.media.tracker;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brirenix.hanju.tv_library.common.MultiWindowUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class VideoTinyFragment extends Fragment{

    // play style: 0 tiny, 1 full screen, 2 top
    protected int mCurrentStyle;
    // 记录当前屏幕方向
    protected int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    // pad上全屏需不需要点击画面播放
    protected boolean mPadScreenHorizontalClickPlay = false;

    /**
     * Set only in onActivityCreated, and true only when the argument style is 0.
     */
    public boolean mSupportTinyPlay = false;

    protected boolean mBindOrientationAndPlayStyle = true;
    protected OnTinyListener mTinyListener;

    public interface OnTinyListener {
        void onTinyRelease();
        void onFullScreenRequest();
        void onOrientationRequest(boolean landscape);
        void onTopRequest();
        /** The device turned (not at the player's request); isPortrait is the new orientation. */
        default void onOrientationChanged(boolean isPortrait) {
        }
    }

    public void setTinyListener(OnTinyListener listener){
        mTinyListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once from the current configuration; no code in this class assigns it again.
        mOrientation = getContext().getResources().getConfiguration().orientation;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments bundle must be present. Missing keys fall back to no click-to-play and
        // style 2.
        Bundle bundle = getArguments() ;
        mPadScreenHorizontalClickPlay = bundle.getBoolean("pad_screen_horizontal_click_play", false);
        int style = bundle.getInt("video_play_mode", 2);
        mSupportTinyPlay = style == 0;
        updateStyle(style);
    }

    public void updateStyle(int style){
        // Without a view the call returns before storing, so mCurrentStyle keeps its old value. A
        // style outside 0 to 2 is stored, but no hook runs.
        if(getView() == null){
            return;
        }
        mCurrentStyle = style;
        if(style == 0){
            onTinyPlay();
        }else if(style == 1){
            onFullScreenPlay();
        }else if(style == 2){
            onTopPlay();
        }
    }

    protected void onTinyPlay(){}

    protected void onFullScreenPlay(){}

    protected void onTopPlay(){}

    protected void switchOrientation(){}

    public boolean unbindWhenStyleIsTiny(){return false;}

    public void revertPlayMode(boolean isFlexPlay) {
        // Flex play passes through only in full screen; for example revertPlayMode(true) with
        // mCurrentStyle 2 calls onFlexPlay(false).
        isFlexPlay = isFlexPlay && mCurrentStyle == 1;
        onFlexPlay(isFlexPlay);
    }

    protected void onFlexPlay(boolean isFlexPlay){}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In multi-window, a switch to portrait while in full screen asks the listener for
        // landscape. This path requires mTinyListener to be set.
        if(MultiWindowUtil.isInMultiWindow(getActivity()) && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
                && mCurrentStyle == 1){
            mTinyListener.onOrientationRequest(true);
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        if(!isInMultiWindowMode && getActivity() != null){
            // Leaving multi-window pins the activity back to portrait.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Returns true when the press was used. Full screen and top consume it, while tiny or any
     * other style returns false so the host handles back.
     */
    public boolean handleBackPressed(){
        boolean back = false;
        switch (mCurrentStyle){
            case 1:
                // In multi-window, full screen asks the listener to act; otherwise the subclass's
                // switchOrientation handles it.
                if(MultiWindowUtil.isInMultiWindow(getActivity())){
                    if (mTinyListener != null){
                        mTinyListener.onFullScreenRequest();
                    }
                } else {
                    switchOrientation();
                }
                back = true;
                break;
            case 2:
                if (mTinyListener != null){
                    mTinyListener.onTopRequest();
                }
                back = true;
                break;
        }
        return back;
    }

    public boolean isTiny(){
        return mCurrentStyle == 0;
    }

    public boolean isFullScreen(){
        return mCurrentStyle == 1;
    }

    public boolean isTop(){
        return mCurrentStyle == 2;
    }

    protected void switchWindowInMultiMode() {
        if(mTinyListener != null){
            // Tiny and top request portrait; every other style, including full screen, requests
            // landscape.
            if(mCurrentStyle == 0 || mCurrentStyle == 2){
                mTinyListener.onOrientationRequest(false);
            }else {
                mTinyListener.onOrientationRequest(true);
            }

        }
    }

    public void releaseTinyPlay(){
        if(mTinyListener != null){
            mTinyListener.onTinyRelease();
        }
    }

    public void handleVolumeKeyUp(){}

    public boolean handleVolumeKeyDown(int keyCode) { return false;}

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each tracked override calls super first and then reports the same event to
        // SensorsDataAutoTrackHelper.
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }
}
