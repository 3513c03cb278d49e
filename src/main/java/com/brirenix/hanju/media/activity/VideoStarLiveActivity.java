/*
 * Plays a live room's video and runs its chat in one screen. onCreate builds a controller video
 * view from VideoViewFactory inside a scroll view, makes a RoomRepository from the "room" intent
 * extra (an empty LiveRoom if it is absent), and joins the repository to the view through a
 * VideoBridge that is started and passed to VideoLifecycle.bind. The ChatActivity base class
 * drives chat through the input view and pager returned here. Notices from LiveNoticeViewModel
 * appear in a bottom text view, and a Handler hides them after their duration. The repository is
 * paused and resumed with the activity.
 */
package com.brirenix.hanju.media.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.chat.ChatHideViewPager;
import com.brirenix.hanju.chat.ChatInputView;
import com.brirenix.hanju.chat.ChatMessageEngine;
import com.brirenix.hanju.chat.common.ChatPresenter;
import com.brirenix.hanju.common.ColorSpanHelper;
import com.brirenix.hanju.common.DisplayUtils;
import com.brirenix.hanju.media.VideoLifecycle;
import com.brirenix.hanju.media.activity.common.ChatActivity;
import com.brirenix.hanju.media.implement.VideoViewFactory;
import com.brirenix.hanju.media.implement.room.RoomStateController;
import com.brirenix.hanju.media.implement.room.RoomRepository;
import com.brirenix.hanju.model.net.bean.LiveRoom;
import com.brirenix.hanju.model2.data.parse.SvrLiveNoticeInfo;
import com.brirenix.hanju.model2.data.parse.SvrNotice;
import com.brirenix.hanju.model2.lifecycle.LiveNoticeViewModel;
import com.brirenix.hanju.model2.tools.data.DataObserver;
import com.brirenix.hanju.util.res.DimenUtils;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.tv_library.media.source.WebPlayerSource;
import com.brirenix.hanju.tv_library.webview.RalmezaWebView;
import com.brirenix.tv.bridge.VideoBridge;
import com.brirenix.tv.config.VideoConfig;
import com.brirenix.tv.view.ControllerVideoView;
import com.ralmeza.common.base.stat.EventTracker;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class VideoStarLiveActivity extends ChatActivity implements ChatMessageEngine.MessageListener {
    private RoomRepository mRepo;
    private VideoBridge<RoomRepository> mBridge;
    private LiveRoom mRoom;

    private TextView mNameTV;
    private TextView mCountTV;
    private RelativeLayout mCloseRL;
    private ControllerVideoView mVideoView;
    private ChatHideViewPager mViewPager;
    private ChatInputView mInputView;

    /**
     * Created in onCreate; it only schedules the delayed hiding of notices.
     */
    private Handler mHandler;
    private TextView mLiveNoticeToastTV;
    private LiveNoticeViewModel mViewModel;

    /**
     * Called from onCreate once mLiveNoticeToastTV and mHandler are assigned, because the
     * observer's callback uses both.
     */
    private void initViewModel() {
        mViewModel = ViewModelProviders.of(this).get(LiveNoticeViewModel.class);
        mViewModel.getRoomsNoticeInfo().observe(this, new DataObserver<SvrLiveNoticeInfo>() {
            @Override public void onData(@NonNull SvrLiveNoticeInfo svrLiveNoticeInfo) {
                showLiveNoticeToast(svrLiveNoticeInfo.getNotice());
            }
        });
    }

    /**
     * Hides the view when there is no notice or its content is empty. Otherwise it pins the view
     * to the bottom of its parent with a dimension-resource margin, sets the text with a leading
     * icon, and shows it.
     */
    private void showLiveNoticeToast(SvrNotice notice) {
        if (notice == null || TextUtils.isEmpty(notice.getContent())){
            mLiveNoticeToastTV.setVisibility(View.GONE);
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLiveNoticeToastTV.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.bottomMargin = (int) DimenUtils.getDimension(R.dimen.px420_750);
        mLiveNoticeToastTV.setLayoutParams(layoutParams);
        ColorSpanHelper.setTextWithIcon(this, mLiveNoticeToastTV, notice.getContent(), R.mipmap.live_notice_icon);
        mLiveNoticeToastTV.setVisibility(View.VISIBLE);
        // the notice duration is given in seconds
        mHandler.postDelayed(() -> mLiveNoticeToastTV.setVisibility(View.GONE), notice.getDuration()*1000);
    }

    /**
     * Used by the ChatActivity base to reach the text input.
     */
    @Override
    protected ChatInputView getChatInputView() {
        return mInputView;
    }

    /**
     * The view pager acts as the chat presenter for the base class.
     */
    @Override
    protected ChatPresenter getChatPresenter() {
        return mViewPager;
    }

    /**
     * This runs only for changes the activity handles itself, so the video view must be refitted
     * here instead of in a new onCreate.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayUtils.fitVideoView(mVideoView, this);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // The layout is inflated without a parent, and the video view is added to its scroll view
        // before setContentView.
        View container = LayoutInflater.from(this).inflate(R.layout.activity_star_live, null, false);
        RoomStateController roomStateController = new RoomStateController(this);
        ScrollView scrollView = (ScrollView) container.findViewById(R.id.star_live_activity_scroll_view);
        ViewGroup.LayoutParams videoViewLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The factory ties the view to roomStateController, which later loads the cover and has
        // its size fitted.
        mVideoView = VideoViewFactory.create(this, roomStateController);
        scrollView.addView(mVideoView, videoViewLayoutParams);

        setContentView(container);

        mHandler = new Handler();
        mNameTV = (TextView) findViewById(R.id.star_live_name_tv);
        mCountTV = (TextView) findViewById(R.id.star_live_online_count_tv);
        mCloseRL = (RelativeLayout) findViewById(R.id.star_live_close_rl);
        mViewPager = (ChatHideViewPager) findViewById(R.id.star_live_view_pager);
        mInputView = (ChatInputView) findViewById(R.id.star_live_chat_input_view);
        mLiveNoticeToastTV = (TextView) findViewById(R.id.star_live_notice_toast_tv);

        // Starts outside input mode, with the send view shown and the input view gone.
        switchToInputMode(false);
        // Touching this area hides the keyboard and leaves input mode. Returning false lets the
        // touch carry on to other listeners.
        findViewById(R.id.star_live_hide_imm_view).setOnTouchListener((v, event) -> {
            mInputView.hideKeyboard();
            switchToInputMode(false);
            return false;
        });

        Intent intent = getIntent();
        mRoom = ((LiveRoom)intent.getSerializableExtra("room"));
        // Without the extra, an empty LiveRoom keeps the room getters below from running on null.
        if(mRoom == null){
            mRoom = new LiveRoom();
        }
        initViewModel();

        // Both sizes default to 0 when the extras are missing, and are passed on to loadCover.
        int viewWidth = intent.getIntExtra("view_width", 0);
        int viewHeight = intent.getIntExtra("view_height", 0);
        roomStateController.loadCover(mRoom.getThumb(), viewWidth, viewHeight);

        DisplayUtils.fitVideoView(mVideoView,this);
        DisplayUtils.fitTextureView(mVideoView.getTextureView(),this);
        DisplayUtils.fitController(roomStateController,this);
        mRepo = new RoomRepository(mRoom, this);
        mRepo.setWebPlayerSource(new WebPlayerSource(new RalmezaWebView(this)));
        VideoConfig config = VideoConfig.getInstance();
        // This fill style is set on the shared config object before the bridge receives it.
        config.put("config_fill_style",1);
        // Keeps the default error handling and adds a failure event.
        mBridge = new VideoBridge<RoomRepository>(mRepo,mVideoView, config) {
            @Override
            public void onPlayError(int errorCode, String errorInfo) {
                super.onPlayError(errorCode, errorInfo);
                EventTracker.track(MyApplication.getInstance().getApplicationContext(),"live_play_failed");
            }
        };
        // Playback starts here. VideoLifecycle.bind then receives the bridge along with this
        // activity.
        mBridge.start();

        VideoLifecycle.bind(mBridge,this);

        mNameTV.setText(mRoom.getTitle());
        // Sets the starting count from the room. Later counts arrive through the overridden
        // updateOnlineCount.
        updateOnlineCount(mRoom.getOnline());
        mCloseRL.setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        initChat(0,mRoom.getRid());
        EventTracker.track(MyApplication.getInstance().getApplicationContext(),"live_play_count");


    }

    /**
     * mRepo is assigned in onCreate, so these lifecycle hooks depend on onCreate having run.
     */
    @Override protected void onPause() {
        super.onPause();
        mRepo.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mRepo.resume();
    }

    /**
     * The event is tracked before the base class sends the content.
     */
    @Override
    public void onSendContent(String content, int color) {
        EventTracker.track(this, "star_live_send_danmaku_count");
        super.onSendContent(content, color);
    }

    /**
     * In input mode the send view becomes INVISIBLE and keeps its space. Outside input mode the
     * input view becomes GONE.
     */
    @Override
    protected void switchToInputMode(boolean switchInput) {
        super.switchToInputMode(switchInput);
        mViewPager.getChatSendView().setVisibility(switchInput ? View.INVISIBLE : View.VISIBLE);
        mInputView.setVisibility(!switchInput ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void updateOnlineCount(int onlineCount) {
        super.updateOnlineCount(onlineCount);
        // For example, a count of 1234 gives the fixed label followed by whatever
        // NumberFormatter.formatCount returns for 1234.
        String countText = "在线人数：" + NumberFormatter.formatCount(onlineCount);
        mCountTV.setText(countText);
    }
}
