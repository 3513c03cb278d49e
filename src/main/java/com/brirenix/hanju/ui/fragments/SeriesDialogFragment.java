/*
 * Shows one child panel inside a dialog-style fragment that is removed from its activity with a
 * bottom slide animation. The integer dialog type in the arguments picks which child panel is
 * placed into series_detail_fl. onCreateView binds the views first, and onActivityCreated then
 * reads the arguments, gets the activity-scoped HanjuSeriesViewModel, builds the child, observes
 * series info and wires the listeners. Children report through CloseListener whether the gesture
 * view may drag down and ask for closing, and every close route shown ends in safeDismiss.
 * setRecommendList and setVideoPlayUtil only reach the child if they are called before
 * onActivityCreated runs.
 */
package com.brirenix.hanju.ui.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.brirenix.hanju.app.BaseHJCollapsingToolbarActivity;
import com.brirenix.hanju.media.tools.TopicVideoPlayUtil;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model2.data.parse.SvrBucket;
import com.brirenix.hanju.model2.lifecycle.HanjuSeriesViewModel;
import com.brirenix.hanju.ui.activity.HanjuSeriesActivity;
import com.brirenix.hanju.ui.adapters.CloseListener;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.ui.fragments.dialog.style.SelectLinkSeriesDialogFrag;
import com.brirenix.hanju.ui.view.SlidingGestureMoveView;
import com.brirenix.hanju.youngmode.manager.YoungModeManager;
import com.bsy.hz.R;

import java.util.List;

public class SeriesDialogFragment extends Fragment {

    /**
     * Starts as "" and is read with a "" default, so the intro child gets an empty name rather
     * than null when the key is absent.
     */
    private String mSeriesName = "";
    private int mCategory;
    private String mSid;
    private int mAid;
    private int mTid;
    /**
     * Selects the child panel in onActivityCreated: 0 intro, 1 episode numbers, 2 horizontal list
     * by title, 21 horizontal list by album aid, 23 vertical list by album aid, 17 personal
     * recommendations, 15 topic detail. Any other value leaves the container empty.
     */
    private int mDialogType;
    private int mRecVideoAlbumAid;
    private boolean mIsAnnouncement = false;
    private boolean mIsTop = false;
    private boolean mPostTop = false;

    // 是否可见
    private boolean mIsShow = false;

    private SlidingGestureMoveView mGestureView;
    private TextView mDialogTitleTV;

    private String mSeriesDialogTitle;
    private LinearLayout mCloserLL;

    // 剧集简介
    private SeriesDetailIntroFragment mIntroFragment;
    // 剧集编号
    private SeriesNumberFragment mSeriesNumberFragment;
    // 水平滑动视频列表
    private SeriesHorizontalVideoMoreFragment mHorizontalVideoMoreFragment;
    // 竖向视频列表
    private SeriesVerticalVideoMoreFragment mVerticalVideoMoreFragment;
    // 个性化推荐
    private SeriesPersonalRecommendFragment mPersonalRecommendFragment;
    // 话题详情
    private TopicDetailFragment mTopicDetailFragment;

    /**
     * Activity-scoped, so it is the same instance SeriesNumberFragment obtains. safeDismiss
     * depends on it being assigned in onActivityCreated.
     */
    private HanjuSeriesViewModel mHanjuSeriesViewModel;

    private ConstraintLayout mBucketsCL;
    private TextView mBucketsTV;

    ImageView mBucketsMoreIV;

    /**
     * Used only by the type 17 child, and only when aid is -1.
     */
    private List<SeriesView2> mRecommendList;

    private TopicVideoPlayUtil mVideoPlayUtil;

    /**
     * Built with this fragment as owner, and used by the bucket row to open the link-series
     * selection dialog.
     */
    private DialogFragmentCenter mDialogCenter;

