/*
 * Lists the video play history stored in the app's Room database, with pull-to-refresh, paging on
 * scroll, deletion in edit mode and a jump to playback on tap. The whichFragment argument picks
 * series or short-video history. getInstance stores that choice, onCreate reads it and
 * onCreateView finds the views. onActivityCreated then wires the adapter and refresh handler and
 * runs the first query. The first query and each refresh run on an IO thread and pass their rows
 * to the adapter on the main thread, while reaching the bottom queries later pages directly. Each
 * change to the list ends in handleNoHistoryUI, which toggles the empty view and tells the
 * optional HistoryCallback which tab is empty or filled.
 */
package com.brirenix.hanju.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.common.CacheQueryResult;
import com.brirenix.hanju.jump.VideoJumpHelper;
import com.brirenix.hanju.model.db.VideoPlayHistoryView;
import com.brirenix.hanju.model.db.cache.CacheStats;
import com.brirenix.hanju.model2.data.entity.dao.VideoPlayHistoryDao;
import com.brirenix.hanju.model2.lifecycle.VideoJumpViewModel;
import com.brirenix.hanju.refresh.FixHorizontalScrollPtrLayout;
import com.brirenix.hanju.ui.adapters.PlayHistoryAdapter;
import com.brirenix.hanju.ui.adapters.ItemClickListener;
import com.brirenix.hanju.ui.fragments.base.editable.EditableAdapter;
import com.brirenix.hanju.ui.fragments.base.editable.EditableFragment;
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView;
import com.bsy.hz.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public class PlayHistoryFragment extends EditableFragment implements EditableAdapter.DeleteListener
        , ItemClickListener<VideoPlayHistoryView>, PosWatcherRecyclerView.BottomWatcher {

    /**
     * Page size that turns mPage into the DAO argument when paging on scroll, e.g. page 2 asks
     * with 40.
     */
    private static final int COUNT_PER_PAGE = 20;
    private PosWatcherRecyclerView mRecyclerView;
    private PlayHistoryAdapter mAdapter;
    /**
     * 2 selects series history; any other value selects short-video history.
     */
    private int mWhichFragment;
    private FixHorizontalScrollPtrLayout mPtrFL;
    /**
     * Page index, reset to 0 by pull-to-refresh and raised by one each time the bottom is reached
     * while paging is still open.
     */
    private int mPage;
    /**
     * Set once a paged query returns null, which stops onItemPosChanged from paging again until a
     * refresh clears it.
     */
    private boolean mIsFinishToLoadData;
    private VideoJumpViewModel mJumpViewModel;

    private VideoPlayHistoryDao getDao(){
        return MyApplication.getAppRoomDB().getVideoPlayHistoryDao();
    }

    public void setHistoryCountCallback(HistoryCallback historyCallback) {
        mHistoryCallback = historyCallback;
    }

    private HistoryCallback mHistoryCallback;
    private View mNoHistoryView;

    private void getData(){
        // Both queries run asynchronously and hand their rows to the adapter's addData.
        if(mWhichFragment == 2){
            querySeries();
        } else {
            queryShortVideo();
        }
    }

    /**
     * onCreate reads the arguments without a null check, so this factory is the expected way to
     * create the fragment.
     */
    public static PlayHistoryFragment getInstance(int fragmentWhich) {
        PlayHistoryFragment fragment = new PlayHistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("whichFragment", fragmentWhich);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void handleNoHistoryUI(List<VideoPlayHistoryView> list) {

        // A null or empty list counts as no history; the callback gets the tab number so a host
        // can tell the two tabs apart.
        if(list == null || list.size() == 0) {
            mNoHistoryView.setVisibility(View.VISIBLE);
            if (mHistoryCallback != null) {
                mHistoryCallback.handleEmptyView(mWhichFragment);
            }
        } else {
            mNoHistoryView.setVisibility(View.INVISIBLE);
            if (mHistoryCallback != null) {
                mHistoryCallback.handleView(mWhichFragment);
            }
        }
    }

    public interface HistoryCallback{
        void handleView(Integer mWhichFragment);
        void handleEmptyView(Integer mWhichFragment);
    }

    /**
     * True when the adapter does not exist yet or holds no rows.
     */
    public Boolean adapterHistoryEmpty(){
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            return false;
        }else {
            return true;
        }
    }

    @Override
    public void cancelSelectAll() {
        mAdapter.cancelAll();
    }

    @Override
    public void delete() {
        if(mAdapter!= null) {
            mAdapter.delete();
        }
        // After the adapter removes the selected rows, this switches to mode 1, notifies the edit
        // listener and then re-checks the empty view against the remaining rows.
        switchMode(1);
        if (mEditListener != null) {
            mEditListener.onDeleteFinish();
        }
        handleNoHistoryUI(mAdapter.getDate());
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mPtrFL.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh restarts from page 0 and reopens paging before querying again.
                mPage = 0;
                mIsFinishToLoadData = false;
                getData();
            }
        });

        mAdapter = new PlayHistoryAdapter();
        mAdapter.setListener(this);
        mAdapter.setJumpListener(this);
        mRecyclerView.setAdapter(mAdapter);
        getData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 2, the series tab, when the key is absent; the jump view model belongs to
        // the host activity, not to this fragment.
        mWhichFragment = getArguments().getInt("whichFragment", 2);
        mJumpViewModel = ViewModelProviders.of(getActivity()).get(VideoJumpViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_history_layout,container,false);
        mRecyclerView = (PosWatcherRecyclerView) view.findViewById(R.id.history_recycler);
        mRecyclerView.setBottomWatcher(this);
        mPtrFL = (FixHorizontalScrollPtrLayout) view.findViewById(R.id.play_history_ptr_layout);
        mNoHistoryView = view.findViewById(R.id.play_history_empty_ll);

        return view;
    }

    @Override
    public void onItemPosChanged(int pos) {
        // Fires on the last item, e.g. pos 19 of 20 rows, and only while paging has not been
        // marked finished.
        if(mAdapter != null && pos >= mAdapter.getItemCount() - 1){
            if(!mIsFinishToLoadData){
                mPage++;

                List<VideoPlayHistoryView> hisList = new ArrayList<>();
                hisList.clear();
                if(mWhichFragment == 2){
                    // Runs on the calling thread with mPage times COUNT_PER_PAGE, e.g. 40 on page
                    // 2.
                    hisList = getDao().getSeriesHistory(mPage * COUNT_PER_PAGE);
                }else{
                    hisList = getDao().getShortVideoHistory(mPage * COUNT_PER_PAGE);
                }
                mAdapter.addMoreData(hisList);
                // Only a null result ends paging; an empty list leaves it open.
                if(hisList == null){
                    mIsFinishToLoadData = true;
                }else{
                    mIsFinishToLoadData = false;
                }
            }
        }
    }

    @Override
    protected void onModeChanged(int mode) {
        mAdapter.setMode(mode);
    }

    @Override
    public void onSelectDelete(int selectCount, boolean selectAll) {
        if (mEditListener != null) {
            mEditListener.onSelectItemCountChanged(selectCount, selectAll);
        }
    }

    public void querySeries(){
        // The DAO call runs on the RxJava IO scheduler with mPage as its argument; the result
        // comes back wrapped in CacheQueryResult and is used on the Android main thread, where the
        // adapter and refresh layout may be touched.
        Observable.fromCallable(() -> {
            List<VideoPlayHistoryView> data = getDao().getSeriesHistory(mPage);
            return new CacheQueryResult<List<VideoPlayHistoryView>>(data);
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    List<VideoPlayHistoryView> historyList = result.data;
                    mAdapter.addData(historyList);
                    handleNoHistoryUI(mAdapter.getDate());
                    // Ends the pull-to-refresh animation with the success flag even when no rows
                    // came back.
                    mPtrFL.completeRefreshWithToast(true);
                });
    }

    public void queryShortVideo(){
        Observable.fromCallable(() -> {
            List<VideoPlayHistoryView> data = getDao().getShortVideoHistory(mPage);
            return new CacheQueryResult<List<VideoPlayHistoryView>>(data);
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    List<VideoPlayHistoryView> historyList = result.data;
                    mAdapter.addData(historyList);
                    handleNoHistoryUI(mAdapter.getDate());
                    mPtrFL.completeRefreshWithToast(true);
                });
    }
    @Override
    public void selectAll() {
        mAdapter.selectAll();
    }

    @Override
    public void onItemClicked(VideoPlayHistoryView item) {
        // A null item only re-checks the empty state instead of jumping.
        if (item == null){
            handleNoHistoryUI(mAdapter.getDate());
            return;
        }
        //设置外链统计来源
        CacheStats.setFromHistory(true);

        // Opens the series by id, name and episode id with "history" as the source tag, using the
        // activity-scoped jump view model.
        VideoJumpHelper.jumpToSeries(item.getSid(),
                item.getName(),
                item.getSeriesItemId(),
                "history",
                "",
                "",
                getContext(),
                mJumpViewModel,
                true,
                "历史记录");
    }
}
