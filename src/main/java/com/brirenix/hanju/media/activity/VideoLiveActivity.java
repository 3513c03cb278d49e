/*
 * Plays a live station or program beside a chat panel. onCreate builds the video view, wraps a
 * LiveRepository in a VideoBridge whose callbacks set the error text, title and live time, and
 * starts chat with a type and room id taken from the intent. When the program has a series id, a
 * runnable reloads the Qxk program every minute between onResume and onPause; its observer
 * refreshes both segment pickers and shows a toast when segments are added. adjustViews switches
 * the layout between portrait and landscape at start and on each configuration change. onResume
 * and onPause look up the series name off the main thread and track enter and leave events.
 */
package com.brirenix.hanju.media.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.chat.ChatHideViewPager;
import com.brirenix.hanju.chat.ChatInputView;
import com.brirenix.hanju.chat.ChatMessageEngine;
import com.brirenix.hanju.chat.common.ChatPresenter;
import com.brirenix.hanju.common.DisplayUtils;
import com.brirenix.hanju.common.LiveNoticeHelper;
import com.brirenix.hanju.common.CacheQueryResult;
import com.brirenix.hanju.common.ColorUtils2;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.media.VideoLifecycle;
import com.brirenix.hanju.media.activity.common.ChatActivity;
import com.brirenix.hanju.media.implement.VideoViewFactory;
import com.brirenix.hanju.media.implement.live.LiveRepository;
import com.brirenix.hanju.media.implement.room.RoomStateController;
import com.brirenix.hanju.media.implement.shortVideo.controller.QxkSegmentController;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model.db.bean.Program;
import com.brirenix.hanju.model2.data.bean.helper.ProgramHelper;
import com.brirenix.hanju.model2.data.entity.dao.SeriesDao;
import com.brirenix.hanju.model2.data.parse.SvrLiveNoticeInfo;
import com.brirenix.hanju.model2.data.parse.SvrQxkProgram;
import com.brirenix.hanju.model2.data.parse.SvrQxkSegment;
import com.brirenix.hanju.model2.data.parse.SvrSeriesProgram;
import com.brirenix.hanju.model2.lifecycle.HanjuDetailViewModel;
import com.brirenix.hanju.model2.lifecycle.LiveNoticeViewModel;
import com.brirenix.hanju.model2.tools.data.DataObserver;
import com.brirenix.hanju.tools.other.OrientationDetector;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.tv_library.common.TimeUtils;
import com.brirenix.hanju.tv_library.media.source.WebPlayerSource;
import com.brirenix.hanju.tv_library.webview.RalmezaWebView;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.ui.widgets.QxkSegmentsFlowLayout;
import com.brirenix.hanju.tracker.EventTracker;
import com.brirenix.hanju.util.res.DimenUtils;
import com.brirenix.tv.config.VideoConfig;
import com.brirenix.tv.info.VideoInfo;
import com.brirenix.tv.bridge.VideoBridge;
import com.brirenix.tv.view.ControllerVideoView;
import com.ralmeza.common.base.utils.ScreenUtils2;
import com.ralmeza.common.base.stats.StatsAgent;
import com.bsy.hz.R;

import java.util.List;

import io.reactivex.schedulers.Schedulers;

/**
 * All clicks registered in initLayout come back to the single onClick switch below.
 */
public class VideoLiveActivity extends ChatActivity implements ChatMessageEngine.MessageListener, View.OnClickListener {

    /**
     * Intent extra key for the calling page; its value is only passed on to the enter-tracking
     * call in onResume.
     */
    public static final String SOURCE_PAGE = "source_page";
    private VideoBridge mBridge;
    private OrientationDetector mDetector;

    private String mSid;
    /**
     * Room id used for chat and notice loads: the station id from the intent, replaced by the
     * program's pid when a program is given.
     */
    private int mRid;

