/*
 * Hosts the detail area under a short-video player: a two-tab pager (intro at index 0, posts at
 * index 1), a danmaku on/off switch, a loading skeleton with an error and retry view, and one
 * shared container into which paragraph and secondary-post dialogs are swapped. onCreate reads the
 * video identity and opening hints from the arguments. onActivityCreated then builds the tabs, the
 * danmaku switch and the observers of the activity-scoped ShortVideoViewModel, in that order.
 * Those observers keep mItem, mVideoTags and mParagraphs current and close dialogs or reset the
 * tab when the video changes. User actions leave through the ShortVideoControlListener, which the
 * child fragments also receive in initFragment, so it must be set before onActivityCreated.
 */
package com.brirenix.hanju.ui.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.brirenix.hanju.common.DisplayUtils;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.media.danmaku.setting.DanmakuSettings;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.media.fragment.ShortVideoControlListener;
import com.brirenix.hanju.model.bean.FragmentWithTitle;
import com.brirenix.hanju.model.bean.shortvideo.VideoParagraph;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model.net.bean.VideoTag;
import com.brirenix.hanju.model2.data.parse.SvrShortVideo;
import com.brirenix.hanju.model2.lifecycle.ShortVideoViewModel;
import com.brirenix.hanju.model2.tools.data.DataObserver;
import com.brirenix.hanju.model2.tools.data.DataObserver2;
import com.brirenix.hanju.util.res.DimenUtils;
import com.brirenix.hanju.tv_library.AppPref;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.ui.adapters.BaseAdaptableFragmentPagerAdapter;
import com.brirenix.hanju.ui.fragments.dialog.style.SecondaryVideoPostDialogFragment;
import com.brirenix.hanju.ui.fragments.dialog.style.VideoParagraphDialogFragment;
import com.brirenix.hanju.ui.view.ChangeTopSizeLayout;
import com.brirenix.hanju.ui.widgets.SlidingTabLayout;
import com.ralmeza.common.base.app.AppContextHolder;
import com.ralmeza.common.base.stat.EventTracker;
import com.ralmeza.common.base.ui.view.HackyViewPager;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class ShortVideoDetailFragment extends Fragment implements ChangeTopSizeLayout.ChangeTopSizeListener,
        ShortVideoDetailIntroFragment.ShortDetailIntroCallback, ShortVideoDetailPostFragment.ShortDetailPostCallback {

    /**
     * Argument key. A pid of 0 or more stored under it makes onCreate open the secondary-post
     * dialog for that post at once.
     */
    public static final String SHOW_SECONDARY_POST_DIALOG_PID = "show_secondary_post_dialog_pid";

    /**
     * Bundle key for the secondary-post dialog; this fragment always sends -1 under it.
     */
    public static final String VIDEO_TAB_CID_PARAM = "video_tab_cid";

    public static final String DETAIL_SHOW_SOURCE_PAGE = "detail_show_source_page";

    public static final int POST_FOR_FOLD_DEVICE_MARGIN = 60;

    private LoginScopeCoroutines mLoginScopeCoroutines;

    private HackyViewPager mViewPager;
    private SlidingTabLayout mTabLayout;
    private BaseAdaptableFragmentPagerAdapter mAdapter;
    private VideoParagraphDialogFragment mParagraphDialogFragment;
    private SecondaryVideoPostDialogFragment mPostDialogFragment;
    private ShortVideoDetailIntroFragment mIntroFragment;
    private ShortVideoDetailPostFragment mPostFragment;

    private LinearLayout mDanmakuOpenLL;
    private TextView mSendDanmakuTV;
    private FrameLayout mDanmakuOpenFL;
    private FrameLayout mDanmakuCloseFL;
    private LinearLayout mLoadingSkeletonLL;
    private RelativeLayout mLoadErrorRL;
    private TextView mRetryBtnTV;

    private ShortVideoControlListener mPlayListener;
    /**
     * -1 means no post dialog is opened on creation; any value of 0 or more is a pid to open.
     */
    private long mShowDialogPid = -1;

    /**
     * Latest video from the view model. Until one arrives, showSecondaryPostDialog falls back to
     * mGvid.
     */
    private HotVideoItem mItem;
    private List<VideoTag> mVideoTags;
    private String mGvid;
    /**
     * Read from the arguments; "comment" makes initFragment open on the posts tab.
     */
    private String mTriggerReason;
    private List<VideoParagraph> mParagraphs;

    private ShortVideoViewModel mViewModel;

    private boolean mDanmakuEnable;

    /**
     * True only between a retry click and the next success or failure, so that a failed retry
     * shows the error view again without a toast.
     */
    private boolean mRetryRequest = false;

    private void initDanmakuSwitch() {
        mSendDanmakuTV.setOnClickListener(
                v -> {
                    if (mPlayListener != null) {
                        mPlayListener.startSendDanmaku();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
        );
        mDanmakuOpenFL.setOnClickListener(v -> {
            switchDanmakuEnable();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mDanmakuCloseFL.setOnClickListener(v -> {
            switchDanmakuEnable();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // The initial state comes from the stored preference and defaults to on. The shared
        // LiveData observer below then keeps it in sync with changes made elsewhere.
        mDanmakuEnable = AppPref.getBoolean("danmaku_enable", true);
        setDanmakuDisplayStatus(mDanmakuEnable);
        // Observing with the view lifecycle owner removes the observer when this view is
        // destroyed.
        DanmakuSettings.Companion.getDanmakuEnableLiveData().observe(getViewLifecycleOwner(), enableObserver -> {
            // The equality check skips the value this fragment posted itself in
            // switchDanmakuEnable, because mDanmakuEnable already holds it by then.
            if (mDanmakuEnable != enableObserver) {
                mDanmakuEnable = enableObserver;
                setDanmakuDisplayStatus(mDanmakuEnable);
            }
        });
    }

    private void initFragment() {
        mAdapter = new BaseAdaptableFragmentPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);

        mIntroFragment = new ShortVideoDetailIntroFragment();
        // Both tab fragments receive this fragment's own arguments, so they see the same gvid,
        // shortVideo and trigger_reason.
        mIntroFragment.setArguments(getArguments());
        mIntroFragment.setPlayListener(mPlayListener);
        mIntroFragment.setDetailIntroCallback(this);
        FragmentWithTitle introTab = new FragmentWithTitle(mIntroFragment, DimenUtils.getString(R.string.short_detail_intro_tab));
        mAdapter.addFragment(introTab);

        mPostFragment = new ShortVideoDetailPostFragment();
        mPostFragment.setArguments(getArguments());
        mPostFragment.setPlayListener(mPlayListener);
        mPostFragment.setDetailPostCallback(this);
        FragmentWithTitle postTab = new FragmentWithTitle(mPostFragment, DimenUtils.getString(R.string.short_detail_post_tab));
        mAdapter.addFragment(postTab);

        // With only two pages, a limit of 1 keeps the other tab alive when switching.
        mViewPager.setOffscreenPageLimit(1);
        mTabLayout.setViewPager(mViewPager);
        mTabLayout.setTabPadding(DimenUtils.getDimension(R.dimen.px50_750));
        mTabLayout.notifyDataSetChanged();

        // Only "comment" changes the starting tab; an empty or any other reason stays on the intro
        // tab.
        if (!TextUtils.isEmpty(mTriggerReason)) {
            if (mTriggerReason.equals("comment")) {
                mViewPager.setCurrentItem(1);
            }
        }
    }

    private void initViewModel() {
        // Scoped to the activity, so this fragment shares the detail, paragraph and tab data with
        // the player and other fragments of that activity.
        mViewModel = new ViewModelProvider(getActivity()).get(ShortVideoViewModel.class);
        mViewModel.getVideoDetail().observe(this, new DataObserver2<SvrShortVideo>() {
            @Override
            public void onSuccess(@NonNull SvrShortVideo data) {
                mLoadingSkeletonLL.setVisibility(View.GONE);
                mLoadErrorRL.setVisibility(View.GONE);

                mRetryRequest = false;

                // A nonzero rescode still hides the skeleton and the error view but leaves the
                // previous data unchanged.
                if (data.getRescode() == 0) {
                    if (data.getVideo() != null) {
                        // A response without a video keeps the previous mItem, so
                        // showSecondaryPostDialog still has a gvid.
                        mItem = data.getVideo();
                    }
                    mVideoTags = data.getTags();

                    mParagraphs = data.getParagraphs();
                    // The paragraph list was replaced, so an open paragraph dialog built from the
                    // old list is closed.
                    if (mParagraphDialogFragment != null && mParagraphDialogFragment.isVisible()) {
                        mParagraphDialogFragment.safeDismiss();
                    }
                }
            }

            @Override
            public void onFailure(@Nullable SvrShortVideo data) {
                if (!mRetryRequest) {
                    ToastUtils2.show(R.string.try_again);
                }

                mLoadingSkeletonLL.setVisibility(View.GONE);
                mLoadErrorRL.setVisibility(View.VISIBLE);

                mRetryRequest = false;
            }

            @Override
            public void onLoading(@Nullable SvrShortVideo data) {
                // Partial data during loading is used only when it carries a video; otherwise the
                // current state is kept.
                if (data == null || data.getVideo() == null) return;
                mVideoTags = data.getTags();

                if (mParagraphDialogFragment != null && mParagraphDialogFragment.isVisible()) {
                    mParagraphDialogFragment.safeDismiss();
                }
                // A different gvid means a new video, for example mItem "a" and incoming "b": the
                // post dialog is closed and the pager returns to the intro tab. Reloading the same
                // gvid keeps the open post dialog and the current tab.
                if (mItem != null && !TextUtils.equals(mItem.getGvid(), data.getVideo().getGvid())) {
                    if (mPostDialogFragment != null && mPostDialogFragment.isVisible()) {
                        mPostDialogFragment.safeDismiss();
                    }
                    if (mViewPager.getCurrentItem() != 0) {
                        mViewPager.setCurrentItem(0);
                    }
                }
                mItem = data.getVideo();
            }
        });
        // Forwards the index of the paragraph now playing to an open paragraph dialog so it marks
        // the current one.
        mViewModel.getParagraphPlayData().observe(this, new DataObserver<Integer>() {
            @Override
            public void onDataChanged(@NonNull Integer data) {
                if (mParagraphDialogFragment != null) {
                    mParagraphDialogFragment.setCurIndex(data);
                }
            }
        });
        // Lets other parts of the app switch tabs by index through the shared view model.
        mViewModel.getTabSwitchData().observe(this, new DataObserver<Integer>() {
            @Override
            public void onDataChanged(@NonNull Integer data) {
                if (mViewPager != null) {
                    mViewPager.setCurrentItem(data);
                }
            }
        });
    }

    /**
     * INVISIBLE rather than GONE keeps both switch states in the layout, so toggling does not
     * shift neighbouring views.
     */
    private void setDanmakuDisplayStatus(boolean show) {

        if (show) {
            mDanmakuCloseFL.setVisibility(View.INVISIBLE);
            mDanmakuOpenLL.setVisibility(View.VISIBLE);
        } else {
            mDanmakuCloseFL.setVisibility(View.VISIBLE);
            mDanmakuOpenLL.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The switch is redrawn immediately, and the value is then posted to the shared LiveData so
     * other observers follow; this fragment's own observer skips the echoed value.
     */
    private void switchDanmakuEnable() {
        mDanmakuEnable = !mDanmakuEnable;
        setDanmakuDisplayStatus(mDanmakuEnable);
        DanmakuSettings.Companion.getDanmakuEnableLiveData().postValue(mDanmakuEnable);
    }

    /**
     * Delegates to the visible tab: index 0 asks the intro fragment and any other index asks the
     * post fragment. Before the views exist, it answers false.
     */
    @Override
    public boolean canChildScrollVerticallyDown() {
        if (mViewPager == null) {
            return false;
        }
        if (mViewPager.getCurrentItem() == 0) {
            return mIntroFragment != null && mIntroFragment.canChildScrollVerticallyDown();
        } else {
            return mPostFragment != null && mPostFragment.canChildScrollVerticallyDown();
        }
    }

    /**
     * Closes one dialog per back press, the post dialog before the paragraph dialog, and returns
     * true. It returns false when neither is visible, so the host handles the press.
     */
    public boolean handleBackPressed() {
        if (mPostDialogFragment != null && mPostDialogFragment.isVisible()) {
            mPostDialogFragment.safeDismiss();
            return true;
        }
        if (mParagraphDialogFragment != null && mParagraphDialogFragment.isVisible()) {
            mParagraphDialogFragment.safeDismiss();
            return true;
        }
        return false;
    }

    /**
     * Depends on mIntroFragment, which exists only after initFragment has run in
     * onActivityCreated.
     */
    @Override
    public boolean hasClickedRelated() {
        return mIntroFragment.hasClickedRelated();
    }

    /**
     * The tabs are built before the observers are registered, because the observers switch pages
     * on mViewPager.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initFragment();
        initDanmakuSwitch();
        initViewModel();

        // The skeleton is shown and the host is asked to reload. With no listener set, no reload
        // starts and the skeleton stays visible.
        mRetryBtnTV.setOnClickListener(v -> {
            mLoadingSkeletonLL.setVisibility(View.VISIBLE);
            mLoadErrorRL.setVisibility(View.GONE);

            if (mPlayListener != null) {
                mRetryRequest = true;
                mPlayListener.reloadDetail();
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoginScopeCoroutines = new LoginScopeCoroutines(this);

        Bundle bundle = getArguments();
        // Requires non-null arguments. A serialized "shortVideo" item takes precedence over the
        // "gvid" string, and an empty string is used when neither is present.
        HotVideoItem item = (HotVideoItem) bundle.getSerializable("shortVideo");
        mGvid = item != null ? item.getGvid() : bundle.getString("gvid", "");
        mTriggerReason = bundle.getString("trigger_reason", "");
        mShowDialogPid = bundle.getLong(SHOW_SECONDARY_POST_DIALOG_PID, mShowDialogPid);
        if (mShowDialogPid >= 0) {
            // Opens before any view exists, so showSecondaryPostDialog here needs mPlayListener to
            // be set before onCreate and can only use mGvid, because mItem is still null.
            showSecondaryPostDialog(mShowDialogPid);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_short_video_detail, container, false);
        mViewPager = rootView.findViewById(R.id.short_detail_vp);
        mTabLayout = rootView.findViewById(R.id.short_detail_tab_layout);
        mDanmakuOpenLL = rootView.findViewById(R.id.danmaku_switch_open_ll);
        mSendDanmakuTV = rootView.findViewById(R.id.send_danmaku_tv);
        mDanmakuOpenFL = rootView.findViewById(R.id.danmaku_switch_open_fl);
        mDanmakuCloseFL = rootView.findViewById(R.id.danmaku_switch_close_fl);
        mLoadingSkeletonLL = rootView.findViewById(R.id.short_detail_skeleton_ll);
        mLoadErrorRL = rootView.findViewById(R.id.short_detail_error_rl);
        mRetryBtnTV = rootView.findViewById(R.id.retry_btn_tv);
        return rootView;
    }


    /**
     * Index 1 is the posts tab added second in initFragment.
     */
    @Override
    public void onSwitchPost() {
        mViewPager.setCurrentItem(1);
    }

    /**
     * A new dialog is created on each call and replaces whatever occupies the shared container,
     * including an open post dialog. A paragraph chosen in it goes to the listener and is counted
     * as an event.
     */
    @Override
    public void popupParagraphDialog(int curIndex) {
        mParagraphDialogFragment = new VideoParagraphDialogFragment();
        mParagraphDialogFragment.setParagraphs(mParagraphs, curIndex, paragraph -> {
            if (mPlayListener != null) {
                mPlayListener.changeParagraph(paragraph);
            }
            EventTracker.track(AppContextHolder.getInstance().getContext(), "short_video_paragraph_change_count", "弹窗选P");
        });
        getChildFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.dialog_fragment_bottom_enter, R.anim.dialog_fragment_bottom_exit)
                .replace(R.id.detail_secondary_post_dialog_fragment, mParagraphDialogFragment)
                .commitAllowingStateLoss();
    }

    /**
     * The badge is keyed by the posts tab title, and a count of 0 or less sets an empty string.
     * For example, 0 yields "", which the tab layout receives for that title. Fold devices get no
     * badge at all.
     */
    @Override
    public void setCommentCount(int count) {
        if (!DisplayUtils.isFoldDevice()) {
            HashMap<String, String> map = new HashMap<>();
            map.put(DimenUtils.getString(R.string.short_detail_post_tab),
                    count > 0 ? NumberFormatter.formatCount(count) : "");
            mTabLayout.setRightTopInfo(map);
        }
    }

    public void setOnlyPost(boolean isOnlyPost) {
    }

    public void setPlayListener(ShortVideoControlListener listener) {
        mPlayListener = listener;
    }

    /**
     * Builds the dialog's arguments: the pid, the gvid from mItem or else from mGvid, a cid of -1
     * and the current tags, which may be null before any load. It then replaces the contents of
     * the shared container. commitAllowingStateLoss lets this run even after the state has been
     * saved. The listener is called without a null check.
     */
    @Override
    public void showSecondaryPostDialog(long pid) {
        mPlayListener.setVideoCompleteStyle(false);
        Bundle bundle = new Bundle();
        bundle.putLong("pid", pid);
        if (mItem != null) {
            bundle.putString("gvid", mItem.getGvid());
        } else {
            bundle.putString("gvid", mGvid);
        }
        bundle.putInt(VIDEO_TAB_CID_PARAM, -1);
        bundle.putSerializable("videoTags", (Serializable) mVideoTags);
        mPostDialogFragment = SecondaryVideoPostDialogFragment.getInstance(bundle);

        getChildFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.dialog_fragment_bottom_enter, R.anim.dialog_fragment_bottom_exit)
                .replace(R.id.detail_secondary_post_dialog_fragment, mPostDialogFragment)
                .commitAllowingStateLoss();

    }

    /**
     * These annotated overrides call the superclass and then report hidden, resume, view-created
     * and visibility-hint events to the Sensors Data tracker.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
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

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
