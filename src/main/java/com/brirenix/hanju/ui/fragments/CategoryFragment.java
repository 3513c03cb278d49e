/*
 * Shows the user's boards in a vertical list with pull-to-refresh, plus a back control that
 * finishes the host activity. onCreate gets a CategoryViewModel scoped to the activity.
 * onActivityCreated creates the adapter, makes a pull call loadBoards, and observes the boards
 * result. That observer ends the refresh and passes the data to the adapter only when rescode is 0
 * and mines or hots is present. Other lifecycle overrides only forward to the Sensors helper.
 */
package com.brirenix.hanju.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.model.db.Cates;
import com.brirenix.hanju.model2.data.parse.SvrUserBoards;
import com.brirenix.hanju.model2.lifecycle.CategoryViewModel;
import com.brirenix.hanju.model2.tools.data.ResultObserver;
import com.brirenix.hanju.refresh.HJRefreshLayout;
import com.brirenix.hanju.ui.adapters.BoardListAdapter;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public class CategoryFragment extends Fragment {
    private RecyclerView mCateRV;
    private HJRefreshLayout mPtrFL;
    private BoardListAdapter mAdapter;
    private RelativeLayout mBackRL;

    private CategoryViewModel mCategoryViewModel;
    /**
     * Holds 0 or 1. check can set it to 1, and nothing shown resets it to 0.
     */
    private int mHasVariety = 0; // 综艺tab
    private static final String VARIETY = "综艺";

    private int mHasMovie = 0; // 电影tab
    private static final String MOVIE = "电影";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.communit_fragment, container, false);
        mCateRV =  (RecyclerView)layout.findViewById(R.id.categoty_rv);
        mPtrFL = (HJRefreshLayout)layout.findViewById(R.id.category_ptr_layout);
        mBackRL = layout.findViewById(R.id.back_rl);
        // The anonymous class carries the Sensors annotation. Tracking runs after finish() is
        // called.
        mBackRL.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                getActivity().finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return layout;
    }

    /**
     * A null or empty list leaves both flags unchanged. Two separate passes let each flag be found
     * on its own, and each pass stops at its first match. For example, names [VARIETY, other] set
     * mHasVariety to 1 and leave mHasMovie as it was.
     */
    private void check(List<Cates> cates){
        if(cates == null || cates.isEmpty()) return;
        for (Cates item : cates) {
            if(!TextUtils.isEmpty(item.getName()) && VARIETY.equals(item.getName())){
                mHasVariety = 1;
                break;
            }
        }
        for (Cates item : cates) {
            if(!TextUtils.isEmpty(item.getName()) && MOVIE.equals(item.getName())){
                mHasMovie = 1;
                break;
            }
        }
    }

    public int getHasVariety() {
        return mHasVariety;
    }

    public int getHasMovie() {
        return mHasMovie;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAdapter = new BoardListAdapter();
        mCateRV.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mCateRV.setAdapter(mAdapter);
        // A pull is allowed only when the default handler sees the content at its top, and each
        // pull asks the ViewModel to reload the boards.
        mPtrFL.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mCategoryViewModel.loadBoards();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        // The observer is bound to this fragment's lifecycle, but the ViewModel is shared with the
        // activity, so a result loaded elsewhere in that activity also reaches this list.
        mCategoryViewModel.getBoards().observe(this, new ResultObserver<SvrUserBoards>() {

            @Override
            public void onFailure(@Nullable SvrUserBoards svrUserBoards) {
                mPtrFL.completeRefreshWithToast(false);
            }

            @Override
            public void onSuccess(@NonNull SvrUserBoards data) {
                mPtrFL.completeRefreshWithToast(true);
                // The refresh has already ended here. When both mines and hots are null, the
                // adapter keeps its previous data.
                if(data.getMines() == null && data.getHots() == null){
                    return;
                }
                // A non-zero rescode also leaves the current list as it was.
                if(data.getRescode() == 0) {
                    mAdapter.setData(data);
                }
            }
        });

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity so the boards data outlives this fragment's own lifecycle.
        mCategoryViewModel = ViewModelProviders.of(getActivity()).get(CategoryViewModel.class);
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
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

}