    private RoomStateController mStateController;
    private ControllerVideoView mVideoView;
    private ChatHideViewPager mViewPager;
    private ChatInputView mChatInputView;
    private View mChatAlignView;
    private RelativeLayout mTitleRL;
    private LinearLayout mBackLL;
    private TextView mOnlineCountTV;
    private TextView mTitleTV;
    private TextView mTopTitleTV;
    private ImageView mFullScreenIV;
    private TextView mLiveTimeTV;
    private Button mPortraitQxkBtn;
    private Button mFullQxkBtn;
    private QxkSegmentsFlowLayout mPortraitQxkFL;
    private QxkSegmentController mFullQxkController;
    private RelativeLayout mFullQxkSelectRL;

    private String mTitle;
    private String mSourcePage;
    private Program mProgram;
    /**
     * Stays -1 until updateOnlineCount first runs; onPlayError and onVideoInfoReady only use it
     * when it is above zero.
     */
    private int mOnlineCount = -1;

    private Handler mUpdateHandler;
    private Runnable mUpdateQxkRunnable;
    private HanjuDetailViewModel mViewModel;
    private LiveNoticeViewModel mLiveNoticeViewModel;

    /**
     * Makes an empty Qxk result load the program notice just once, on the first such result.
     */
    private boolean mFirstOpen = true;
    private TextView mPortraitQxkToastTV;
    private TextView mFullQxkToastTV;
    private DialogFragmentCenter mDialogCenter;
    private LoginScopeCoroutines mLoginCoroutines;
    /**
     * First Qxk program of the latest result; null until one arrives. adjustViews and onClick
     * check it before showing buttons or playing segments.
     */
    private SvrQxkProgram mQxkProgram;
    private LiveRepository mRepo;
    private LiveNoticeHelper mVideoLiveNoticeHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Chat type 1 is used for a station and is changed to 2 below when a program is passed in.
        int chatType = 1;
        // Requested before super.onCreate and before initLayout calls setContentView, because
        // Android only accepts window features before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mUpdateHandler = new Handler();
        mDialogCenter = new DialogFragmentCenter(this);
        mLoginCoroutines = new LoginScopeCoroutines(this);
        mDetector = new OrientationDetector(this);
        // The detector is resumed here so the back and full-screen clicks can toggle orientation.
        mDetector.resume();
        mLiveNoticeViewModel = ViewModelProviders.of(this).get(LiveNoticeViewModel.class);

        // Must run before the bridge and adjustViews, which use mVideoView, mStateController and
        // the found views.
        initLayout();

        // Falls back to station id 1 when the extra is absent.
        int livingStationId = getIntent().getIntExtra("stid", 1);
        mTitle = getIntent().getStringExtra("title");
        mProgram = (Program) getIntent().getSerializableExtra("program");
        mSourcePage = getIntent().getStringExtra(SOURCE_PAGE);

