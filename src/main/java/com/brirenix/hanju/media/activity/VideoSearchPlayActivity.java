/*
 * Plays a video chosen from search results, which arrives as a serialized SearchVideoItem extra,
 * in a gesture video view over a black full-window layout. onCreate wraps the item in
 * SearchVideoData with a web player source, sets the shared VideoConfig, starts a VideoBridge with
 * no extra components and binds it to the activity lifecycle. createScreenShotData reports that
 * same bridge, so it relies on onCreate having run.
 */
package com.brirenix.hanju.media.activity;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.contribute.model.bean.SearchVideoItem;
import com.brirenix.hanju.media.VideoLifecycle;
import com.brirenix.hanju.media.implement.VideoViewFactory;
import com.brirenix.hanju.media.implement.search.SearchVideoData;
import com.brirenix.hanju.media.tools.ActivityWindowHelper;
import com.brirenix.hanju.module.screenshot.ScreenShotData;
import com.brirenix.hanju.module.screenshot.ScreenshotReporter;
import com.brirenix.hanju.tv_library.media.source.WebPlayerSource;
import com.brirenix.hanju.tv_library.webview.RalmezaWebView;
import com.brirenix.tv.bridge.VideoBridge;
import com.brirenix.tv.config.VideoConfig;
import com.brirenix.tv.view.GestureVideoView;
import com.bsy.hz.R;

public class VideoSearchPlayActivity extends BaseHJFragmentActivity {

    private GestureVideoView mVideoView;
    private VideoBridge<SearchVideoData> mBridge;

    @Override
    public ScreenShotData createScreenShotData() {
        ScreenShotData data = new ScreenShotData("play");
        ScreenshotReporter.report(mBridge, data);
        return data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Made transparent before super.onCreate, so the base class sees it during creation; the
        // orientation flag is left at its inherited value here.
        ActivityWindowHelper.setTransparentStatusBar(this);
        super.onCreate(savedInstanceState);

        FrameLayout layout = new FrameLayout(this);
        layout.setFitsSystemWindows(false);
        layout.setBackgroundColor(getResources().getColor(R.color.black));
        mVideoView = VideoViewFactory.createGestureVideoView(this);
        layout.addView(mVideoView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);

        // If the searchItem extra is missing this is null, and it is passed to SearchVideoData as
        // is.
        SearchVideoItem searchItem = (SearchVideoItem)getIntent().getSerializableExtra("searchItem");
        SearchVideoData videoData = new SearchVideoData(searchItem);
        WebPlayerSource source = new WebPlayerSource(new RalmezaWebView(this));
        videoData.setPlayerSource(source);

        // The shared config instance keeps this net monitor value for any later reader.
        VideoConfig config = VideoConfig.getInstance();
        config.putInt("config_net_monitor", 2);
        mBridge = new VideoBridge<SearchVideoData>(videoData, mVideoView, config);
        // The bridge starts with no components added, and it is tied to the activity lifecycle
        // only after starting.
        mBridge.start();
        VideoLifecycle.bind(mBridge, this);
    }
}