    public static SeriesDialogFragment getInstance(Bundle bundle) {
        SeriesDialogFragment fragment = new SeriesDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Must run after onCreateView because it writes the title view. Missing keys give these
     * defaults: dialog type 0 (so a bundle without a type shows the intro), aid 0, tid -1 and
     * album aid -1. Title and sid fall back to null.
     */
    private void initBundleParams(Bundle bundle) {
        mSeriesDialogTitle = bundle.getString("series_dialog_title");
        mDialogType = bundle.getInt("series_dialog_type");
        mCategory = bundle.getInt("category");
        mSid = bundle.getString("sid");
        mSeriesName = bundle.getString("series_name", "");
        mAid = bundle.getInt("aid", 0);
        mTid = bundle.getInt("tid", -1);
        mIsAnnouncement = bundle.getBoolean("isAnnouncement", false);
        mIsTop = bundle.getBoolean("isTop", false);
        mPostTop = bundle.getBoolean("postTop", false);
        mRecVideoAlbumAid = bundle.getInt("rec_video_album_aid", -1);

        mDialogTitleTV.setText(mSeriesDialogTitle);
    }

    /**
     * Runs after the switch in onActivityCreated, so only the child that was created gets a
     * listener. The null checks skip the others.
     */
    private void initListener() {
        mGestureView.setSlideListener(() -> safeDismiss());
        mCloserLL.setOnClickListener(v -> safeDismiss());
        // The params builder receives this fragment, so the selection dialog can read its state.
        mBucketsCL.setOnClickListener(v -> {
            mDialogCenter.show(SelectLinkSeriesDialogFrag.class, new SelectLinkParamsBuilder(this), null);
        });

        if (mIntroFragment != null) {
            // The lambda only supplies drag-down changes, so the intro child relays whether it is
            // scrolled to the top and nothing else.
            mIntroFragment.setCloseListener(dragable -> mGestureView.setCanDragDown(dragable));
        }

        if (mSeriesNumberFragment != null) {
            mSeriesNumberFragment.setCloseListener(new CloseListener() {
                @Override
                public void onCanDragDownChanged(boolean dragable) {
                    mGestureView.setCanDragDown(dragable);
                }

                @Override
                public void onClose() {
                    safeDismiss();
                }
            });
        }

        if (mHorizontalVideoMoreFragment != null) {
            mHorizontalVideoMoreFragment
                    .setCloseListener(dragable -> mGestureView.setCanDragDown(dragable));
        }

        if (mVerticalVideoMoreFragment != null) {
            mVerticalVideoMoreFragment
                    .setCloseListener(dragable -> mGestureView.setCanDragDown(dragable));
        }

        if (mPersonalRecommendFragment != null) {
            mPersonalRecommendFragment.setCloseListener(new CloseListener() {
                @Override
                public void onCanDragDownChanged(boolean dragable) {
                    mGestureView.setCanDragDown(dragable);
                }

                @Override
                public void onClose() {
                    safeDismiss();
                }
            });
        }

        if (mTopicDetailFragment != null) {
            mTopicDetailFragment.setCloseListener(new CloseListener() {
                @Override
                public void onCanDragDownChanged(boolean dragable) {
                    mGestureView.setCanDragDown(dragable);
                    // The topic child also re-applies app bar scrolling, locking it while the host
                    // toolbar is collapsed.
                    setAppbarLayoutCanScroll(isCanScroll());
                }

                @Override
                public void onClose() {
                    safeDismiss();
                }
            });
        }
    }

    /**
     * Returns false only when the host is HanjuSeriesActivity and its toolbar state is COLLAPSED.
     * Any other state, or any other host, gives true.
     */
    private boolean isCanScroll(){
        FragmentActivity activity = getActivity();
        if (activity instanceof HanjuSeriesActivity) {
            if (((HanjuSeriesActivity) activity).getState() == BaseHJCollapsingToolbarActivity.CollapsingState.COLLAPSED) {
                return false;
            }

            return true;
        }
        return true;
    }

    /**
     * Re-enables app bar scrolling before removal so the host is not left locked by the topic
     * child. It uses commitAllowingStateLoss because it can run after state is saved, for example
     * from onConfigurationChanged. The removal is skipped when the fragment is no longer attached
     * to an activity.
     */
    private void safeDismiss() {
        setAppbarLayoutCanScroll(true);
        if (mHanjuSeriesViewModel.getLastSeriesDialog() != null) {
            mHanjuSeriesViewModel.getLastSeriesDialog().setIsShow(false);
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.dialog_fragment_bottom_enter, R.anim.dialog_fragment_bottom_exit)
                    .remove(this).commitAllowingStateLoss();
        }
    }

    /**
     * Has no effect unless the host activity is HanjuSeriesActivity.
     */
    private void setAppbarLayoutCanScroll(boolean canScroll) {
        FragmentActivity activity = getActivity();
        if (activity instanceof HanjuSeriesActivity) {
            ((HanjuSeriesActivity) activity).setAppbarLayoutCanScroll(canScroll);
        }
    }

    public int getDialogType() {
        return mDialogType;
    }

    public boolean getIsShow() {
        return mIsShow;
    }

    public int getTid() {
        return mTid;
    }

    public TopicDetailFragment getTopicDetailFragment() {
        return mTopicDetailFragment;
    }

    /**
     * The topic child gets the first chance to consume a back press, then the intro child. The
     * dialog closes only if neither of them consumes it.
     */
    public void handleBackPressed() {
        if (mTopicDetailFragment != null && mTopicDetailFragment.handleBackPressed()) {
            return;
        }

        if (mIntroFragment != null && mIntroFragment.handleBackPressed()) {
            return;
        }
        safeDismiss();
    }