        DisplayUtils.applyLandscapeMode(mVideoView, this);
        mRepo = new LiveRepository(livingStationId, mProgram, this);
        // The repository plays through a WebPlayerSource backed by a new web view owned by this
        // activity.
        mRepo.setSource(new WebPlayerSource(new RalmezaWebView(this)));
        //Init bridge
        mBridge = new VideoBridge<LiveRepository>(mRepo, mVideoView, VideoConfig.getInstance()) {
            @Override
            public void onPlayError(int errorCode, String error) {
                super.onPlayError(errorCode, error);
                StatsAgent.onEvent(MyApplication.getInstance().getApplicationContext(), "live_play_failed");
                if (mProgram != null) {
                    if (mProgram.getStartTime() > TimeUtils.now()) {
                        mStateController.showError(DimenUtils.getString(R.string.live_not_start_error), false);
                    } else if (mProgram.getEndTime() < TimeUtils.now()){
                        String errorMsg = DimenUtils.getString(R.string.live_end_error);
                        if (mOnlineCount > 0) {
                            errorMsg = errorMsg + String.format(DimenUtils.getString(R.string.live_online_count), NumberFormatter.formatCount(mOnlineCount));
                        }
                        mStateController.showError(errorMsg, false);
                    } else {
                        mStateController.showError(DimenUtils.getString(R.string.star_live_error),true);
                    }
                }
                // The full-screen icon is visible only in portrait, so this hides the chat pager
                // only in landscape.
                if (mFullScreenIV.getVisibility() != View.VISIBLE) {
                    mViewPager.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onVideoInfoReady(VideoInfo videoInfo) {
                super.onVideoInfoReady(videoInfo);
                handler.post(() -> {
                    if (mOnlineCount > 0) {
                        updateOnlineCount(mOnlineCount);
                    } else {
                        mTopTitleTV.setText(videoInfo.title);
                    }
                    if (videoSource.getLiveInfo() != null) {
                        updateLiveTime(videoSource.getLiveInfo().getLiveStartTime(), videoSource.getLiveInfo().getLiveEndTime());
                    }
                });
            }

            @Override
            public void onStart() {
                super.onStart();
                if (mFullScreenIV.getVisibility() != View.VISIBLE) {
                    mViewPager.setVisibility(View.VISIBLE);
                }
            }
        };
        // The bridge is prepared first and then tied to this activity's lifecycle.
        mBridge.prepare();
        VideoLifecycle.bind(mBridge, this);

        switchToInputMode(false);
        // The room id starts as the station id; a program overrides it with its pid, along with
        // the series id and long title.
        mRid = livingStationId;
        if (mProgram != null) {
            chatType = 2;
            mRid = mProgram.getPid();
            mSid = mProgram.getSid();
            mTitle = mProgram.getLongTitle();
        }

        // The observers are registered before any notice load is started further down.
        initLiveNoticeViewModel();
        initChat(chatType, mRid);
        adjustViews(getResources().getConfiguration().orientation);

        if (!TextUtils.isEmpty(mTitle)) {
            mTitleTV.setText(mTitle);
            mTopTitleTV.setText(mTitle);
        }
        if (mProgram != null) {
            updateLiveTime(mProgram.getStartTime(), mProgram.getEndTime());
        }

        // Created after adjustViews, and onConfigurationChanged uses it afterwards, so it must
        // exist before any orientation change.
        mVideoLiveNoticeHelper = new LiveNoticeHelper(VideoLiveActivity.this,
                (TextView) findViewById(R.id.portrait_live_notice_toast_tv),
                (TextView) findViewById(R.id.landscape_live_notice_toast_tv));
        // With a series id, notice loading is left to the Qxk observer. A program without a series
        // id loads program notices, and a plain station loads station notices. The refresh
        // runnable is only created here; onResume posts it for the first time.
        if (!TextUtils.isEmpty(mSid)) {
            initQxkUpdateRunnable();
        }else if(mProgram != null){
            mLiveNoticeViewModel.loadProgramsNoticeInfo(mRid);
        }else {
            mLiveNoticeViewModel.loadStationsNoticeInfo(mRid);
        }
        StatsAgent.onEvent(this, "live_play_count");
    }

    @Override
    protected ChatInputView getChatInputView() {
        return mChatInputView;
    }

    @Override
    protected ChatPresenter getChatPresenter() {
        return mViewPager;
    }

    /**
     * In input mode, the pager's send view and the full-screen Qxk button are hidden and the input
     * view is shown. Leaving input mode reverses this and removes the input view from layout
     * (GONE).
     */
    @Override
    protected void switchToInputMode(boolean switchInput) {
        super.switchToInputMode(switchInput);
        mViewPager.getChatSendView().setVisibility(switchInput ? View.INVISIBLE : View.VISIBLE);
        mChatInputView.setVisibility(switchInput ? View.VISIBLE : View.GONE);
        mFullQxkBtn.setVisibility(switchInput ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onChange(int keyboardHeight, boolean visible) {
        if (!visible && !isPortrait()) {
            switchToInputMode(false);
        }
    }

    @Override
    protected void updateOnlineCount(int onlineCount) {
        super.updateOnlineCount(onlineCount);
        mOnlineCount = onlineCount;
        String onlineCountStr = "在线人数：" + NumberFormatter.formatCount(onlineCount);
        mOnlineCountTV.setText(onlineCountStr);

        String headSpaceStr = mRepo.getTitle() + "        ";
        SpannableString spannableString = new SpannableString(headSpaceStr + onlineCountStr);
        spannableString.setSpan(new AbsoluteSizeSpan(15, true), 0, headSpaceStr.length() - 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(12, true), headSpaceStr.length(),
                headSpaceStr.length() + onlineCountStr.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTopTitleTV.setText(spannableString);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adjustViews(newConfig.orientation);
        mVideoLiveNoticeHelper.onOrientationChanged(newConfig.orientation);
    }

    private void initLayout() {
        // Inflated without a parent; the created video view is added to its container before the
        // tree becomes the content view.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_tv_live, null, false);
        ViewGroup viewContainer = view.findViewById(R.id.tv_live_video_container);
        mStateController = new RoomStateController(this);
        mVideoView = VideoViewFactory.create(this, mStateController);
        viewContainer.addView(mVideoView);

        setContentView(view);
        mViewPager = findViewById(R.id.tv_live_view_pager2);
        mChatInputView = findViewById(R.id.tv_live_chat_input_view);
        mChatAlignView = findViewById(R.id.tv_live_chat_message_align_view);
        mTitleRL = findViewById(R.id.tv_live_title_bk_rl);
        mBackLL = findViewById(R.id.tv_live_back_ll);
        mTitleTV = findViewById(R.id.tv_live_title_tv);
        mOnlineCountTV = findViewById(R.id.tv_live_online_count_tv);
        mLiveTimeTV = findViewById(R.id.live_time_tv);
        mTopTitleTV = findViewById(R.id.tv_live_top_title_tv);
        mFullScreenIV = findViewById(R.id.tv_live_full_screen_iv);
        mPortraitQxkBtn = findViewById(R.id.portrait_qxk_btn);
        mFullQxkBtn = findViewById(R.id.full_qxk_btn);
        mPortraitQxkToastTV = findViewById(R.id.portrait_qxk_toast_tv);
        mFullQxkToastTV = findViewById(R.id.full_qxk_toast_tv);
        mPortraitQxkFL = findViewById(R.id.portrait_qxk_fl);
        mFullQxkController = findViewById(R.id.qxk_segments_select_controller);
        mFullQxkSelectRL = findViewById(R.id.full_segment_select_rl);

        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mChatAlignView.getLayoutParams();
        // Places the chat align view a fixed dimension above the screen bottom. If that would give
        // a margin of zero or less, a small fixed margin is used instead. In landscape,
        // adjustViews copies this margin onto the message view.
        mlp.topMargin = ScreenUtils2.getScreenHeight() - (int) DimenUtils.getDimension(R.dimen.px500_750);
        if (mlp.topMargin <= 0) {
            mlp.topMargin = (int) DimenUtils.getDimension(R.dimen.px100_750);
        }
        mChatAlignView.setLayoutParams(mlp);

        mFullScreenIV.setOnClickListener(this);
        mBackLL.setOnClickListener(this);
        mPortraitQxkBtn.setOnClickListener(this);
        mFullQxkBtn.setOnClickListener(this);
        mPortraitQxkToastTV.setOnClickListener(this);
        mFullQxkToastTV.setOnClickListener(this);
        findViewById(R.id.segment_select_outside_v).setOnClickListener(this);

        // Tapping a segment in the portrait picker opens it with the portrait source label.
        mPortraitQxkFL.setSegmentListener(new QxkSegmentsFlowLayout.SegmentSelectListener() {
            @Override
            public void onSegmentSelected(SvrQxkSegment segment) {
                playQxkSegment(segment, "live_station_qxk");
                StatsAgent.onEvent(VideoLiveActivity.this,
                        "short_video_click_count", "直播抢先看小屏");
            }
        });
        mFullQxkController.setSegmentListener(new QxkSegmentController.SegmentSelectListener() {
            @Override
            public void onSegmentSelected(int position) {
                // Positions outside the current segment list are ignored, because the list may
                // have changed since the controller got its titles.
                if (null == mQxkProgram || null == mQxkProgram.getSegments()
                        || mQxkProgram.getSegments().isEmpty()
                        || position < 0
                        || position >= mQxkProgram.getSegments().size()) {
                    return;
                }
                SvrQxkSegment segment = mQxkProgram.getSegments().get(position);
                playQxkSegment(segment, "live_station_qxk_fullscreen");
            }
        });
    }

    private void initLiveNoticeViewModel() {
        // Station and program notice results both go to the same helper, so whichever load ran
        // decides the notice shown.
        mLiveNoticeViewModel.getStationsNoticeInfo().observe(this, new DataObserver<SvrLiveNoticeInfo>() {
            @Override
            public void onDataChanged(@NonNull SvrLiveNoticeInfo info) {
                mVideoLiveNoticeHelper.showNotice(info);
            }
        });

        mLiveNoticeViewModel.getProgramsNoticeInfo().observe(this, new DataObserver<SvrLiveNoticeInfo>() {
            @Override
            public void onDataChanged(@NonNull SvrLiveNoticeInfo info) {
                mVideoLiveNoticeHelper.showNotice(info);
            }
        });
    }

    private void initQxkUpdateRunnable() {
        // The view model is only obtained when a series id exists; onResume and onPause check
        // mUpdateQxkRunnable for null to know whether it exists.
        mViewModel = ViewModelProviders.of(this).get(HanjuDetailViewModel.class);
        mViewModel.getQxkProgram().observe(this, new DataObserver<SvrSeriesProgram>() {
            @Override
            public void onDataChanged(@NonNull SvrSeriesProgram data) {
                // An empty result hides both Qxk buttons but keeps the last mQxkProgram. The
                // program notice is loaded only for the first empty result.
                if (null == data.getQxkPrograms() || data.getQxkPrograms().isEmpty()) {
                    mPortraitQxkBtn.setVisibility(View.GONE);
                    mFullQxkBtn.setVisibility(View.GONE);
                    if (mFirstOpen) {
                        mFirstOpen = false;
                        mLiveNoticeViewModel.loadProgramsNoticeInfo(mRid);
                    }
                    return;
                }
                // The previous segments are kept so handleWhetherShowQxkToast can tell whether new
                // ones were added.
                List<SvrQxkSegment> oldSegments = null;
                if (null != mQxkProgram) {
                    oldSegments = mQxkProgram.getSegments();
                }
                // Only the first Qxk program in the result is used.
                mQxkProgram = data.getQxkPrograms().get(0);
                List<SvrQxkSegment> newSegments = null;
                if (null != mQxkProgram) {
                    newSegments = mQxkProgram.getSegments();
                }

                handleWhetherShowQxkToast(oldSegments, newSegments);

                // Only the button for the current orientation is shown; adjustViews shows the
                // other one after a rotation.
                if (isPortrait()) {
                    mPortraitQxkBtn.setVisibility(View.VISIBLE);
                } else {
                    mFullQxkBtn.setVisibility(View.VISIBLE);
                }
                // The saved segment record for this qid sets the selected segment in both pickers.
                // The full-screen controller gets the titles in list order, so a selected position
                // indexes the same segment list.
                int selectedFragNo = ProgramHelper.getSegmentRecord(mQxkProgram.getQid());
                mPortraitQxkFL.showSegments(mQxkProgram.getSegments(), selectedFragNo);
                mFullQxkController.updateSegments(getSegmentTitleList(mQxkProgram.getSegments()),
                        mQxkProgram.isTranDone(),true,selectedFragNo);
            }
        });
        // Loads once and then schedules itself again after 60,000 ms. onResume starts the cycle
        // and onPause removes it.
        mUpdateQxkRunnable = new Runnable() {
            @Override
            public void run() {
                mViewModel.loadQxkProgram(mSid);
                mUpdateHandler.postDelayed(mUpdateQxkRunnable, 1000 * 60);
            }
        };
    }

    /**
     * A toast is shown only when the segment count has grown. Because the first result has no old
     * list, its old size counts as 0, so any non-empty first result also shows a toast. For
     * example, going from 3 to 4 segments shows the 4th title on the toast view for the current
     * orientation. The toast hides after 8,000 ms, and the program notice is loaded only then. In
     * every other case the notice is loaded at once.
     */
    private void handleWhetherShowQxkToast(List<SvrQxkSegment> oldSegments, List<SvrQxkSegment> newSegments) {
        int oldSize = null == oldSegments ? 0 : oldSegments.size();
        int newSize = null == newSegments ? 0 : newSegments.size();
        if (newSize > oldSize) {
            if (null != newSegments && !newSegments.isEmpty()) {
                String toast = String.format(DimenUtils.getString(R.string.qxk_new_toast), newSegments.get(newSize - 1).getTitle());
                mPortraitQxkToastTV.setText(toast);
                mFullQxkToastTV.setText(toast);
                View toastView = isPortrait() ? mPortraitQxkToastTV : mFullQxkToastTV;
                toastView.setVisibility(View.VISIBLE);
                mUpdateHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toastView.setVisibility(View.GONE);
                        mLiveNoticeViewModel.loadProgramsNoticeInfo(mRid);
                    }
                }, 1000 * 8);
                return;
            }
        }
        mLiveNoticeViewModel.loadProgramsNoticeInfo(mRid);
    }


    /**
     * In landscape, the top title replaces the title bar. The pager is placed below the back
     * button, and the message view takes two thirds of the screen width with its top margin taken
     * from the align view (a 1920-pixel screen gives 1280). In portrait, the pager is placed below
     * the title bar and the message view takes the full width with no top margin. addRule with
     * BELOW replaces the earlier BELOW rule, so switching orientation does not stack rules.
     */
    private void adjustViews(int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DisplayUtils.applyLandscapeMode(mVideoView, this);
            mTopTitleTV.setVisibility(View.VISIBLE);
            mTitleRL.setVisibility(View.GONE);
            mFullScreenIV.setVisibility(View.GONE);
            if (mQxkProgram != null) {
                mFullQxkBtn.setVisibility(View.VISIBLE);
            }

            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
            rlp.addRule(RelativeLayout.BELOW, mBackLL.getId());
            mViewPager.setLayoutParams(rlp);

            ViewGroup messageView = mViewPager.getChatMessageView();
            RelativeLayout.LayoutParams messageViewLp = (RelativeLayout.LayoutParams)messageView.getLayoutParams();
            messageViewLp.width = ScreenUtils2.getScreenWidth() * 2/3;
            ViewGroup.MarginLayoutParams chatAlignViewMlp = (ViewGroup
                .MarginLayoutParams) mChatAlignView.getLayoutParams();
            messageViewLp.topMargin = chatAlignViewMlp.topMargin;
            messageViewLp.bottomMargin = (int)DimenUtils.getDimension(R.dimen.px120_750);
            messageView.setLayoutParams(messageViewLp);

            // Colour 0 is fully transparent, so in landscape only the messages are drawn over the
            // area behind the pager.
            mViewPager.setBackgroundColor(0);
            mViewPager.getChatSendView().setVisibility(View.VISIBLE);
            mViewPager.setLocked(false);
            mChatInputView.setSettingsVisible(true);
            mChatInputView.setVisibility(View.INVISIBLE);
            // While the state controller is busy, the pager stays hidden, the same as after
            // onPlayError.
            if (mStateController.isBusy()) {
                mViewPager.setVisibility(View.INVISIBLE);
            }
            // Message style 1 is used in landscape and style 2 in portrait.
            setMessageStyle(1);
        } else {
            DisplayUtils.applyPortraitMode(mVideoView, this);
            mBackLL.setVisibility(View.VISIBLE);
            mTopTitleTV.setVisibility(View.GONE);
            mTitleRL.setVisibility(View.VISIBLE);
            mFullScreenIV.setVisibility(View.VISIBLE);
            if (mQxkProgram != null) {
                mPortraitQxkBtn.setVisibility(View.VISIBLE);
            }
            mFullQxkBtn.setVisibility(View.GONE);
            mFullQxkToastTV.setVisibility(View.GONE);
            mFullQxkSelectRL.setVisibility(View.GONE);

            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
            rlp.addRule(RelativeLayout.BELOW, mTitleRL.getId());
            mViewPager.setLayoutParams(rlp);

            ViewGroup messageView = mViewPager.getChatMessageView();
            RelativeLayout.LayoutParams messageViewLp = (RelativeLayout.LayoutParams)messageView.getLayoutParams();
            messageViewLp.width = ViewGroup.MarginLayoutParams.MATCH_PARENT;
            messageViewLp.topMargin = 0;
            messageViewLp.bottomMargin = (int)DimenUtils.getDimension(R.dimen.px100_750);
            messageView.setLayoutParams(messageViewLp);

            mViewPager.setBackgroundColor(ColorUtils2.getColor(R.color.bg_color_f5f5f5_dark_10_f5f5f5));
            mViewPager.getChatSendView().setVisibility(View.GONE);
            // Portrait always returns to the first pager page.
            mViewPager.setCurrentItem(0);
            mViewPager.setLocked(false);
            mChatInputView.setSettingsVisible(false);
            mChatInputView.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.VISIBLE);
            setMessageStyle(2);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.full_qxk_btn:
                if (null == mQxkProgram || null == mQxkProgram.getSegments()
                        || mQxkProgram.getSegments().isEmpty()) {
                    ToastUtils2.show(R.string.live_wait_for_segment);
                    return;
                }
                mFullQxkSelectRL.setVisibility(View.VISIBLE);
                mFullQxkController.setVisibility(View.VISIBLE);
                mFullQxkBtn.setVisibility(View.GONE);
                mFullQxkToastTV.setVisibility(View.GONE);
                break;
            case R.id.full_qxk_toast_tv:
                if (null != mQxkProgram && null != mQxkProgram.getSegments()
                        && !mQxkProgram.getSegments().isEmpty()) {
                    SvrQxkSegment toastSegment = mQxkProgram.getSegments().get(mQxkProgram.getSegments().size()- 1);
                    playQxkSegment(toastSegment,"live_station_qxk_fullscreen");
                }
                StatsAgent.onEvent(v.getContext(), "short_video_click_count", "直播抢先看大屏");
                break;
            case R.id.portrait_qxk_btn:
                if (null == mQxkProgram || null == mQxkProgram.getSegments()
                        || mQxkProgram.getSegments().isEmpty()) {
                    ToastUtils2.show(R.string.live_wait_for_segment);
                    return;
                }
                if (mPortraitQxkFL.getVisibility() == View.VISIBLE) {
                    mPortraitQxkFL.setVisibility(View.GONE);
                } else {
                    mPortraitQxkFL.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.portrait_qxk_toast_tv:
                if (null != mQxkProgram && null != mQxkProgram.getSegments()
                        && !mQxkProgram.getSegments().isEmpty()) {
                    SvrQxkSegment toastSegment = mQxkProgram.getSegments().get(mQxkProgram.getSegments().size()- 1);
                    playQxkSegment(toastSegment,"live_station_qxk");
                }
                StatsAgent.onEvent(v.getContext(),
                        "short_video_click_count", "直播抢先看小屏");
                break;
            case R.id.segment_select_outside_v:
                // Tapping outside the selector closes it and brings back the full-screen Qxk
                // button it hid.
                mFullQxkSelectRL.setVisibility(View.GONE);
                mFullQxkBtn.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_live_back_ll:
                if (isPortrait()) {
                    finish();
                } else {
                    mDetector.toggleOrientation();
                }
                break;
            case R.id.tv_live_full_screen_iv:
                mDetector.toggleOrientation();
                break;
            default:
                break;
        }
    }

