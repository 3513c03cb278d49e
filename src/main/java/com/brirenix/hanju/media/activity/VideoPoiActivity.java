/*
 * Hosts the series player: a KVideoView that a VideoBridge drives over a VideoSourceLoader, with
 * interceptor, web source, danmaku, patch, ad, notice, subtitle and dialog components attached to
 * that bridge. onCreate reads the series id, episode, refer, source and block id from the intent,
 * and initBridge wires everything and starts playback. Casting is a round trip: the bridge's DLNA
 * click opens DlnaSearchActivity for a result, and onActivityResult hands the chosen device name
 * back to the bridge. onResume and onPause bracket each visible period to report watch time.
 */
package com.brirenix.hanju.media.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.common.DanmakuTouchHelper;
import com.brirenix.hanju.config.ConfigSwitch;
import com.brirenix.hanju.dlna.DlnaBridgeHelper;
import com.brirenix.hanju.sync.repository.FavoriteSyncManager;
import com.brirenix.hanju.media.VideoLifecycle;
import com.brirenix.hanju.media.adpatch.AdPatchPresenter;
import com.brirenix.hanju.media.danmaku.DanmakuController;
import com.brirenix.hanju.media.danmaku.DanmakuFactory;
import com.brirenix.hanju.media.danmaku.view.HJDanmakuView;
import com.brirenix.hanju.media.danmuad.DanmuAdPresenter;
import com.brirenix.hanju.media.implement.KVideoView;
import com.brirenix.hanju.media.implement.VideoViewFactory;
import com.brirenix.hanju.media.implement.bridge.AdvInterceptor;
import com.brirenix.hanju.media.implement.bridge.PlayerInfoProvider;
import com.brirenix.hanju.media.implement.bridge.VideoSourceLoader;
import com.brirenix.hanju.media.notice.NoticePresenter;
import com.brirenix.hanju.media.patch.PatchPresenter;
import com.brirenix.hanju.media.productad.ProductAdvertPresenter;
import com.brirenix.hanju.media.subtitle.SubtitlePresenter;
import com.brirenix.hanju.media.tools.ActivityWindowHelper;
import com.brirenix.hanju.media.view.MessageHub;
import com.brirenix.hanju.module.screenshot.ScreenShotData;
import com.brirenix.hanju.module.screenshot.ScreenshotReporter;
import com.brirenix.hanju.series.utils.SidUtils;
import com.brirenix.hanju.tools.other.OrientationDetector;
import com.brirenix.hanju.tv_library.media.bridge.WebSourceAdapter;
import com.brirenix.hanju.tv_library.media.source.WebPlayerSource;
import com.brirenix.hanju.tv_library.webview.RalmezaWebView;
import com.brirenix.hanju.ui.activity.DlnaSearchActivity;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.tv.bridge.VideoBridge;
import com.brirenix.tv.config.VideoConfig;
import com.ralmeza.common.base.stat.EventTracker;
import com.ralmeza.common.share.ShareHelper;
import com.bsy.hz.R;

public class VideoPoiActivity extends BaseHJFragmentActivity {

    /**
     * Request code for the DLNA device search. Together with the result code below, it marks a
     * device choice in onActivityResult.
     */
    private static final int SEARCH_DEVICE_CODE = 100;
    private static final int SEARCH_DEVICE_RESULT_CODE = 123;

    private String mOriginRefer;
    private String mSid;
    private int mIntentSeriesNo;
    private String mSource;
    private int mMediaBlockId;

    private KVideoView mVideoView;
    private HJDanmakuView mDanmakuView;
    private VideoBridge<VideoSourceLoader> mBridge;

    /**
     * Created in onCreate before initBridge, because the source loader receives it and it is also
     * added as a bridge component.
     */
    DialogFragmentCenter mDialogFragmentCenter;
    private AdvInterceptor mInterceptor;

    /**
     * Stamped in onResume; onPause measures the visible time from it.
     */
    private long mStartTime;

