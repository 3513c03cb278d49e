/*
 * Shows a short video with a player fragment above a detail fragment, inside a layout whose base
 * top height is the 16:9 height of the screen's short side. onCreate takes fragment arguments from
 * the intent extras. For a deep link with the app's scheme, it instead builds them from the gvid
 * and fr query parameters. It then wires the danmaku views, the two fragments and a VideoFixer2
 * that places them and switches between portrait and landscape layout. Back presses go first to
 * the detail fragments, then to the fixer. Stay time is reported from onPause only when the abTest
 * extra is true.
 */
package com.brirenix.hanju.media.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.brirenix.hanju.common.ActivityStateHelper;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.common.ColorUtils2;
import com.brirenix.hanju.common.DisplayUtils;
import com.brirenix.hanju.common.SeriesDetailLauncher;
import com.brirenix.hanju.common.WindowUtils;
import com.brirenix.hanju.media.danmaku.DanmakuViewProvider;
import com.brirenix.hanju.media.danmaku.view.HJDanmakuView;
import com.brirenix.hanju.media.fragment.ShortVideoPlayFragment;
import com.brirenix.hanju.module.screenshot.ScreenShotData;
import com.brirenix.hanju.tools.link.DeepLinkConfig;
import com.brirenix.hanju.tv_library.common.MultiWindowUtil;
import com.brirenix.hanju.tv_library.media.tracker.VideoFixer2;
import com.brirenix.hanju.ui.fragments.ShortVideoDetailFragment;
import com.brirenix.hanju.ui.view.ChangeTopSizeLayout;
import com.brirenix.hanju.youngmode.manager.YoungModeManager;
import com.ralmeza.common.base.stat.EventTracker;
import com.ralmeza.common.share.ShareHelper;
import com.bsy.hz.R;

import java.util.HashMap;
import java.util.Map;

public class VideoShortTopPlayActivity extends BaseHJFragmentActivity{

    private ShortVideoPlayFragment mPlayFragment;
    private ShortVideoDetailFragment mDetailFragment;
    private ShortVideoDetailFragment mPostFragment;

    private ChangeTopSizeLayout mParentLayout;

    private VideoFixer2 mVideoFixer;
    private FrameLayout mVideoPlayLayout;
    private FrameLayout mVideoDetailLayout;
    private FrameLayout mNewCommentLayout;
    private int mDeviceState = 0;
    /**
     * The last orientation seen. onConfigurationChanged compares against it to tell a rotation
     * apart from other changes.
     */
    private int mOrientation;
    /**
     * The screen width at the last non-rotation change. A different width with the same
     * orientation triggers a new layout.
     */
    private int mScreenWidth;
    private final boolean mNeedAdaptHuaWeiFold =  false;
    private long mStartTime;
    private boolean mAbTest;
    private String mOrigin;

