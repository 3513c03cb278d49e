/*
 * Shows a two-column category picker for an uploaded video: parent category names on the left and
 * the chosen parent's subcategory names on the right. onCreate grabs the activity and a
 * DraftViewModel. onCreateView builds both lists' managers and adapters and registers this
 * fragment as their click listener. onActivityCreated attaches them, observes the draft types and
 * starts the load. A parent click refills the right column from the cached bean. A subcategory
 * click writes the chosen id and a "parent一sub" label into this fragment's own arguments and then
 * presses back on the host activity.
 */
package com.brirenix.hanju.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.contribute.model.DraftViewModel;
import com.brirenix.hanju.contribute.model.bean.DraftVideoTypeBean;
import com.brirenix.hanju.model2.tools.data.ResultObserver;
import com.brirenix.hanju.ui.adapters.DraftVideoCategoryAdapter;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传视频剧集的分类选择
 */
public class SelectCategoryFragment extends Fragment implements DraftVideoCategoryAdapter.CategoryClickListener {
    private RecyclerView mFatherRecycler, mSonRecycler;
    private LinearLayoutManager mFatherMgr, mSonMgr;
    private TextView mCancelTv;
    /**
     * Parent names in the same order as mBean.getCates(), so a list position doubles as an index
     * into the bean.
     */
    private List<String> mFatherList = new ArrayList<>();
    /**
     * One list instance is reused: it is cleared and refilled, then handed to the sub adapter
     * again on every change.
     */
    private List<String> mSonList = new ArrayList<>();

    private DraftViewModel mDraftViewModel;
    private String mCurrentFatherName;
    /**
     * Index of the parent whose subcategories are on screen; sonClick uses it to find the sub id,
     * so it must change together with mSonList.
     */
    private int mCurrentFatherPosition;
    private Activity mContext;
    private DraftVideoCategoryAdapter mFatherAdapter, mSonAdapter;
    /**
     * Last successful load; null until onSuccess runs, and both click handlers read it.
     */
    private DraftVideoTypeBean mBean;

    @Override
    public void fatherClick(String cateName, int pos) {
        mSonList.clear();
        mCurrentFatherName = cateName;
        mCurrentFatherPosition = pos;
        // pos indexes mBean's cates directly, which holds because mFatherList was built from that
        // list in the same order.
        List<DraftVideoTypeBean.Cates.Subs> subs = mBean.getCates().get(pos).getSubs();
        // A parent with no subcategories leaves the right column empty.
        if (subs != null) {
            for (DraftVideoTypeBean.Cates.Subs sub : subs) {
                mSonList.add(sub.getName());
            }
        }
        mSonAdapter.setData(mSonList);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Back is pressed before the click is tracked, so leaving the picker never waits on the
        // analytics call.
        mCancelTv.setOnClickListener(v -> {
            mContext.onBackPressed();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mFatherRecycler.setLayoutManager(mFatherMgr);
        mFatherRecycler.setAdapter(mFatherAdapter);
        mSonRecycler.setLayoutManager(mSonMgr);
        mSonRecycler.setAdapter(mSonAdapter);
        // Observed with the fragment as owner and registered before loadDraftTypes is called, so
        // the first result reaches this observer.
        mDraftViewModel.getDraftTypes().observe(this, new ResultObserver<DraftVideoTypeBean>() {
            @Override
            public void onSuccess(@NonNull DraftVideoTypeBean draftVideoTypeBean) {
                mSonList.clear();
                mFatherList.clear();
                // Cached for the click handlers, which resolve names back to beans by index.
                mBean = draftVideoTypeBean;
                List<DraftVideoTypeBean.Cates> cates = draftVideoTypeBean.getCates();
                // When there are no categories, both lists stay cleared and neither adapter is
                // updated.
                if (cates == null) return;
                for (DraftVideoTypeBean.Cates cate : cates) {
                    mFatherList.add(cate.getName());
                }
                // The first parent is preselected. mCurrentFatherPosition is reset to 0,
                // which matches this index.
                mCurrentFatherName = mFatherList.get(0);
                mCurrentFatherPosition = 0;
                List<DraftVideoTypeBean.Cates.Subs> subs = cates.get(0).getSubs();
                if (subs != null) {
                    for (DraftVideoTypeBean.Cates.Subs sub : subs) {
                        mSonList.add(sub.getName());
                    }
                }
                mSonAdapter.setData(mSonList);
                mFatherAdapter.setData(mFatherList);
            }

            @Override
            public void onFailure(@Nullable DraftVideoTypeBean errorResult) {
            }
        });
        mDraftViewModel.loadDraftTypes(null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here because onCreate runs before onCreateView, which needs this context for the
        // layout managers.
        mContext = getActivity();
        mDraftViewModel = ViewModelProviders.of(this).get(DraftViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.draft_video_category_layout, container, false);
        mFatherRecycler = view.findViewById(R.id.father_category);
        mSonRecycler = view.findViewById(R.id.son_category);
        mCancelTv = view.findViewById(R.id.cancel_category);
        mFatherMgr = new LinearLayoutManager(mContext);
        mSonMgr = new LinearLayoutManager(mContext);
        // The constructor argument tells the two adapters apart: 1 for the parent list and 2 for
        // the subcategory list.
        mFatherAdapter = new DraftVideoCategoryAdapter(1);
        mSonAdapter = new DraftVideoCategoryAdapter(2);
        mFatherAdapter.setItemClickListener(this);
        mSonAdapter.setItemClickListener(this);
        return view;
    }

    @Override
    public void sonClick(String cateName, int pos) {
        // Resolves the sub id through the currently shown parent; pos indexes that parent's subs
        // in the order they were added to mSonList.
        int id = mBean.getCates().get(mCurrentFatherPosition).getSubs().get(pos).getId();
        Bundle bundle = new Bundle();
        bundle.putInt("son_id", id);
        // The label joins both names with the "一" character; for example, parent "A" and sub "B"
        // give "A一B".
        bundle.putString("category_result", mCurrentFatherName + "一" + cateName);
        // The result goes into this fragment's own arguments bundle, which replaces any earlier
        // arguments.
        setArguments(bundle);
        mContext.onBackPressed();
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each lifecycle override below calls super first and then forwards the same event to the
        // analytics helper.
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