    /**
     * Passes the dialog center and login helper so the jump can show dialogs or ask for login.
     */
    private void playQxkSegment(SvrQxkSegment segment,String sourcePage) {
        ProgramHelper.jump(this, segment, sourcePage, mDialogCenter, mLoginCoroutines);
    }

    /**
     * Any orientation other than portrait counts as landscape in the callers.
     */
    private boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Returns an empty array for a null or empty list; titles keep list order, so array index
     * equals segment position.
     */
    private String[] getSegmentTitleList(List<SvrQxkSegment> segments) {
        if (null == segments || segments.isEmpty()) {
            return new String[]{};
        }
        String[] segmentTitles = new String[segments.size()];
        int index = 0;
        for (SvrQxkSegment segment : segments) {
            segmentTitles[index] = segment.getTitle();
            index++;
        }
        return segmentTitles;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mUpdateQxkRunnable != null) {
            mUpdateHandler.post(mUpdateQxkRunnable);
        }
        mRepo.onResume();
        io.reactivex.Observable.fromCallable(() -> {
            SeriesView2 series = null;
            if (!TextUtils.isEmpty(mSid)) {
                series = SeriesDao.getSeriesView(mSid);
            }
            return new CacheQueryResult(series);
        }).subscribeOn(Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(seriesCacheQueryResult -> {
            if (mProgram != null) {
                // The enter time is set only when a program exists, and only after the async
                // lookup finishes, so it lags slightly behind resume.
                mEnterTime = SystemClock.uptimeMillis();
                Object series = seriesCacheQueryResult.data;
                EventTracker.ClickTracker.trackLiveEnter(mProgram.getStationId(), series != null ?
                        ((SeriesView2) series).getName() : "", mSid, mSourcePage);
            }
        });
    }

