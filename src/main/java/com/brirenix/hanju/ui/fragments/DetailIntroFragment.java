/*
 * Shows a series intro followed by its list of comments in one RecyclerView. It reads the series
 * id and intro text from its arguments. It shares the activity-scoped HanjuDetailViewModel,
 * observes its comment result and hands each non-empty comment list to the adapter. On every
 * scroll it tells an optional ScrollPosListener whether the list is at its top. When the
 * isActivity argument is true, onActivityCreated calls onVisible itself at the end of setup.
 */
package com.brirenix.hanju.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.model.net.bean.SeriesCommentResult;
import com.brirenix.hanju.model2.lifecycle.HanjuDetailViewModel;
import com.brirenix.hanju.model2.tools.data.ResultObserver;
import com.brirenix.hanju.tv_library.util.SeriesIdValidator;
import com.brirenix.hanju.ui.adapters.HanjuCommentAdapter;
import com.brirenix.hanju.ui.fragments.base.lazy.LazyLoadFragment;
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView;
import com.bsy.hz.R;

public class DetailIntroFragment extends LazyLoadFragment implements PosWatcherRecyclerView.BottomWatcher {
    /**
     * Series id taken from the "hanjuId" argument in onCreate.
     */
    private String hanjuId;

    private HanjuDetailViewModel mDetailViewModel;

    private PosWatcherRecyclerView commentRecyclerView;
    private HanjuCommentAdapter mCommentAdapter;

    private ScrollPosListener mScrollPosListener;

    private boolean isFirst = true;

    /**
     * Set from SeriesIdValidator.isThirdPart on the id in onCreate and not read anywhere else in this
     * class.
     */
    private boolean isThirdPart = false;

    /**
     * Stores all three values in the argument bundle. onCreate and onActivityCreated read them
     * back by the same keys, so a key renamed here must be renamed there too.
     */
    public static com.brirenix.hanju.ui.fragments.DetailIntroFragment newInstance(String hanjuId, String intro, boolean isActivity) {
        com.brirenix.hanju.ui.fragments.DetailIntroFragment fragment = new com.brirenix.hanju.ui.fragments.DetailIntroFragment();
        Bundle bundle = new Bundle();
        bundle.putString("hanjuId", hanjuId);
        bundle.putString("intro", intro);
        bundle.putBoolean("isActivity", isActivity);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        commentRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mCommentAdapter = new HanjuCommentAdapter(getActivity());
        commentRecyclerView.setAdapter(mCommentAdapter);
        // canScrollVertically(-1) is false only when the list cannot move further up, so the
        // listener receives true at the top. It fires on every scroll event, so it may receive the
        // same value many times in a row.
        commentRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mScrollPosListener != null){
                    mScrollPosListener.onScrollTopChanged(!commentRecyclerView.canScrollVertically(-1));
                }
            }
        });
        // Registers this fragment as the bottom watcher, but onItemPosChanged below has an empty
        // body, so reaching the bottom triggers nothing.
        commentRecyclerView.setBottomWatcher(com.brirenix.hanju.ui.fragments.DetailIntroFragment.this);

        // Observed with the fragment itself as the lifecycle owner, not the view lifecycle owner.
        mDetailViewModel.getDetailComment().observe(this, new ResultObserver<SeriesCommentResult>(){
            @Override
            public void onSuccess(@NonNull SeriesCommentResult bean) {
                mIsRequesting = false;
                // A null or empty comment list returns early, so the adapter keeps whatever
                // comments it showed before instead of being cleared.
                if (bean.getComments() == null || bean.getComments().isEmpty()){
                    return;
                }
                mCommentAdapter.setData(bean.getComments());
            }

            @Override
            public void onFailure(@Nullable SeriesCommentResult bean) {
                mIsRequesting = false;
            }
        });

        // Set after the adapter exists. getArguments() is non-null only when the fragment was
        // built through newInstance.
        mCommentAdapter.setIntro(getArguments().getString("intro"));
        if (getArguments().getBoolean("isActivity")){
            onVisible();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView and onActivityCreated, so hanjuId and the view model are ready
        // when the observers are attached.
        hanjuId = getArguments().getString("hanjuId");
        isThirdPart = SeriesIdValidator.isThirdPart(hanjuId);

        // Scoped to the activity, so this fragment gets the same HanjuDetailViewModel instance as
        // DetailSeriesFragment in the same activity.
        mDetailViewModel = ViewModelProviders.of(getActivity()).get(HanjuDetailViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.detail_intro_fragment, container, false);

        commentRecyclerView = view.findViewById(R.id.comment_rv);

        return view;
    }

    @Override
    public void onVisible() {
        super.onVisible();
    }

    /**
     * Optional; the scroll callback checks for null, so the listener can be set or replaced at any
     * time.
     */
    public void setScrollPosListener(com.brirenix.hanju.ui.fragments.DetailIntroFragment.ScrollPosListener l){
        mScrollPosListener = l;
    }

    private boolean mIsRequesting = false;

    @Override
    public void onItemPosChanged(int lastVisiblePos) {
    }

    public interface ScrollPosListener{
        void onScrollTopChanged(boolean isTop);
    }

}