    /**
     * Needs the view lifecycle owner, so it is called from onActivityCreated. The bucket row is
     * visible only when the series has a bucket, the dialog type is 1 and young mode is off. For
     * example, type 0 with a bucket keeps the row GONE, but its title text is still filled in.
     */
    public void initViewModel() {

        mHanjuSeriesViewModel.getSeriesInfoLiveData().observe(getViewLifecycleOwner(),
                seriesInfo -> {
                    if (seriesInfo == null) {
                        return;
                    }

                    SvrBucket bucket = seriesInfo.getBucket();
                    mBucketsCL.setVisibility(bucket != null && mDialogType == 1
                            && !YoungModeManager.isYoungMode() ? View.VISIBLE : View.GONE);
                    if (bucket != null) {
                        mBucketsTV.setText(bucket.getTitle());
                    }
                });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads the arguments before the switch, which depends on mDialogType, mSid and the other
        // values it sets.
        initBundleParams(getArguments());
        FragmentManager fragmentManager = getChildFragmentManager();
        mDialogCenter = new DialogFragmentCenter(this);
        mHanjuSeriesViewModel = new ViewModelProvider(getActivity())
                .get(HanjuSeriesViewModel.class);
        switch (mDialogType) {
            case 0:
                mIntroFragment = SeriesDetailIntroFragment.getInstance(mSid, mSeriesName);
                fragmentManager.beginTransaction().replace(R.id.series_detail_fl, mIntroFragment)
                        .commitAllowingStateLoss();
                break;
            case 1:
                mSeriesNumberFragment = SeriesNumberFragment.getInstance(mSid, mCategory);
                fragmentManager.beginTransaction()
                        .replace(R.id.series_detail_fl, mSeriesNumberFragment)
                        .commitAllowingStateLoss();
                break;
            case 2:
                mHorizontalVideoMoreFragment = SeriesHorizontalVideoMoreFragment
                        .getInstance(mSeriesDialogTitle);
                fragmentManager.beginTransaction()
                        .replace(R.id.series_detail_fl, mHorizontalVideoMoreFragment)
                        .commitAllowingStateLoss();
                break;
            case 21:
                mHorizontalVideoMoreFragment = SeriesHorizontalVideoMoreFragment
                        .getInstance(mRecVideoAlbumAid);
                fragmentManager.beginTransaction()
                        .replace(R.id.series_detail_fl, mHorizontalVideoMoreFragment)
                        .commitAllowingStateLoss();
                break;
            case 23:
                mVerticalVideoMoreFragment = SeriesVerticalVideoMoreFragment
                        .getInstance(mRecVideoAlbumAid);
                fragmentManager.beginTransaction()
                        .replace(R.id.series_detail_fl, mVerticalVideoMoreFragment)
                        .commitAllowingStateLoss();
                break;
            case 17:
                mPersonalRecommendFragment = new SeriesPersonalRecommendFragment();
                mPersonalRecommendFragment.setParams(mAid, mSid);
                // A recommendation list passed in through setRecommendList is used only when aid
                // is -1. Otherwise the child is left to work from its aid and sid params.
                if (mAid == -1 && mRecommendList != null) {
                    mPersonalRecommendFragment.setRecommendList(mRecommendList);
                }
                fragmentManager.beginTransaction()
                        .replace(R.id.series_detail_fl, mPersonalRecommendFragment)
                        .commitAllowingStateLoss();
                break;
            case 15:
                // Passes tid, which is -1 when absent, along with a fixed source key, the series
                // id and the label "剧集详情".
                mTopicDetailFragment = TopicDetailFragment.Companion.newInstance(mTid, "hanju_new_series", mSid, "剧集详情",
                        mIsAnnouncement, mIsTop, mPostTop, false, null);
                // This is null unless setVideoPlayUtil was called before this method.
                mTopicDetailFragment.setMVideoPlayUtil(mVideoPlayUtil);
                fragmentManager.beginTransaction()
                        .replace(R.id.series_detail_fl, mTopicDetailFragment)
                        .commitAllowingStateLoss();
                break;
            default:
                break;
        }
        // The listeners are wired after the switch so that initListener sees whichever child was
        // created.
        initViewModel();
        initListener();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);    // 配置变化时关闭dialog
        safeDismiss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Only binds the views. mBucketsMoreIV is stored but nothing else here uses it.
        View view = inflater.inflate(R.layout.series_detail_dialog_layout, container,
                false);
        mGestureView = view.findViewById(R.id.gesture_view);
        mDialogTitleTV = view.findViewById(R.id.dialog_title_tv);
        mBucketsCL = view.findViewById(R.id.series_detail_buckets_cl);
        mBucketsTV = view.findViewById(R.id.series_detail_buckets_title_tv);
        mBucketsMoreIV = view.findViewById(R.id.series_detail_buckets_more_iv);
        mCloserLL = view.findViewById(R.id.series_close_ll);
        return view;
    }

    public void setIsShow(boolean isShow) {
        this.mIsShow = isShow;
    }

    public void setRecommendList(List<SeriesView2> recommendList) {
        mRecommendList = recommendList;
    }

    public void setVideoPlayUtil(TopicVideoPlayUtil videoPlayUtil) {
        this.mVideoPlayUtil = videoPlayUtil;
    }

}
