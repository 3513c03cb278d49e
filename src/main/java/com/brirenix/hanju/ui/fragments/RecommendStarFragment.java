/*
 * Builds the star tab of the recommend screen: a VirtualLayoutManager list holding star rows,
 * banners and a paged hot-video area. The list is filled from a RecommendStarViewModel scoped to
 * the activity. A PageRequestAgent, bound to the list, refresh layout and hot-video adapter,
 * decides when to ask for a page. When the list is empty it reloads the star index plus hot-video
 * page 1; otherwise it asks for the next hot-video page only. Two LiveData observers apply the
 * star index and the hot-video pages and end the refresh animation. A failed hot-video load with
 * nothing on screen falls back to a direct service call so it can show an inline error. onResume
 * and onVisible ask the view model to reload when data changed or is missing.
 */
package com.brirenix.hanju.ui.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brirenix.hanju.module.vip.VipUtil;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model2.data.bean.HotVideosData;
import com.brirenix.hanju.model2.data.parse.SvrHotVideos;
import com.brirenix.hanju.model2.data.parse.SvrStar;
import com.brirenix.hanju.model2.data.parse.SvrStarIndex;
import com.brirenix.hanju.model2.lifecycle.RecommendStarViewModel;
import com.brirenix.hanju.model2.tools.data.ResultObserver;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.model2.tools.page.PageRequestAgent;
import com.brirenix.hanju.network.api.HotVideosService;
import com.brirenix.hanju.refresh.FixHorizontalScrollPtrLayout;
import com.brirenix.hanju.util.res.DimenUtils;
import com.brirenix.hanju.ui.adapters.RecommendStarAdapter2;
import com.brirenix.hanju.ui.adapters.ItemClickListener;
import com.brirenix.hanju.ui.fragments.base.lazy.LazyLoadFragment;
import com.ralmeza.common.base.stat.EventTracker;
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView;
import com.bsy.hz.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import io.reactivex.functions.Consumer;

public class RecommendStarFragment extends LazyLoadFragment {
    private PosWatcherRecyclerView mRecyclerView;
    private FixHorizontalScrollPtrLayout mRefreshLayout;
    private RecommendStarAdapter2 mAdapter;
    private RecommendStarViewModel mStarViewModel;
    /** Agent for loading next page of the hot video area */
    private PageRequestAgent<HotVideoItem> mPageAgent;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no context nothing is set up and mAdapter stays null, which is why
        // onConfigurationChanged checks it.
        if (getContext() == null) {
            return;
        }
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new RecommendStarAdapter2(layoutManager);
        mRecyclerView.setAdapter(mAdapter);

        // The agent needs the list, refresh layout and hot-video adapter bound before any page
        // request, since it watches the list and hands pages to that adapter.
        mPageAgent.bindRecyclerView(mRecyclerView);
        mPageAgent.bindRefreshLayout(mRefreshLayout);
        mPageAgent.bindAdapter(mAdapter.getHotVideoAdapter());

