/*
 * Plays one serialized Works item in a gesture video view that a VideoBridge drives. onCreate
 * builds a black full-window FrameLayout that holds the view. It wraps the intent's works extra in
 * MvVideoData backed by a web player source, sets the shared VideoConfig, starts the bridge with
 * an MvVideoCallback component and binds it to the activity lifecycle. createScreenShotData also
 * reads the bridge field, so it depends on onCreate having assigned it.
 */
package com.brirenix.hanju.media.activity;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.media.VideoLifecycle;
import com.brirenix.hanju.media.implement.VideoViewFactory;
import com.brirenix.hanju.media.implement.mv.MvVideoCallback;
import com.brirenix.hanju.media.implement.mv.MvVideoData;
import com.brirenix.hanju.media.tools.ActivityWindowHelper;
import com.brirenix.hanju.model.net.bean.Works;
import com.brirenix.hanju.module.screenshot.ScreenShotData;
import com.brirenix.hanju.module.screenshot.ScreenshotReporter;
import com.brirenix.hanju.tv_library.media.source.WebPlayerSource;
import com.brirenix.hanju.tv_library.webview.RalmezaWebView;
import com.brirenix.tv.bridge.VideoBridge;
import com.brirenix.tv.config.VideoConfig;
import com.brirenix.tv.view.GestureVideoView;
import com.ralmeza.common.base.stat.EventTracker;
import com.bsy.hz.R;

public class VideoMVActivity extends BaseHJFragmentActivity {

    private GestureVideoView mVideoView;
    private VideoBridge<MvVideoData> mBridge;

    @Override
    public ScreenShotData createScreenShotData() {
        ScreenShotData data = new ScreenShotData("play");
        ScreenshotReporter.report(mBridge, data);
        return data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The transparent status bar and the orientation flag are set before super.onCreate, so
        // anything the base class does during creation already sees them.
        ActivityWindowHelper.setTransparentStatusBar(this);
        mIgnoreSetOrientation = true;
        super.onCreate(savedInstanceState);

        FrameLayout layout = new FrameLayout(this);
        layout.setFitsSystemWindows(false);
        layout.setBackgroundColor(getResources().getColor(R.color.black));
        mVideoView = VideoViewFactory.createGestureVideoView(this);
        layout.addView(mVideoView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);

        // If the works extra is missing this is null, and it is passed to MvVideoData as is.
        Works works = (Works)getIntent().getSerializableExtra("works");
        MvVideoData videoData = new MvVideoData(works);
        WebPlayerSource source = new WebPlayerSource(new RalmezaWebView(this));
        videoData.setPlayerSource(source);

        // VideoConfig is a single shared instance, so the net monitor value written here stays for
        // any later reader of that instance.
        VideoConfig config = VideoConfig.getInstance();
        config.putInt("config_net_monitor", 2);
        mBridge = new VideoBridge<MvVideoData>(videoData, mVideoView, config);
        // The component is added before start so the bridge has it from the first playback event;
        // the lifecycle binding comes after start.
        mBridge.addComponent(new MvVideoCallback());
        mBridge.start();
        VideoLifecycle.bind(mBridge, this);

        // Tracked once for each creation of the activity, not for each play.
        EventTracker.track(this, "star_mv_play");
    }
}
