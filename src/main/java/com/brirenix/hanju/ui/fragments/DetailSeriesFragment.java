/*
 * Shows a series' episodes, forecasts, related program lists and an optional discovery image, all
 * taken from the activity-scoped HanjuDetailViewModel. onCreate reads the id, category, source and
 * media block id and obtains the view models; onCreateView finds the views. onActivityCreated then
 * wires pull-to-refresh, the adapter, the click listeners and the observers, and finally starts
 * the program load. Detail data flows through handleDetail into the episode section and the
 * discovery image. Program data fills the program sections and ends any refresh. An episode click
 * goes through VideoJumpViewModel, while program and segment clicks go through ProgramHelper.jump.
 */
package com.brirenix.hanju.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.media.MediaUtils;
import com.brirenix.hanju.model.db.Cates;
import com.brirenix.hanju.model.db.bean.Program;
import com.brirenix.hanju.model2.data.bean.ClickSource;
import com.brirenix.hanju.model2.data.bean.JumpTarget;
import com.brirenix.hanju.model2.data.bean.SeriesDetail;
import com.brirenix.hanju.logic.cate.CateDataHelper;
import com.brirenix.hanju.model2.data.bean.helper.CateHelper;
import com.brirenix.hanju.model2.data.bean.helper.PlayParamsHelper;
import com.brirenix.hanju.model2.data.bean.helper.ProgramHelper;
import com.brirenix.hanju.model2.data.entity.SeriesStateEntity;
import com.brirenix.hanju.model2.data.entity.dao.SeriesStateDao;
import com.brirenix.hanju.model2.data.parse.SvrQxkProgram;
import com.brirenix.hanju.model2.data.parse.SvrQxkSegment;
import com.brirenix.hanju.model2.data.parse.SvrSeriesProgram;
import com.brirenix.hanju.model2.lifecycle.HanjuDetailViewModel;
import com.brirenix.hanju.model2.lifecycle.VideoJumpViewModel;
import com.brirenix.hanju.model2.tools.data.ResultObserver;
import com.brirenix.hanju.refresh.HJRefreshLayout;
import com.brirenix.hanju.tv_library.util.SeriesIdValidator;
import com.brirenix.hanju.ui.adapters.ItemClickListener;
import com.brirenix.hanju.ui.adapters.hanju.SeriesDetailAdapter;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.ralmeza.common.base.stat.EventTracker;
import com.ralmeza.common.network.response.NetworkResponse;
import com.ralmeza.common.network.response.ResponseStatus;
import com.bsy.hz.R;
import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public class DetailSeriesFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private SeriesDetailAdapter mDetailAdapter;
    private HanjuDetailViewModel mDetailViewModel;
    private VideoJumpViewModel mJumpViewModel;
    private DialogFragmentCenter mCenter;
    private LoginScopeCoroutines mLoginCoroutines;

    private ImageView mShopIV;
    private HJRefreshLayout mHJRefreshLayout;

    private String mSid;
    private int mCategory;
    private String mSource;
    /**
     * Defaults to -1 when the "media_block_id" argument is absent.
     */
    private int mMediaBlockId;

    /**
     * Read on every pull check in checkCanDoRefresh; setCanRefresh changes it.
     */
    private boolean mCanRefresh = true;

    /**
     * Returns without touching the UI on a null response, null data or any non-SUCCESS status, so
     * earlier content stays on screen. Episodes are set before the discovery check, so a detail
     * without a valid discovery still shows its episodes. In that case the shop image gets no
     * picture and no click listener.
     */
    private void handleDetail (NetworkResponse<SeriesDetail> response) {
        if (response == null){
            return;
        }
        if (response.data == null){
            return;
        }
        if (response.status != ResponseStatus.SUCCESS){
            return;
        }
        List<JumpTarget> episodes = response.data.getEpisodes();
        // The last played episode index for this id is passed to the adapter together with the
        // episode and forecast lists.
        int lastPlayIndex = PlayParamsHelper.getEpisodeIndex(mSid);
        mDetailAdapter.setSeriesData(episodes, response.data.getForecasts(), lastPlayIndex);
        if (response.data.getDiscovery() == null){
            return;
        }
        final Cates cates = response.data.getDiscovery();
        if (!CateDataHelper.isValid(cates)) {
            return;
        }
        Glide.with(getContext())
                .load(CateHelper.getImageUrl(cates))
                .into(mShopIV);
        // Each click logs the discovery's name as an event, opens that category, and then reports
        // the click to the Sensors tracker.
        mShopIV.setOnClickListener((x) -> {
            EventTracker.track(getContext(), "series_detail_discovery_click",cates.getName());
            CateHelper.openCate(getContext(), cates, CateHelper.source);
            SensorsDataAutoTrackHelper.trackViewOnClick(x);
        });
    }

    /**
     * onCreate reads these keys back by name, and "media_block_id" is read with a default of -1.
     */
    public static com.brirenix.hanju.ui.fragments.DetailSeriesFragment newInstance(String hanjuId, int category, String source, int mediaBlockId) {
        com.brirenix.hanju.ui.fragments.DetailSeriesFragment fragment = new com.brirenix.hanju.ui.fragments.DetailSeriesFragment();
        Bundle bundle = new Bundle();
        bundle.putString("hanjuId", hanjuId);
        bundle.putString("source", source);
        bundle.putInt("media_block_id", mediaBlockId);
        bundle.putInt("category", category);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mHJRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh needs three things: the content is scrolled to the top, the id
                // is not a third-party one, and setCanRefresh has not turned it off. Third-party
                // ids have no program list to reload.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
                        && !SeriesIdValidator.isThirdPart(mSid)
                        && mCanRefresh;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Reloads only the program lists; detail data is not requested again. The refresh
                // ends when the program observer reports success or failure.
                mDetailViewModel.loadProgram(mSid);
            }
        });

        // The adapter and the RecyclerView share this one VirtualLayoutManager. The adapter's flag
        // is true when the category is 2 or MediaUtils.isVarietyShow reports the id as a variety
        // show.
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getContext());
        mDetailAdapter = new SeriesDetailAdapter(layoutManager, mCategory == 2 || MediaUtils.isVarietyShow(mSid));
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mDetailAdapter);
        mDetailAdapter.setSeriesListener(new ItemClickListener<JumpTarget>() {
            @Override
            public void onItemClicked(JumpTarget jumpTarget) {
                // If the stored state for this series has rescode 10301, its message is shown as a
                // toast and no jump is requested.
                SeriesStateEntity result = SeriesStateDao.getState(mSid);
                if (result != null && result.getRescode() == 10301) {
                    ToastUtils2.show(result.getShowMessage());
                    return;
                }
                // Requests the jump for the clicked episode's serial number, tagged with click
                // source "detail" plus this fragment's source and media block id.
                mJumpViewModel.loadJumpTarget(mSid,
                        jumpTarget.getSerialNo(),
                        new ClickSource("detail"),
                        mSource,
                        mMediaBlockId,
                        false);
            }
        });

        mDetailAdapter.setProgramListener(new ItemClickListener<Program>(){
            @Override
            public void onItemClicked(Program item) {
                ProgramHelper.jump(getContext(),item,mCenter,"series_detail","经典剧集详情");
            }
        });

        // Takes two listeners: one for whole programs and one for single segments. Both pass the
        // dialog center and login coroutines bound to this fragment.
        mDetailAdapter.setQxkListener(new ItemClickListener<SvrQxkProgram>() {
            @Override
            public void onItemClicked(SvrQxkProgram item) {
                ProgramHelper.jump(getContext(),item, mCenter, mLoginCoroutines);
            }
        }, new ItemClickListener<SvrQxkSegment>() {
            @Override
            public void onItemClicked(SvrQxkSegment item) {
                ProgramHelper.jump(getContext(), item, "series_detail_qxk", mCenter, mLoginCoroutines);
            }
        });

        // Applies the current value right away, so detail data loaded before this view existed
        // appears at once. LiveData also delivers that same value to the new observer once it
        // becomes active, so handleDetail can run twice with identical data, which only sets it
        // again.
        handleDetail(mDetailViewModel.getDetailData().getValue());
        mDetailViewModel.getDetailData().observe(getViewLifecycleOwner(), new Observer<NetworkResponse<SeriesDetail>>() {
            @Override
            public void onChanged(@Nullable NetworkResponse<SeriesDetail> response) {
                handleDetail(response);
            }
        });

        // Program data is observed and loaded only for ids that are not third-party. This matches
        // the refresh condition above, so the refresh layout is completed only on that path.
        if (!SeriesIdValidator.isThirdPart(mSid)){
            mDetailViewModel.getDetailProgram().observe(getViewLifecycleOwner(),
                    new ResultObserver<SvrSeriesProgram>(){
                        @Override
                        public void onSuccess(@NonNull SvrSeriesProgram bean) {
                            mDetailAdapter.setProgramData(bean.getPrograms(),
                                    bean.getQxkPrograms());
                            // Completes the refresh layout on the first automatic load as well,
                            // not only after a user pull.
                            mHJRefreshLayout.completeRefreshWithToast(true);
                        }

                        @Override
                        public void onFailure(@Nullable SvrSeriesProgram bean) {
                            mHJRefreshLayout.completeRefreshWithToast(false);
                        }
                    });

            // Initial program load; later loads come only from pull-to-refresh.
            mDetailViewModel.loadProgram(mSid);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSid = getArguments().getString("hanjuId");
        mCategory = getArguments().getInt("category");
        mSource = getArguments().getString("source");
        mMediaBlockId = getArguments().getInt("media_block_id", -1);

        // Both view models are activity-scoped, so the detail data is shared with
        // DetailIntroFragment.
        mDetailViewModel = ViewModelProviders.of(getActivity()).get(HanjuDetailViewModel.class);
        mJumpViewModel = ViewModelProviders.of(getActivity()).get(VideoJumpViewModel.class);
        // Created per fragment and bound to it; both are handed to ProgramHelper.jump on program
        // clicks.
        mCenter = new DialogFragmentCenter(this);
         mLoginCoroutines = new LoginScopeCoroutines(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.detail_series_fragment, container, false);
        mRecyclerView = view.findViewById(R.id.selections_rv);
        mShopIV = view.findViewById(R.id.shop_icon_iv);
        mHJRefreshLayout = view.findViewById(R.id.series_fragment_refresh_layout);
        return view;
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        // Rebinds every row on each resume. mDetailAdapter is created in onActivityCreated, which
        // runs before the first onResume.
        mDetailAdapter.notifyDataSetChanged();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    /**
     * Takes effect at the next pull check; a refresh already running is not cancelled.
     */
    public void setCanRefresh(boolean canRefresh){
        mCanRefresh = canRefresh;
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each of these Sensors hooks calls super first and then reports the same lifecycle event
        // to the tracker.
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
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