    /**
     * Uptime in milliseconds at the last tracked enter; onPause subtracts it to get the stay time.
     */
    private long mEnterTime;
    @Override
    protected void onPause() {
        super.onPause();
        if (mUpdateQxkRunnable != null) {
            mUpdateHandler.removeCallbacks(mUpdateQxkRunnable);
        }
        mRepo.onPause();
        io.reactivex.Observable.fromCallable(() -> {
            SeriesView2 series = null;
            if (!TextUtils.isEmpty(mSid)) {
                series = SeriesDao.getSeriesView(mSid);
            }
            return new CacheQueryResult(series);
        }).subscribeOn(Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(seriesCacheQueryResult -> {
            if (mProgram != null) {
                long stayTime = SystemClock.uptimeMillis() - mEnterTime;
                Object series = seriesCacheQueryResult.data;
                EventTracker.ClickTracker.trackLiveLeave(mProgram.getStationId(), series != null ?
                        ((SeriesView2) series).getName() : "", mSid, stayTime);
            }
        });
    }

    /**
     * Called from onCreate with the program times and from onVideoInfoReady with the live info
     * times, so the later call overwrites the first.
     */
    private void updateLiveTime(long startTime, long endTime) {
        mLiveTimeTV.setText(String.format(DimenUtils.getString(R.string.live_time_format),
                NumberFormatter.formatTime(startTime), NumberFormatter.formatTime(endTime)));
    }

}