    @Override
    public ScreenShotData createScreenShotData() {
        ScreenShotData data = new ScreenShotData("play");
        // The interceptor's intercepting flag is reported as state 1 or 0. This relies on
        // initBridge having assigned mInterceptor.
        ScreenshotReporter.reportWithState(mBridge, data, mInterceptor.isIntercepting() ? 1 : 0);
        // Screenshots are disabled for series ids that SidUtils reports as blocked.
        data.setEnabled(!SidUtils.isBlocked(mSid));

        return data;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match. Any other result, including a device search that returns a
        // different code, goes to ShareHelper instead.
        if (requestCode == SEARCH_DEVICE_CODE && resultCode == SEARCH_DEVICE_RESULT_CODE) {
            String deviceName = data.getStringExtra("deviceName");
            mBridge.castToDevice(deviceName);
        } else {
            ShareHelper.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityWindowHelper.setTransparentStatusBar(this);
        // Set before super.onCreate so the base class sees the transparent status bar and the
        // orientation flag from the start.
        mIgnoreSetOrientation = true;
        super.onCreate(savedInstanceState);
        // Applied to the decor view right after base creation, before this activity adds its own
        // content.
        ConfigSwitch.apply(this, getWindow().getDecorView());

        FrameLayout layout = new FrameLayout(this);
        layout.setFitsSystemWindows(false);
        layout.setBackgroundColor(getResources().getColor(R.color.black));
        mVideoView = VideoViewFactory.createKVideoView(this);
        layout.addView(mVideoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(layout);

        Intent intent = getIntent();
        // Without an intent, the activity keeps only the empty black layout, and no bridge,
        // interceptor or dialog center is created.
        if (intent == null) {
            return;
        }

        mSid = intent.getStringExtra("sid");
        // The episode defaults to 1 and the block id to -1 when these extras are absent.
        mIntentSeriesNo = intent.getIntExtra("seriesNo", 1);
        mOriginRefer = intent.getStringExtra("refer");
        mSource = intent.getStringExtra("source");
        mMediaBlockId = intent.getIntExtra("media_block_id", -1);

        mDialogFragmentCenter = new DialogFragmentCenter(this);

        initBridge();

        FavoriteSyncManager.getInstance().refresh(mSid);

        // The detector is created and resumed without this activity keeping a reference to it.
        new OrientationDetector(this, false).resume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The DLNA binding for this bridge is released each time the activity stops.
        DlnaBridgeHelper.unbind(this, mBridge);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the listener on the shared hub so it no longer calls into this destroyed
        // activity.
        MessageHub.getInstance().setMessageListener((MessageHub.MessageListener) null);
    }

    private void initBridge() {
        WebPlayerSource source = new WebPlayerSource(new RalmezaWebView(this));

        // The same activity is passed twice, together with the intent values and the dialog center
        // created in onCreate.
        VideoSourceLoader videoData = new VideoSourceLoader(this,this, mSid, mIntentSeriesNo, mOriginRefer, mSource, mMediaBlockId,mDialogFragmentCenter,0);
        videoData.setWebPlayerSource(source);

        VideoConfig config = VideoConfig.getInstance();
        // Both flags are written into the shared config instance before the bridge is built with
        // it.
        config.putBoolean("config_pause_on_resume", true);
        config.putInt("config_net_monitor", 2);
        // The anonymous subclass overrides the touch, series-loaded and DLNA hooks. videoSource
        // inside it is the bridge's own member, not the local videoData variable.
        mBridge = new VideoBridge<VideoSourceLoader>(videoData, mVideoView, config, 0) {
            @Override
            public void onVideoTouch(MotionEvent event) {
                // The superclass handler runs only when the danmaku helper does not consume the
                // event.
                if (!DanmakuTouchHelper.INSTANCE.handleTouch(mBridge, mDanmakuView, videoSource, event)) {
                    super.onVideoTouch(event);
                }
            }

            @Override
            public void onSeriesLoaded() {
                // Once the series list is loaded, the loader is pointed at the series and episode
                // from the intent.
                videoSource.load(mSid, mIntentSeriesNo);
            }

            @Override
            public void onDlnaClick() {
                super.onDlnaClick();
                Intent dlnaSearchIntent = new Intent(VideoPoiActivity.this,
                        DlnaSearchActivity.class);
                // Series fields are added only when play info exists; otherwise the search screen
                // opens without them. The episode index is sent as a String.
                if (mBridge != null && mBridge.getPlayInfo() != null) {
                    dlnaSearchIntent.putExtra("seriesName", mBridge.getPlayInfo().seriesName);
                    dlnaSearchIntent.putExtra("seriesId", mBridge.getPlayInfo().seriesId);
                    dlnaSearchIntent.putExtra("seriesNum",
                            String.valueOf(mBridge.getPlayInfo().seriesIndex));
                }
                VideoPoiActivity.this.startActivityForResult(dlnaSearchIntent, SEARCH_DEVICE_CODE);
            }
        };
        mBridge.setPlayerInfoProvider(new PlayerInfoProvider(videoData));
        // Kept in a field because createScreenShotData later asks whether it is intercepting.
        mInterceptor = new AdvInterceptor(mVideoView, mSid, mIntentSeriesNo);
        mBridge.addComponent(mInterceptor);
        mBridge.setSeriesId(mSid);

        WebSourceAdapter callback = new WebSourceAdapter(new RalmezaWebView(this));
        mBridge.addComponent(callback);
        mDanmakuView = new HJDanmakuView(this);
        // The controller places the danmaku view into the video view's danmaku container under
        // danmaku_view_id.
        DanmakuController controller = DanmakuFactory.create(mDanmakuView, this, mVideoView.getDanmakuContainer(), R.id.danmaku_view_id);
        mBridge.addDanmakuController(controller);
        PatchPresenter patchPresenter = new PatchPresenter(mVideoView.getPatchView());
        mBridge.addComponent(patchPresenter);
        mBridge.addComponent(new AdPatchPresenter(mVideoView.getAdPatchView()));
        mBridge.addComponent(new DanmuAdPresenter(mVideoView.getDanmuAdView()));
        mBridge.addComponent(new ProductAdvertPresenter(mVideoView.getProductAdvertView()));
        mBridge.addComponent(new NoticePresenter(mVideoView.getNoticeView()));
        mBridge.addComponent(new SubtitlePresenter(mVideoView.getSubtitleView()));
        // The dialog center is both a loader argument and a bridge component, so both share one
        // instance.
        mBridge.addComponent(mDialogFragmentCenter);

        // Every component is added before start. The lifecycle binding and the danmaku touch
        // binding come only after the bridge has started.
        mBridge.start();
        VideoLifecycle.bind(mBridge, this);

        DanmakuTouchHelper.INSTANCE.bind(mBridge, mDanmakuView, mVideoView);
    }

    @Override
    public void onResume() {
        super.onResume();
        mStartTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports whole minutes. For example, 150000 ms visible gives 150000/1000/60 = 2, and any
        // visit under 60 s reports 0.
        long during = (System.currentTimeMillis() - mStartTime) / 1000 / 60;
        EventTracker.trackValue(this, "single_play_time", during);
    }
}
