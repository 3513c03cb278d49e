package com.brirenix.hanju.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model.db.SvrStarInfo;
import com.brirenix.hanju.model2.lifecycle.HanjuSeriesViewModel;
import com.brirenix.hanju.model2.lifecycle.SeriesGalleryViewModel;
import com.brirenix.hanju.ui.adapters.SeriesDetailIntroAdapter;
import com.brirenix.hanju.ui.adapters.SeriesGalleryAdapter;
import com.brirenix.hanju.ui.adapters.DialogSlideCloseListener;
import com.brirenix.hanju.ui.fragments.base.SeriesGalleryFragment;
import com.ralmeza.common.base.json.JsonUtils;
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * Intro tab of a series detail. It shows actors and a synopsis, plus poster, still and plot
 * galleries that load more items page by page.
 */
public class SeriesDetailIntroFragment extends Fragment {
    private static final String SERIES_ID = "sid";
    private static final String SERIES_NAME = "series_name";
    private String mSid;
    /**
     * Defaults to "" so that the gallery adapters and SeriesGalleryFragment never receive a
     * missing name.
     */
    private String mSeriesName = "";

    /**
     * Shared by all three galleries, so only one load-more request runs at a time, whichever
     * gallery started it.
     */
    private boolean isRequestingGallery = false;

    private PosWatcherRecyclerView mDetailIntroRV;
    private DialogSlideCloseListener mCloseListener;
    private SeriesDetailIntroAdapter mAdapter;
    private SeriesGalleryFragment mSeriesGalleryFragment;
    private HanjuSeriesViewModel mSeriesViewModel;
    private SeriesGalleryViewModel mGalleryViewModel;

    public static SeriesDetailIntroFragment getInstance(String sid, String seriesName) {
        SeriesDetailIntroFragment fragment = new SeriesDetailIntroFragment();
        Bundle args = new Bundle();
        args.putString(SERIES_ID, sid);
        args.putString(SERIES_NAME, seriesName);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.detail_intro_fragment, container, false);
        mDetailIntroRV = root.findViewById(R.id.comment_rv);
        return root;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mSid = args.getString(SERIES_ID);
            mSeriesName = args.getString(SERIES_NAME, "");
        }
        // Both view models are scoped to the activity, so this fragment sees the same instances
        // and data as the activity's other fragments.
        mSeriesViewModel = new ViewModelProvider(getActivity()).get(HanjuSeriesViewModel.class);
        mGalleryViewModel = new ViewModelProvider(getActivity()).get(SeriesGalleryViewModel.class);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getActivity());
        mDetailIntroRV.setLayoutManager(layoutManager);
        mAdapter = new SeriesDetailIntroAdapter(layoutManager);
        mDetailIntroRV.setAdapter(mAdapter);
        mAdapter.getPlotAdapter().setSeriesName(mSeriesName);
        mAdapter.getStillAdapter().setSeriesName(mSeriesName);
        mAdapter.getPosterAdapter().setSeriesName(mSeriesName);

        initViewModel();
        initListener();

        // Only the gallery load starts here. Series info is observed but must be loaded by whoever
        // else owns the shared HanjuSeriesViewModel.
        mGalleryViewModel.loadSeriesGallery(mSid);
    }

    /**
     * 是否处理了返回事件.
     */
    public boolean handleBackPressed() {
        if (mSeriesGalleryFragment != null && mSeriesGalleryFragment.isVisible()) {
            mSeriesGalleryFragment.safeDismiss();
            return true;
        }
        return false;
    }

    public void setCloseListener(DialogSlideCloseListener listener) {
        mCloseListener = listener;
    }

    private void initViewModel() {
        mSeriesViewModel.getSeriesInfoLiveData().observe(getViewLifecycleOwner(), response -> {
            // Updates are ignored unless the server code is 0. The actor and synopsis sections
            // keep their previous content in that case.
            if (response == null
                    || response.getResponse() == null
                    || response.getResponse().getCode() != 0) {
                return;
            }
            SeriesView2 seriesView2 = response.getResponse().getSeriesView();
            // A missing seriesView2 turns into an empty string, which is parsed as an actor list.
            String relateStars = seriesView2 != null ? seriesView2.getRelateStars() : "";
            List<SvrStarInfo> svrStarInfos = JsonUtils.parseList(relateStars, SvrStarInfo.class);
            mAdapter.getActorAdapter().setData(svrStarInfos);

            String intro = seriesView2 != null ? seriesView2.getIntro() : "";
            mAdapter.getSynopsisAdapter().setIntro(intro);
        });
        mGalleryViewModel.getPosterGallery().observe(getViewLifecycleOwner(), result -> {
            // Any gallery result clears the shared flag, not only the gallery that made the
            // request.
            isRequestingGallery = false;
            mAdapter.getPosterAdapter().setData(result);
        });
        mGalleryViewModel.getStillGallery().observe(getViewLifecycleOwner(), result -> {
            isRequestingGallery = false;
            mAdapter.getStillAdapter().setData(result);
        });

        mGalleryViewModel.getPlotGallery().observe(getViewLifecycleOwner(), result -> {
            isRequestingGallery = false;
            mAdapter.getPlotAdapter().setData(result);
        });

    }

    private void initListener() {
        mDetailIntroRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mCloseListener != null) {
                    // canScrollVertically(-1) is false only when the list is at its very top. The
                    // listener uses this to decide whether a slide-to-close gesture is allowed.
                    boolean isTop = !mDetailIntroRV.canScrollVertically(-1);
                    mCloseListener.onCanDragDownChanged(isTop);
                }
            }
        });
        SeriesGalleryAdapter.Callback loadMoreCallback = new SeriesGalleryAdapter.Callback() {
            @Override
            public void onLoadMore(Integer requestType) {
                // Repeated scroll-triggered calls are dropped while a request is pending. The flag
                // is cleared only when one of the gallery LiveData emits.
                if (isRequestingGallery) return;
                isRequestingGallery = true;
                // 1 means poster, 2 means still and 3 means plot, matching the order in which the
                // adapters register this callback below.
                if (requestType == 1) {
                    // The current LiveData value is passed in so the view model can continue from
                    // what is already loaded.
                    mGalleryViewModel.loadGalleryDetail(mGalleryViewModel.getPosterGallery().getValue());
                } else if (requestType == 2) {
                    mGalleryViewModel.loadGalleryDetail(mGalleryViewModel.getStillGallery().getValue());
                } else if (requestType == 3) {
                    mGalleryViewModel.loadGalleryDetail(mGalleryViewModel.getPlotGallery().getValue());
                }
            }

            @Override
            public void onHeadClick(Integer requestType) {
                // The callback can arrive after the fragment is detached; with no activity there
                // is no container to show the gallery in.
                if (getActivity() == null) return;
                mSeriesGalleryFragment = SeriesGalleryFragment.Companion.newInstance(requestType, mSeriesName);
                // commitAllowingStateLoss lets a tap that lands after state save still open the
                // page, at the cost that the transaction may be lost if the activity is restored.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.dialog_fragment_bottom_enter, R.anim.dialog_fragment_bottom_exit)
                        .replace(R.id.series_secondary_topic_post_container, mSeriesGalleryFragment).commitAllowingStateLoss();
            }
        };
        // One callback object serves all three adapters. The requestType argument is the only
        // thing that tells them apart.
        mAdapter.getPosterAdapter().setListener(loadMoreCallback);
        mAdapter.getStillAdapter().setListener(loadMoreCallback);
        mAdapter.getPlotAdapter().setListener(loadMoreCallback);
    }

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
