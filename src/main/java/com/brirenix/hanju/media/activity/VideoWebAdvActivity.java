/*
 * Shows a full-screen player for a web video source, with optional ads played before the main
 * content. In landscape it stacks the main video view and an ad view in one frame, builds a
 * session from the intent extras and starts a VideoBridge with danmaku and dialog support, but
 * defers the main playback. If the result carries ads, an AdvVideoBridge plays them over the main
 * view and, once finished, hides itself and starts the main playback; with no ads the main
 * playback starts at once. In portrait only a black layout is shown.
 */
package com.brirenix.hanju.media.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.app.ComponentActivity;

import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.common.DisplayUtils;
import com.brirenix.hanju.media.VideoLifecycle;
import com.brirenix.hanju.media.danmaku.DanmakuFactory;
import com.brirenix.hanju.media.danmaku.DanmakuController;
import com.brirenix.hanju.media.danmaku.view.HJDanmakuView;
import com.brirenix.hanju.media.implement.KVideoView;
import com.brirenix.hanju.media.implement.VideoViewFactory;
import com.brirenix.hanju.media.implement.adv.AdvVideoBridge;
import com.brirenix.hanju.media.implement.adv.AdvVideoView;
import com.brirenix.hanju.media.implement.adv.AdvPlaylist;
import com.brirenix.hanju.media.implement.adv.VideoEventListener;
import com.brirenix.tv.bridge.VideoBridge;
import com.brirenix.hanju.media.implement.adv.VideoSession;
import com.brirenix.hanju.media.implement.adv.AdvEventListener;
import com.brirenix.hanju.media.tools.ActivityWindowHelper;
import com.brirenix.hanju.model.bean.webvideo.WebAdInfo;
import com.brirenix.hanju.model.bean.webvideo.WebVideoSourceResult;
import com.brirenix.hanju.tv_library.media.source.WebPlayerSource;
import com.brirenix.hanju.tv_library.webview.RalmezaWebView;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.tv.config.VideoConfig;
import com.ralmeza.common.share.ShareHelper;
import com.bsy.hz.R;

import java.util.List;

public class VideoWebAdvActivity extends BaseHJFragmentActivity {

    private KVideoView mVideoView;
    private VideoBridge mVideoBridge;
    private AdvVideoView mAdvVideoView;
    private AdvVideoBridge mAdvBridge;
    private String mSid;


    /**
     * Passes activity results on to ShareHelper so that share flows started from this screen get
     * their callbacks.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareHelper.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityWindowHelper.setTransparentStatusBar(this);

        // The window feature and fullscreen flags must be set before any content view is attached;
        // requesting a feature after that throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        int orientation = getResources().getConfiguration().orientation;
        // Portrait shows only a black layout and returns, so none of the players, bridges or
        // fields below are created in that case.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.activity_video_full_black);
            return;
        }

        FrameLayout rootFrame = new FrameLayout(this);
        rootFrame.setFitsSystemWindows(true);
        mVideoView = VideoViewFactory.createVideoView((ComponentActivity) this);
        // Both players fill the frame.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        rootFrame.addView(mVideoView, layoutParams);
        // Added after the main view, so in the FrameLayout it is drawn on top; setting it to GONE
        // later uncovers the main player underneath.
        mAdvVideoView = VideoViewFactory.createAdvVideoView(this);
        FrameLayout.LayoutParams advLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        rootFrame.addView(mAdvVideoView, advLayout);
        setContentView(rootFrame);

        Intent intent = getIntent();
        mSid = intent.getStringExtra("sid");
        // Falls back to episode 1 when the extra is missing.
        int index = intent.getIntExtra("seriesNo", 1);
        // This result supplies the source URL and headers for the session and the ad list checked
        // further down.
        WebVideoSourceResult result = (WebVideoSourceResult) intent.getSerializableExtra("result");

        VideoSession session = new VideoSession(mSid, index, result.getSource(), result.getHeaders());
        // 先解析播放源
        RalmezaWebView webView = new RalmezaWebView(this);
        // The session resolves its play source through a WebPlayerSource wrapping a newly created
        // web view.
        session.setPlayerSource(new WebPlayerSource(webView));
        VideoConfig config = VideoConfig.getInstance();
        // Set on the config before it is passed to the bridge below.
        config.putBoolean("config_pause_on_resume", true);
        mVideoBridge = new VideoBridge(session, mVideoView, config);
        VideoEventListener eventListener = new VideoEventListener(session);
        mVideoBridge.setEventListener(eventListener);
        HJDanmakuView danmakuView = new HJDanmakuView(this);
        DanmakuController danmakuController = DanmakuFactory.create(danmakuView, this,
                mVideoView.getDanmakuContainer(), R.id.danmaku_view_id);
        mVideoBridge.addDanmakuController(danmakuController);
        DialogFragmentCenter dialogFragmentCenter = new DialogFragmentCenter(this);
        mVideoBridge.addComponent(dialogFragmentCenter);
        // start() readies the main bridge, while startPlayback() is called separately, either
        // right away or only after the ads end.
        mVideoBridge.start();
        VideoLifecycle.bind(mVideoBridge, this);

        // 再播放广告
        // 没有广告，直接播放主内容
        if (result.getAds() == null || result.getAds().size() <= 0) {
            mAdvVideoView.setVisibility(View.GONE);
            mVideoBridge.startPlayback();
        } else {
            // The ad view is bound to this activity before its own bridge and playlist are
            // created.
            DisplayUtils.bind(mAdvVideoView, this);
            List<WebAdInfo> webAdList = result.getAds();
            AdvPlaylist advPlaylist = new AdvPlaylist(webAdList);
            VideoConfig advConfig = VideoConfig.getInstance();
            mAdvBridge = new AdvVideoBridge(advPlaylist, mAdvVideoView, advConfig);
            AdvEventListener alistener = new AdvEventListener(advPlaylist);
            mAdvBridge.setEventListener(alistener);
            // When the ad playlist ends, the ad bridge is stopped and its view hidden before the
            // main playback starts, so the two players never play together.
            mAdvBridge.setOnFinished(() -> {
                if (mVideoBridge != null){
                    mAdvBridge.stop();
                    mAdvVideoView.setVisibility(View.GONE);
                    mVideoBridge.startPlayback();
                }
            });
            mAdvBridge.start();
            // Binding the ad bridge to the lifecycle as well lets both players follow the
            // activity's pause and resume.
            VideoLifecycle.bind(mAdvBridge, this);
        }
    }

}
