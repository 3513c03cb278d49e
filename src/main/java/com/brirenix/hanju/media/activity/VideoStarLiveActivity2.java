/*
 * Plays a live room's video with chat and lets the user switch between portrait and landscape.
 * onCreate always inflates the portrait layout, then adjustViews rearranges the title bars, the
 * chat pager and the message margins for the current orientation; onConfigurationChanged calls it
 * again on each change. An OrientationDetector, paused and resumed with the activity, flips the
 * orientation when the full-screen or back button is pressed. A VideoBridge joins a RoomRepository
 * to the video view, and its video-info callback refreshes the title, online count and live times.
 * mOnlineCount carries the latest count from updateOnlineCount to that callback. LiveNoticeHelper
 * shows notices in separate portrait and landscape text views.
 */
package com.brirenix.hanju.media.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.chat.ChatHideViewPager;
import com.brirenix.hanju.chat.ChatInputView;
import com.brirenix.hanju.chat.ChatMessageEngine;
import com.brirenix.hanju.chat.common.ChatPresenter;
import com.brirenix.hanju.common.ColorUtils2;
import com.brirenix.hanju.common.DisplayUtils;
import com.brirenix.hanju.common.LiveNoticeHelper;
import com.brirenix.hanju.media.VideoLifecycle;
import com.brirenix.hanju.media.activity.common.ChatActivity;
import com.brirenix.hanju.media.implement.VideoViewFactory;
import com.brirenix.hanju.media.implement.room.RoomStateController;
import com.brirenix.hanju.media.implement.room.RoomRepository;
import com.brirenix.hanju.model.net.bean.LiveRoom;
import com.brirenix.hanju.model2.data.parse.SvrLiveNoticeInfo;
import com.brirenix.hanju.model2.lifecycle.LiveNoticeViewModel;
import com.brirenix.hanju.model2.tools.data.DataObserver;
import com.brirenix.hanju.util.res.DimenUtils;
import com.brirenix.hanju.tools.other.OrientationDetector;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.tv_library.media.source.WebPlayerSource;
import com.brirenix.hanju.tv_library.webview.RalmezaWebView;
import com.brirenix.tv.bridge.VideoBridge;
import com.brirenix.tv.config.VideoConfig;
import com.brirenix.tv.info.VideoInfo;
import com.brirenix.tv.view.ControllerVideoView;
import com.ralmeza.common.base.utils.ScreenUtils2;
import com.ralmeza.common.base.stat.EventTracker;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class VideoStarLiveActivity2 extends ChatActivity implements ChatMessageEngine.MessageListener {
    private RoomRepository mRepo;
    private VideoBridge mBridge;
    private LiveRoom mRoom;

    private ImageView mFullScreenIV;
    private TextView mOnlineCountTV;
    private ControllerVideoView mVideoView;
    private ChatHideViewPager mViewPager;
    private ChatInputView mChatInputView;
    private LiveNoticeViewModel mLiveNoticeViewModel;
    private TextView mTitleTV;
    private RelativeLayout mTitleRL;
    private View mChatAlignView;
    private LinearLayout mBackLL;
    private TextView mLiveTimeTV;
    private TextView mTopTitleTV;
    private OrientationDetector mDetector;

    /**
     * Assigned at the end of onCreate. The notice observer and onConfigurationChanged both call
     * it.
     */
    private LiveNoticeHelper mVideoLiveNoticeHelper;

    /**
     * -1 means no count has been set yet. The bridge callback treats any value that is not above 0
     * as unknown.
     */
    private int mOnlineCount = -1;

    /**
     * Landscape hides the title bar and full-screen button, shows the top title, places the pager
     * below the align view with 60/120 message margins on a transparent background, and uses
     * message style 1. Every other orientation restores the portrait title bar and back button,
     * places the pager below the title bar with 0/100 margins and a solid background, returns to
     * page 0, and uses style 2.
     */
    private void adjustViews(int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DisplayUtils.fitVideoView(mVideoView, this);
            mTopTitleTV.setVisibility(View.VISIBLE);
            mFullScreenIV.setVisibility(View.GONE);
            mTitleRL.setVisibility(View.GONE);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
            // RelativeLayout stores one anchor per rule verb, so this replaces the previous BELOW
            // anchor rather than adding a second one.
            params.addRule(RelativeLayout.BELOW,mChatAlignView.getId());
            mViewPager.setLayoutParams(params);

            ViewGroup chatMessageView = mViewPager.getChatMessageView();
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) chatMessageView.getLayoutParams();
            lp.topMargin = (int) DimenUtils.getDimension(R.dimen.px60_750);
            lp.bottomMargin = (int) DimenUtils.getDimension(R.dimen.px120_750);
            chatMessageView.setLayoutParams(lp);

            mViewPager.setBackgroundColor(Color.TRANSPARENT);
            mViewPager.getChatSendView().setVisibility(View.VISIBLE);
            mViewPager.setLocked(false);
            mChatInputView.setLandscape(true);
            mChatInputView.setVisibility(View.INVISIBLE);
            setMessageStyle(1);
        } else {
            DisplayUtils.fitVideoViewPortrait(mVideoView, this);
            // The back button is made visible again here because switchToInputMode can hide it.
            mBackLL.setVisibility(View.VISIBLE);
            mTopTitleTV.setVisibility(View.GONE);
            mFullScreenIV.setVisibility(View.VISIBLE);
            mTitleRL.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
            params.addRule(RelativeLayout.BELOW,mTitleRL.getId());
            mViewPager.setLayoutParams(params);

            ViewGroup chatMessageView = mViewPager.getChatMessageView();
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) chatMessageView.getLayoutParams();
            lp.topMargin = 0;
            lp.bottomMargin = (int) DimenUtils.getDimension(R.dimen.px100_750);
            chatMessageView.setLayoutParams(lp);

            mViewPager.setBackgroundColor(ColorUtils2.getColor(R.color.bg_color_f5f5f5_dark_10_f5f5f5));

            mViewPager.getChatSendView().setVisibility(View.GONE);
            mViewPager.setCurrentItem(0);
            mViewPager.setLocked(false);
            mChatInputView.setLandscape(false);
            mChatInputView.setVisibility(View.VISIBLE);
            setMessageStyle(2);
        }
    }

    private void initLiveNoticeViewModel() {
        mLiveNoticeViewModel = ViewModelProviders.of(this).get(LiveNoticeViewModel.class);
        // The callback uses mVideoLiveNoticeHelper, which onCreate assigns after initViews.
        // Notices therefore must not arrive before onCreate returns.
        mLiveNoticeViewModel.getRoomsNoticeInfo().observe(this, new DataObserver<SvrLiveNoticeInfo>() {
            @Override
            public void onData(@NonNull SvrLiveNoticeInfo svrLiveNoticeInfo) {
                mVideoLiveNoticeHelper.showNotice(svrLiveNoticeInfo);
            }
        });
    }

    private void initViews() {
        mBackLL = (LinearLayout) findViewById(R.id.star_live_back_ll);
        mTopTitleTV = (TextView) findViewById(R.id.star_live_top_title_tv);
        mFullScreenIV = (ImageView) findViewById(R.id.star_live_full_screen_iv);
        mTitleRL = (RelativeLayout) findViewById(R.id.star_live_title_bk_rl);
        mTitleTV = (TextView) findViewById(R.id.star_live_title_tv);
        mOnlineCountTV = (TextView) findViewById(R.id.star_live_online_count_tv);
        mLiveTimeTV = (TextView) findViewById(R.id.star_live_time_tv);
        mViewPager = (ChatHideViewPager) findViewById(R.id.star_live_view_pager2);
        mChatInputView = (ChatInputView) findViewById(R.id.star_live_chat_input_view);

        mBackLL.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // In portrait, back closes the soft keyboard if a view has focus and then
                // finishes. In any other orientation it only toggles the orientation through the
                // detector.
                if (isPortrait()) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm != null && getCurrentFocus() != null){
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }
                    finish();
                } else {
                    mDetector.toggleOrientation();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mFullScreenIV.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                mDetector.toggleOrientation();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mChatAlignView = findViewById(R.id.star_live_chat_message_align_view);
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mChatAlignView.getLayoutParams();
        // Places the align view a fixed amount above the bottom of the screen. For example, a 1920
        // px screen and a 500 px dimension give a top margin of 1420. If the result is 0 or less,
        // the smaller dimension is used instead. The value is computed once, at creation.
        mlp.topMargin = ScreenUtils2.getScreenHeight() - (int)DimenUtils.getDimension(R.dimen.px500_750);
        if(mlp.topMargin <= 0) {
            mlp.topMargin = (int)DimenUtils.getDimension(R.dimen.px100_750);
        }
        mChatAlignView.setLayoutParams(mlp);
        
        initLiveNoticeViewModel();
    }

    /**
     * Only ORIENTATION_PORTRAIT counts. Undefined or other values are handled as landscape by the
     * callers.
     */
    private boolean isPortrait(){
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Returns true only when the input is showing outside portrait; it leaves input mode in that
     * case. Every other case returns false.
     */
    @Override
    protected boolean handleBackPressed() {
        if(mChatInputView.isInputShowing()){
            if(!isPortrait()){
                switchToInputMode(false);
                return true;
            }
        }
        return false;
    }

    /**
     * When the keyboard closes outside portrait, input mode is left as well. The keyboard height
     * is not used.
     */
    @Override
    public void onChange(int keyboardHeight, boolean show) {
        if(!show){
            if(!isPortrait()){
                switchToInputMode(false);
            }
        }
    }

    @Override
    protected ChatInputView getChatInputView() {
        return  mChatInputView;
    }

    @Override
    protected ChatPresenter getChatPresenter() {
        return mViewPager;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adjustViews(newConfig.orientation);
        mVideoLiveNoticeHelper.onOrientationChanged(newConfig.orientation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Only the portrait layout is inflated. A landscape start is handled later by the
        // adjustViews call near the end of onCreate.
        View container = LayoutInflater.from(this).inflate(R.layout.activity_video_star_live2_portrait, null, false);
        ViewGroup videoViewContainer = (ViewGroup) container.findViewById(R.id.star_live_video_container);

        RoomStateController roomStateController = new RoomStateController(this);
        mVideoView = VideoViewFactory.create(this, roomStateController);
        videoViewContainer.addView(mVideoView);

        setContentView(container);
        // Created before initViews because the click listeners set there call it.
        mDetector = new OrientationDetector(this);

        initViews();

        Intent intent = getIntent();
        mRoom = ((LiveRoom)intent.getSerializableExtra("room"));
        if(mRoom == null){
            mRoom = new LiveRoom();
        }

        int viewWidth = intent.getIntExtra("view_width", 0);
        int viewHeight = intent.getIntExtra("view_height", 0);
        roomStateController.loadCover(mRoom.getThumb(), viewWidth, viewHeight);

        mRepo = new RoomRepository(mRoom, this);
        mRepo.setWebPlayerSource(new WebPlayerSource(new RalmezaWebView(this)));
        mBridge = new VideoBridge<RoomRepository>(mRepo, mVideoView, VideoConfig.getInstance()) {
            @Override
            public void onPlayError(int errorCode, String errorInfo) {
                super.onPlayError(errorCode, errorInfo);
                EventTracker.track(MyApplication.getInstance().getApplicationContext(),"live_play_failed");
            }
            @Override
            public void onVideoInfoReady(final VideoInfo videoInfo) {
                super.onVideoInfoReady(videoInfo);
                // Posted through the bridge's handler. With a known count, updateOnlineCount
                // rebuilds the top title from the repository's room title. Otherwise the top title
                // shows the video's title. Live times from the source replace the room's initial
                // times whenever live info exists.
                handler.post(() -> {
                    if (mOnlineCount > 0) {
                        // update online count
                        updateOnlineCount(mOnlineCount);
                    } else {
                        mTopTitleTV.setText(videoInfo.title);
                    }
                    if (videoSource.getLiveInfo() != null) {
                        updateLiveTime(videoSource.getLiveInfo().getLiveStartTime(),
                                videoSource.getLiveInfo().getLiveEndTime());
                    }
                });
            }
        };
        mBridge.start();

        VideoLifecycle.bind(mBridge,this);

        // Starting texts come from the intent's room and may be replaced by the bridge callback.
        mTitleTV.setText(mRoom.getTitle());
        updateOnlineCount(mRoom.getOnline());
        mLiveTimeTV.setText(String.format(DimenUtils.getString(R.string.live_time_format),
                NumberFormatter.formatTime(mRoom.getStartTime()), NumberFormatter.formatTime(mRoom.getEndTime())));
        initChat(0,mRoom.getRid());
        // Must run after initViews and initChat, since it changes the pager and the input view
        // those set up.
        adjustViews(getResources().getConfiguration().orientation);
        // Created last, with one notice view for each orientation.
        mVideoLiveNoticeHelper = new LiveNoticeHelper(this,
                (TextView) findViewById(R.id.portrait_star_live_notice_toast_tv),
                (TextView) findViewById(R.id.landscape_star_live_notice_toast_tv));
        EventTracker.track(MyApplication.getInstance().getApplicationContext(),"live_play_count");
    }

    /**
     * The detector is paused and resumed together with the repository.
     */
    @Override protected void onPause() {
        super.onPause();
        mRepo.pause();
        mDetector.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mRepo.resume();
        mDetector.resume();
    }

    @Override
    public void onSendContent(String content, int color) {
        // The event is tracked after the base class has sent the content.
        super.onSendContent(content,color);
        EventTracker.track(this,"star_live_send_danmaku_count");
    }

    @Override
    protected void switchToInputMode(boolean switchInput) {
        // In input mode the input view is shown, the send view and back button are hidden, and the
        // message list's top margin drops to 0. Leaving input mode restores the 60 margin used in
        // landscape.
        super.switchToInputMode(switchInput);
        mViewPager.getChatSendView().setVisibility(switchInput ? View.INVISIBLE : View.VISIBLE);
        mChatInputView.setVisibility(switchInput ? View.VISIBLE : View.INVISIBLE);
        mBackLL.setVisibility(switchInput ? View.GONE : View.VISIBLE);

        ViewGroup chatMessageView = mViewPager.getChatMessageView();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) chatMessageView.getLayoutParams();
        if (switchInput) {
            lp.topMargin = 0;
        } else {
            lp.topMargin = (int) DimenUtils.getDimension(R.dimen.px60_750);
        }
        chatMessageView.setLayoutParams(lp);
    }

    @Override
    protected void updateOnlineCount(int onlineCount) {
        super.updateOnlineCount(onlineCount);
        // Stored so a later video-info callback can rebuild the top title with this count.
        mOnlineCount = onlineCount;
        String countText = "在线人数：" + NumberFormatter.formatCount(onlineCount);
        mOnlineCountTV.setText(countText);

        // Requires mRepo, which onCreate creates before its first call here.
        String openText = mRepo.getRoomTitle() + "        ";
        SpannableString span = new SpannableString(openText + countText);
        // Suppose the room title is "ABC". openText is then 11 characters long, and 15 dip covers
        // indices 0 to 9, so the last padding space is left out. 12 dip covers the count text
        // starting at index 11.
        span.setSpan(new AbsoluteSizeSpan(15,true), 0, openText.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(12,true), openText.length(), openText.length() + countText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTopTitleTV.setText(span);
    }

    /**
     * Uses the same format string as onCreate's initial live-time text.
     */
    private void updateLiveTime(long startTime, long endTime) {
        mLiveTimeTV.setText(String.format(DimenUtils.getString(R.string.live_time_format), NumberFormatter.formatTime(startTime), NumberFormatter.formatTime(endTime)));
    }
}
