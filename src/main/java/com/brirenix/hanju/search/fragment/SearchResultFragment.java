/*
 * Runs a star search and shows the results with SearchStarResultAdapter, acting as that adapter's
 * follow callback. onCreateView builds the adapter and both ViewModels, and onActivityCreated
 * attaches the adapter and the observers; search dereferences the adapter, so it needs the view to
 * exist first. Results arrive through SearchStarViewModel's LiveData and follow outcomes through
 * StarFollowViewModel. Any change to the Room star-follow table redraws the rows so their buttons
 * match the stored state. A result with rescode 0 reports its count and notifies the
 * SuccessListener, even when it is empty.
 */
package com.brirenix.hanju.search.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.model2.data.bean.FollowResult;
import com.brirenix.hanju.model2.data.bean.helper.FollowResultHandler;
import com.brirenix.hanju.model2.data.parse.SvrSearchStar;
import com.brirenix.hanju.model2.data.parse.SvrStar;
import com.brirenix.hanju.model2.lifecycle.SearchStarViewModel;
import com.brirenix.hanju.model2.lifecycle.StarFollowViewModel;
import com.brirenix.hanju.model2.tools.data.DataObserver;
import com.brirenix.hanju.model2.tools.data.ResultObserver;
import com.brirenix.hanju.report.event.EventBuilder;
import com.brirenix.hanju.stat.source.PageSourceHelper;
import com.brirenix.hanju.search.adapter.SearchStarResultAdapter;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.ralmeza.common.base.stat.EventTracker;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SearchResultFragment extends Fragment implements SearchStarResultAdapter.FollowCallback{

    /**
     * Passed to StarFollowViewModel.Factory when this fragment's follow ViewModel is created.
     */
    private static final String NAME = "SearchResultFragment";

    private RecyclerView mResultRecyclerView;
    private SearchStarResultAdapter mResultAdapter;
    private DialogFragmentCenter mCenter;

    private SuccessListener mListener;

    private String mSearchWord = "";
    private String mSource = "";
    //Fragment 里用到的ViewModel
    private StarFollowViewModel mStarFollowViewModel;
    private SearchStarViewModel mSearchStarViewModel;

    private LoginScopeCoroutines mLoginScopeCoroutines;

    /**
     * Sends 0 for a successful but empty result, or the number of stars otherwise.
     */
    private void SSDReturnSearchResult(int result_count) {
        EventBuilder impression = EventBuilder.create("search_result_received");
        impression.put("source", mSource);
        impression.put("keyword", mSearchWord);
        impression.put("tab", "旧版明星搜索结果页");
        impression.put("result_count", result_count);
        impression.send();
    }

    /**
     * A nonzero rescode goes to UserSession for error handling first; FollowResultHandler then
     * runs for every result, whether or not it succeeded.
     */
    private void handleFollowResult(FollowResult result) {
        if (result.getRescode() != 0) {
            UserSession.handleErrorCode(result.getRescode(), getContext());
        }
        FollowResultHandler.handle(result);
    }

    /**
     * Passing null makes the adapter report zero rows, clearing any earlier results from the
     * screen.
     */
    private void handleNoResult() {
        if (mResultAdapter != null) {
            mResultAdapter.setSearchResult(null);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here and handed to the login flow in onFollowClick.
        mCenter = new DialogFragmentCenter(this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        mResultRecyclerView.setLayoutManager(layoutManager);
        mResultRecyclerView.setAdapter(mResultAdapter);
        mSearchStarViewModel.getStarLiveData().observe(this, new ResultObserver<SvrSearchStar>() {
            @Override
            public void onSuccess(@NonNull SvrSearchStar result) {
                // A nonzero rescode in a success callback changes nothing on screen and does not
                // notify the listener.
                if (result.getRescode() == 0) {
                    // A null list and an empty list are handled the same way: rows cleared and a
                    // count of 0 reported.
                    if (result.getStars() == null || result.getStars().size() == 0){
                        handleNoResult();
                        SSDReturnSearchResult(0);
                    }
                    else {
                        mResultAdapter.setSearchResult(result.getStars());
                        SSDReturnSearchResult(result.getStars().size());
                    }
                    if (mListener != null) {
                        mListener.onSuccess();
                    }
                }
            }

            @Override
            public void onError(@Nullable SvrSearchStar result) {
                // Errors clear the rows but send no result event and do not call the
                // SuccessListener.
                handleNoResult();
            }
        });
        mStarFollowViewModel.getFollow().observe(this, new DataObserver<FollowResult>() {
            @Override
            public void onSuccess(@NonNull FollowResult result) {
                handleFollowResult(result);
            }
        });
        mStarFollowViewModel.notifyFollowUpdate();
        // The emitted entities are not used; each emission just redraws every row, and the bind
        // step re-reads the follow state from StarFollowHelper.
        MyApplication.getAppRoomDB().getStarFollowDao().getAllLive().observe(this, followEntities -> {
            if (mResultAdapter != null) {
                mResultAdapter.notifyDataSetChanged();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_result_layout, container, false);
        mResultRecyclerView = view.findViewById(R.id.search_star_result);
        mResultAdapter = new SearchStarResultAdapter(getContext());
        mResultAdapter.setFollowCallback(this);
        // Scoped to this fragment and built through the factory so it receives NAME.
        mStarFollowViewModel = ViewModelProviders.of(this, new StarFollowViewModel.Factory(NAME)).get(StarFollowViewModel.class);
        mSearchStarViewModel = ViewModelProviders.of(this).get(SearchStarViewModel.class);
        mLoginScopeCoroutines = new LoginScopeCoroutines(this);
        return view;
    }

    @Override
    public void onFollowClick(SvrStar star, boolean isFollow) {
        // A logged-out user is sent to the login flow with this page's source labels; the result
        // callback does nothing, so no follow request is sent on this tap.
        if (!UserSession.isLogin()) {
            mLoginScopeCoroutines.loginWithAli(getContext(), PageSourceHelper.getLoginSource("旧版明星搜索结果页","加入应援会"), mCenter, true, result -> {

            });
        } else {
            // Sends the follow or unfollow request; the extra counter event is recorded only for
            // follows.
            mStarFollowViewModel.follow(star.getSid(), isFollow);
            if (isFollow) {
                EventTracker.track(getContext(), "star_join_party_count", "star_search");
            }
        }
    }

    /**
     * The keyword and source are pushed to the adapter before querying, so later row clicks report
     * this search; the adapter is used without a null check, so this must follow onCreateView.
     */
    public void search(String keyword, String source) {
        mSearchWord = keyword;
        mSource = source;
        mResultAdapter.setSource(mSource);
        mResultAdapter.setKeyword(mSearchWord);
        if (mSearchStarViewModel != null) {
            mSearchStarViewModel.searchStar(keyword);
        }
    }

    public void setSuccessListener(SuccessListener listener) {
        mListener = listener;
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

    /**
     * Called once for each search result with rescode 0, including results that return no stars.
     */
    public interface SuccessListener {
        void onSuccess();
    }
}