    @Override
    public ScreenShotData createScreenShotData() {
        ScreenShotData data = new ScreenShotData("play");
        // The play fragment adds its details to the screenshot data only once it exists.
        if(mPlayFragment !=null){
            mPlayFragment.adjustScreenShotData(data);
        }
        return data;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareHelper.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Each detail fragment may consume the back press first; the activity closes only when
        // none does and the fixer also declines.
        if(mDetailFragment != null && mDetailFragment.handleBackPressed()){
            return;
        }

        if(mPostFragment != null && mPostFragment.handleBackPressed()){
            return;
        }

        if (!mVideoFixer.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A rotation only records the new orientation and returns, leaving mScreenWidth as it was.
        if (newConfig.orientation != mOrientation) {
            mOrientation = newConfig.orientation;
            return;
        }
        if (DisplayUtils.getScreenWidth(this) != mScreenWidth) {
            // Layout is redone only when the width changed while the orientation stayed the same;
            // portrait layout follows the current orientation.
            mVideoFixer.setPortraitLayout(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
        }
        // Updated after every change that is not a rotation, so the next width comparison uses
        // this value.
        mScreenWidth = DisplayUtils.getScreenWidth(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is set, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        WindowUtils.setStatusBarColor(getWindow(), ColorUtils2.getColor(R.color.nav_color_000000_dark_39393c));
        setContentView(R.layout.activity_video_short_top_play);
        // Baselines that onConfigurationChanged compares against later.
        mOrientation = getResources().getConfiguration().orientation;
        mScreenWidth = DisplayUtils.getScreenWidth(this);

        Bundle extras = getIntent().getExtras();

        Uri uri  =  getIntent().getData();
        // Only links whose scheme matches the configured deep-link scheme replace the extras. The
        // new bundle drops every original intent extra.
        if(uri !=null && DeepLinkConfig.scheme.getScheme().equals(uri.getScheme())){
            extras = new Bundle();
            String videoId = uri.getQueryParameter("gvid");
            // gvid and the share origin are added only when gvid is present; otherwise the empty
            // bundle still replaces the extras.
            if(!TextUtils.isEmpty(videoId)){
                extras.putString("gvid", videoId);
                extras.putString("from", "share");
            }
            String appOpenType = uri.getQueryParameter("fr");
            // The deep-link open is tracked only when the fr parameter is non-empty.
            if(!TextUtils.isEmpty(appOpenType)){
                Map<String, String> eventMap = new HashMap<String, String>();
                eventMap.put("fr", appOpenType);
                eventMap.put("url", "openVideo");
                EventTracker.track(this, "app_open_by_deeplink", eventMap);
            }
            // In young mode, a matching deep link opens young mode and finishes here before any
            // view or fragment is set up.
            if(YoungModeManager.isYoungMode()){
                YoungModeManager.openYoungMode(this);
                finish();
                return;
            }
        }

        // With null extras, abTest stays false and mOrigin stays null.
        if(extras !=null){
            mAbTest = extras.getBoolean("abTest", false);
            mOrigin = extras.getString("from");
        }
        // Must run before the fragments are built, because mParentLayout is handed to the play
        // fragment and given the detail fragment as listener.
        initViews();

        // The provider maps ids to danmaku views: a new full-screen view under danmaku_view_id and
        // the layout's floating view under float_danmaku_view_id, each tagged with its own data
        // source name.
        DanmakuViewProvider danmakuViewProvider = new DanmakuViewProvider(this);
        HJDanmakuView danmakuView = new HJDanmakuView(this);
        danmakuView.setDataSource("full_screen");
        danmakuViewProvider.bindDanmakuView(R.id.danmaku_view_id, danmakuView);

        HJDanmakuView floatDanmakuView = (HJDanmakuView) findViewById(R.id.float_danmaku_view_id);
        floatDanmakuView.setDataSource("float");
        danmakuViewProvider.bindDanmakuView(R.id.float_danmaku_view_id, floatDanmakuView);

        mPlayFragment = new ShortVideoPlayFragment();
        // Both fragments are given this same extras bundle, and the pad click flag below is put
        // into it after these calls.
        mPlayFragment.setArguments(extras);
        mPlayFragment.setDanmakuViewProvider(danmakuViewProvider);
        mPlayFragment.setChangeTopSizeLayout(mParentLayout);

        mDetailFragment =  new ShortVideoDetailFragment();
        mDetailFragment.setArguments(extras);
        // The detail fragment drives the play fragment through this listener, and top size changes
        // in the parent layout go to the detail fragment.
        mDetailFragment.setPlayListener(mPlayFragment);

        mParentLayout.setChangeTopSizeListener(mDetailFragment);

        mVideoFixer = new VideoFixer2(this);
        boolean isPad = DisplayUtils.isPad(this);
        int defaultOrientation;
        // A pad outside multi-window gets 1 and every other case gets 2; the value goes straight
        // to attachFragments.
        if (isPad && !MultiWindowUtil.isInMultiWindow(this)) {
            defaultOrientation = 1;
        } else {
            defaultOrientation = 2;
        }
        // The click-play flag is added only for a foreground pad that is not in multi-window and
        // has extras.
        if (ActivityStateHelper.isForeground(this) && isPad && extras != null
                && !MultiWindowUtil.isInMultiWindow(this)) {
            // 触发点击入口
            extras.putBoolean("pad_screen_horizontal_click_play", true);
        }
        mVideoFixer.attachFragments(R.id.short_video_container, mPlayFragment,
                R.id.short_video_detail_container, mDetailFragment, defaultOrientation);
        // The starting layout depends only on device type: pads start non-portrait and phones
        // portrait, whatever the current orientation.
        if (isPad) {
            mVideoFixer.setPortraitLayout(false);
        } else {
            mVideoFixer.setPortraitLayout(true);
        }
    }

    /**
     * Three cases: spread and portrait gives a play and detail column beside a visible comment
     * column; portrait alone gives full-size detail with comments hidden; anything else sets
     * non-portrait layout with comments hidden.
     */
    private void changeToHuaWeiSpreadState(boolean spreadState,boolean protrait){
        if(spreadState && protrait){
            ViewGroup.LayoutParams playParams = mVideoPlayLayout.getLayoutParams();
            // The play area takes 3/5 of the screen width at 16:9. For example, an 1800 px width
            // gives 1080 px wide and 1080*9/16 = 607.5, truncated to 607 px high.
            playParams.width = (int)(DisplayUtils.getScreenWidth(this)*3.0F/5.0F);
            playParams.height = (int)(DisplayUtils.getScreenWidth(this)*3.0F/5.0F*9.0F/16.0F);
            mVideoPlayLayout.setLayoutParams(playParams);

            ViewGroup.LayoutParams detailParams = mVideoDetailLayout.getLayoutParams();
            detailParams.width = playParams.width;
            detailParams.height =  ViewGroup.LayoutParams.MATCH_PARENT;
            mVideoDetailLayout.setLayoutParams(detailParams);

            ViewGroup.LayoutParams commentLayoutParams = mNewCommentLayout.getLayoutParams();
            // The comment column gets the remaining width, 1800 - 1080 = 720 px in that example.
            commentLayoutParams.width = DisplayUtils.getScreenWidth(this)-playParams.width;
            commentLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mNewCommentLayout.setLayoutParams(commentLayoutParams);
            mNewCommentLayout.setVisibility(View.VISIBLE);
        }else if(protrait){
            mVideoFixer.setPortraitLayout(true);
            ViewGroup.LayoutParams detailParams = mVideoDetailLayout.getLayoutParams();
            detailParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            detailParams.height =  ViewGroup.LayoutParams.MATCH_PARENT;
            mVideoDetailLayout.setLayoutParams(detailParams);

            mNewCommentLayout.setVisibility(View.GONE);
        }else {
            mVideoFixer.setPortraitLayout(false);
            mNewCommentLayout.setVisibility(View.GONE);
        }
    }

    private void initViews(){
        mParentLayout = (ChangeTopSizeLayout) findViewById(R.id.activity_short_video_top);
        // The base height is computed before any fragment exists, so the layout has it from the
        // first pass.
        mParentLayout.setBaseHeight(getVideoHeight());
        DisplayUtils.adjustTopInset(findViewById(R.id.short_video_container), this);

        mVideoPlayLayout = (FrameLayout)findViewById(R.id.short_video_container);
        mVideoDetailLayout = (FrameLayout)findViewById(R.id.short_video_detail_container);
        mNewCommentLayout = (FrameLayout)findViewById(R.id.new_comment_container);
    }

    private int getVideoHeight(){
        DisplayMetrics dm = DisplayUtils.getDisplayMetrics(this);
        // Uses the shorter side so the result does not change with orientation. For example, 1080
        // x 2340 gives 1080*9/16 = 607.5, truncated to 607.
        float deviceWidth = Math.min(dm.heightPixels, dm.widthPixels);
        return (int)(deviceWidth *9.0F/16.0F);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reset on every pause, whether or not abTest is set.
        SeriesDetailLauncher.reset();
        if (mAbTest){
            // In seconds. Values below zero or of a full day (86400 s) or more are dropped, such
            // as after a system clock change.
            long during = (System.currentTimeMillis() - mStartTime)/1000;
            if(during >= 0 && during < 24*60*60){
                EventTracker.trackValue(this, "short_video_stay_time_f0", during);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mStartTime = System.currentTimeMillis();
        if (mAbTest){
            // Started only for abTest visits, with 1 and the origin taken from the from extra.
            SeriesDetailLauncher.start(1,mOrigin);
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
    }

}
