/*
 * Shows a star's works as a horizontal strip of category tabs above a container that holds one
 * child fragment at a time. The star id comes from the arguments, and the star detail is observed
 * from a view model scoped to the host activity. When that detail carries a non-empty list of
 * category ids, the tabs are filled, a child is built for each of categories 1, 2 and 3 that
 * appears, and the first id in the list is shown. Tab clicks reach replaceFragment through the
 * adapter listener, while scrollToTop and setCanRefresh are forwarded to whichever children exist.
 */
package com.brirenix.hanju.ui.fragments;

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

import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.model2.data.parse.SvrStarDetail;
import com.brirenix.hanju.model2.lifecycle.StarDetailViewModel;
import com.brirenix.hanju.model2.tools.data.ResultObserver;
import com.brirenix.hanju.ui.adapters.StarWorksTabAdapter;
import com.brirenix.hanju.ui.fragments.base.lazy.LazyLoadFragment;
import com.bsy.hz.R;

import java.util.List;

/**
 * 明星作品fragment
 */
public class StarWorksFragment extends LazyLoadFragment {

    /**
     * Star id read from the arguments in onCreate and handed to every child fragment built in
     * addFragments.
     */
    private int mSid = 0;

    private RecyclerView mTabRV;
    private StarWorksTabAdapter mTabAdapter;

    /**
     * Children for category ids 1, 2 and 3; each stays null until a detail listing that id
     * arrives, so every use is null-checked.
     */
    private StarWorksSeriesFragment mTelevisionFragment;
    private StarWorksVideoFragment mMusicMVFragment;
    private StarWorksSeriesFragment mVarietyFragment;

    private StarDetailViewModel mDetailViewModel;

    /**
     * onCreate reads "sid" from the arguments bundle without a null check, so instances must carry
     * arguments set here.
     */
    public static StarWorksFragment newInstance(int sid) {
        StarWorksFragment fragment = new StarWorksFragment();
        Bundle args = new Bundle();
        args.putInt("sid", sid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        mSid = data.getInt("sid");
        // Scoped to the activity, so this fragment shares the detail value with others in the same
        // activity; this class only observes it and never asks it to load.
        mDetailViewModel = ViewModelProviders.of(getActivity()).get(StarDetailViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.star_works_fragment, container, false);
        mTabRV = view.findViewById(R.id.works_tab_rv);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initView creates mTabAdapter, which both the observer and setListeners dereference, so
        // it has to run first.
        initView();
        initViewModel();
        setListeners();
    }

    private void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mTabRV.setLayoutManager(layoutManager);

        mTabAdapter = new StarWorksTabAdapter();
        mTabRV.setAdapter(mTabAdapter);
    }

    private void initViewModel() {
        mDetailViewModel.getDetail().observe(this, new ResultObserver<SvrStarDetail>() {
            @Override
            public void onSuccess(@NonNull SvrStarDetail detail) {
                List<Integer> tabCids = detail.getWorkCates();
                // With no category ids the tab strip stays empty and no child is shown.
                if (tabCids == null || tabCids.isEmpty()) {
                    return;
                }
                mTabAdapter.setData(tabCids);
                addFragments(tabCids);
                // The first id picks the initial tab, for example [2, 1] shows the video child
                // first; an id outside 1 to 3 shows nothing.
                replaceFragment(tabCids.get(0));
            }

            @Override
            public void onError(@Nullable SvrStarDetail data) {
                ToastUtils2.show(R.string.try_again);
            }
        });
    }

    /**
     * Ids other than 1, 2 and 3 are skipped, and a repeated id or a later detail replaces the
     * earlier instance for that slot.
     */
    private void addFragments(List<Integer> tabCids) {
        for (Integer cate : tabCids) {
            if (cate == 1) {
                mTelevisionFragment = StarWorksSeriesFragment.Companion.newInstance(mSid, cate);
            } else if (cate == 2) {
                mMusicMVFragment = StarWorksVideoFragment.Companion.newInstance(mSid, cate);
            } else if (cate == 3) {
                mVarietyFragment = StarWorksSeriesFragment.Companion.newInstance(mSid, cate);
            }
        }
    }

    private void setListeners() {
        mTabAdapter.setListener(cate -> replaceFragment(cate));
    }

    /**
     * An unknown id, or a slot not built yet, leaves the container unchanged;
     * commitAllowingStateLoss lets the swap run after state is saved, at the cost of it being lost
     * on restore.
     */
    private void replaceFragment(int cate) {
        Fragment fragment;
        if (cate == 1) {
            fragment = mTelevisionFragment;
        } else if (cate == 2) {
            fragment = mMusicMVFragment;
        } else if (cate == 3) {
            fragment = mVarietyFragment;
        } else {
            fragment = null;
        }
        if (fragment != null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.star_works_fragment_container, fragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Reaches every built child, including ones not currently attached.
     */
    public void scrollToTop() {
        if(mTelevisionFragment != null) {
            mTelevisionFragment.scrollToTop();
        }
        if (mMusicMVFragment != null) {
            mMusicMVFragment.scrollToTop();
        }
        if (mVarietyFragment != null) {
            mVarietyFragment.scrollToTop();
        }
    }

    public void setCanRefresh(boolean canRefresh) {
        if(mTelevisionFragment != null) {
            mTelevisionFragment.setCanRefresh(canRefresh);
        }
        if (mMusicMVFragment != null) {
            mMusicMVFragment.setCanRefresh(canRefresh);
        }
        if (mVarietyFragment != null) {
            mVarietyFragment.setCanRefresh(canRefresh);
        }
    }
}