        // Pull-to-refresh is turned off for VIP users.
        mRefreshLayout.setEnabled(!VipUtil.isVip());
        mRefreshLayout.setBackgroundColor(getResources().getColor(R.color.bg_color_ff5593_dark_2e2d2d));
        mRefreshLayout.setHeadTvStyle(true);
        mRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling is allowed only when the content is scrolled to its top and the shared
                // RecommendFragment.mIsExpand flag is set.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header) && RecommendFragment.mIsExpand;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPageAgent.refresh();
            }
        });

        mStarViewModel.getStarIndex().observe(getViewLifecycleOwner(), new ResultObserver<SvrStarIndex>() {
            @Override
            public void onSuccess(@NonNull SvrStarIndex index) {
                mRefreshLayout.completeRefreshWithToast(true);
                // Only rescode 0 replaces content, clearing the hot videos before setting the new
                // stars, banners and rank data; any other code still ends the refresh as a success
                // but keeps the old rows.
                if (index.getRescode() == 0) {
                    mAdapter.getHotVideoAdapter().clearWhenRefresh();
                    List<SvrStar> idols = index.getIdols();
                    sortIdolsByFollowTime(idols);
                    mAdapter.setStarData(index.getRcmdStars(), idols);
                    mAdapter.setBannerData(index.getBanners());
                    mAdapter.getHotVideoAdapter().setStarHotBannerData(
                            index.getStarHotBanners(), index.getRankStars(), index.getStarRankLoc());
                }

            }

            @Override
            public void onFailure(@Nullable SvrStarIndex data) {
                mRefreshLayout.completeRefreshWithToast(false);
            }
        });

        mStarViewModel.getHotVideos().observe(getViewLifecycleOwner(), new ResultObserver<HotVideosData>() {
            @Override
            public void onSuccess(@NonNull HotVideosData data) {
                // Only the first page clears earlier hot videos; later pages go to the agent
                // without clearing.
                if (data.isFirstPage()) {
                    mAdapter.getHotVideoAdapter().clearWhenRefresh();
                }

                mRefreshLayout.completeRefreshWithToast(true);
                mAdapter.clearInlineErrorInfoAdapter();
                mPageAgent.onPageLoaded(data);
                // Load-more footer state: 0 while more pages exist, 2 when none remain, and 1
                // after a failure.
                mAdapter.setLoadMoeState(data.getHasMore() ? 0 : 2);
            }

            @Override
            public void onFailure(@Nullable HotVideosData data) {
                mPageAgent.stopLoading();
                mAdapter.setLoadMoeState(1);
                // When no content item is shown, page 1 is fetched straight from HotVideosService
                // only to learn the error: a successful result is discarded, and on error the
                // message is shown inline.
                if (mAdapter.getContentAdaptersItemCount() == 0) {
                    // No banner or hot video can shown
                    ServiceFactory.create(HotVideosService.class).fetchHotVideos(1)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe((Consumer<SvrHotVideos>) svrHotVideos -> {

                            }, (Consumer<Throwable>) throwable -> {
                                if (throwable == null) {
                                    return;
                                }
                                // The error callback can arrive late, so the inline error is
                                // skipped once the activity is gone or finishing.
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    mAdapter.setInlineErrorInfo(DimenUtils.getString(R.string.unable_fetch_data)
                                            , throwable.getMessage());
                                }
                            });
                }
            }
        });

        mAdapter.getHotVideoAdapter().setItemClickListener(new ItemClickListener<Object>() {
            @Override
            public void onItemClicked(Object item) {
                // A click only records statistics; no navigation happens here.
                EventTracker.track(getContext(), "short_video_click_count", "首页明星tab");

                // 添加按钮统计
                EventTracker.track(getContext(), "star_home_video_click");
            }
        });
    }

    private void sortIdolsByFollowTime(List<SvrStar> idols) {
        if (idols == null) {
            return;
        }
        // 加入追踪时间戳倒序排序
        Collections.sort(idols, new Comparator<SvrStar>() {
            @Override
            public int compare(SvrStar star1, SvrStar star2) {
                // A missing follow time counts as -1, and the comparison is negated for
                // newest-first order, e.g. times 200 and 100 compare to 1, negated to -1, so 200
                // comes first and stars with no time go last.
                Long time1 = Long.valueOf(star1.getFollowTime() != null ? star1.getFollowTime() : -1);
                Long time2 = Long.valueOf(star2.getFollowTime() != null ? star2.getFollowTime() : -1);
                return (-time1.compareTo(time2));
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mAdapter != null) {
            // Re-binds all rows after the configuration change.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so the star data outlives this fragment's recreation.
        mStarViewModel = ViewModelProviders.of(getActivity()).get(RecommendStarViewModel.class);
        mPageAgent = new PageRequestAgent<HotVideoItem>() {
            @Override
            protected void requestPage(int dataSource, int page, boolean isEmpty) {
                // isEmpty means the agent holds no rows yet; then both the star index and
                // hot-video page 1 are requested, and otherwise only the given hot-video page.
                if (isEmpty) {
                    mStarViewModel.loadStarIndex();
                    mStarViewModel.loadHotVideos(1);
                } else {
                    mStarViewModel.loadHotVideos(page);
                }
            }
        };
        // Preload threshold of 4 items that the agent uses to decide when the next page is
        // requested.
        mPageAgent.setPreloadCount(4);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recommend_star, container, false);
        mRecyclerView  = (PosWatcherRecyclerView) rootView.findViewById(R.id.recyclerView);
        mRefreshLayout = (FixHorizontalScrollPtrLayout) rootView.findViewById(R.id.refresh_layout);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, while onVisible only loads when data is empty.
        mStarViewModel.loadIndexWhenUpdated();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        mStarViewModel.loadDataIfEmpty();
    }
}
