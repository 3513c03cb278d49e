/*
 * Provides the episode picker that SeriesDialogFragment shows for dialog type 1. It reads category
 * and sid in onCreate, binds the list in onCreateView, and in onActivityCreated builds the layout
 * manager and adapter before observing data and wiring listeners. Each successful series info
 * update fills the number adapter with episodes and forecasts, marks the checked item and scrolls
 * it toward the middle. A tap either hands the choice to another bucket and closes the dialog, or
 * posts a play change to the shared view model and scrolls to the tapped item. Scrolling tells the
 * parent whether the list is at its top, so drag-down is allowed only there.
 */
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
import com.brirenix.hanju.model2.data.bean.SeriesOperation;
import com.brirenix.hanju.model2.data.parse.SvrBucket;
import com.brirenix.hanju.model2.lifecycle.HanjuSeriesViewModel;
import com.brirenix.hanju.ui.adapters.SeriesDetailNumberAdapter;
import com.brirenix.hanju.ui.adapters.CloseListener;
import com.brirenix.hanju.ui.adapters.SeriesViewClickListener;
import com.ralmeza.common.base.stat.EventTracker;
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView;
import com.bsy.hz.R;

public class SeriesNumberFragment extends Fragment {

    private int mCategory;
    private String mSid;

    /**
     * Set by the parent dialog and may be null, so each call through it is guarded.
     */
    private CloseListener mCloseListener;

    private PosWatcherRecyclerView mDetailNumberRV;

    private SeriesDetailNumberAdapter mAdapter;
    private VirtualLayoutManager mManager;
    private HanjuSeriesViewModel mViewModel;

    public static SeriesNumberFragment getInstance(String sid, int category) {
        SeriesNumberFragment fragment = new SeriesNumberFragment();
        Bundle args = new Bundle();
        args.putInt("category", category);
        args.putString("sid", sid);
        fragment.setArguments(args);
        return fragment;
    }

    private void initListener() {
        // canScrollVertically(-1) is false when the list is at its top, which is the only case
        // that allows drag-down. The value is reported only after a scroll happens.
        mDetailNumberRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@androidx.annotation.NonNull RecyclerView recyclerView, int dx,
                                   int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mCloseListener != null) {
                    mCloseListener.onCanDragDownChanged(!mDetailNumberRV.canScrollVertically(-1));
                }
            }
        });

        mAdapter.getNumberAdapter().setListener(new SeriesViewClickListener() {
            @Override
            public void onItemViewClick(int action, Object data, int pos) {
                // Compares the view model's selected bucket with this fragment's sid to decide
                // whether the tap belongs to another bucket.
                SvrBucket bucket = mViewModel.getSelectBucket();
                boolean otherBucket = mViewModel.isOtherBucket(bucket, mSid);
                switch (action) {
                    // 正片选集
                    case 5:
                        // For another bucket, operation 3 with play mode 1 is sent and the dialog
                        // is closed, instead of changing playback in place.
                        if (otherBucket) {
                            mViewModel.notifyOperationChange(3, 1, pos, data);
                            if (mCloseListener != null) {
                                mCloseListener.onClose();
                            }
                            return;
                        }
                        SeriesOperation operation = mViewModel.getSeriesOperationLiveData()
                                .getValue();
                        // Does nothing if main playback (mode 1) is already at this position. For
                        // example, tapping item 4 while mode 1 plays item 4 is ignored.
                        if (operation != null
                                && operation.getPlayMode() == 1
                                && operation.getPosition() == pos) {
                            return;
                        }
                        mViewModel.notifyOperationChange(5, 1, pos, data);
                        // Main episodes come first in the list, so the tap position is also the
                        // adapter position.
                        mDetailNumberRV.smoothScrollToPosition(pos);
                        EventTracker.track(getActivity(), "series_top_play_item_click",
                                "series_dialog_video");
                        break;
                    // 周边选集
                    case 6:
                        // Same as the main case, but with operation 4 and play mode 2.
                        if (otherBucket) {
                            mViewModel.notifyOperationChange(4, 2, pos, data);
                            if (mCloseListener != null) {
                                mCloseListener.onClose();
                            }
                            return;
                        }
                        SeriesOperation operation1 = mViewModel.getSeriesOperationLiveData()
                                .getValue();
                        if (operation1 != null
                                && operation1.getPlayMode() == 2
                                && operation1.getPosition() == pos) {
                            return;
                        }
                        mViewModel.notifyOperationChange(5, 2, pos, data);
                        // Peripheral items come after all play items in the list, so the play item
                        // count is added. For example, with 12 play items, tap position 3 scrolls
                        // to 15.
                        mDetailNumberRV.smoothScrollToPosition(
                                pos + mAdapter.getNumberAdapter().getPlayItems().size());
                        EventTracker.track(getActivity(), "series_top_play_item_click",
                                "series_dialog_video");
                        break;
                    default:
                }
            }

            @Override
            public void onShowDialogFragment(int action, @Nullable Object args) { }
        });
    }

    private void initViewModel() {

        mViewModel.getSeriesInfoLiveData().observe(getViewLifecycleOwner(),
                seriesInfo -> {
                    // Ignores null info, a missing response or a non-zero response code, which
                    // leaves the list unchanged.
                    if (seriesInfo == null || seriesInfo.getResponse() == null
                            || seriesInfo.getResponse().getCode() != 0) {
                        return;
                    }

                    mAdapter.getNumberAdapter().setData(seriesInfo.getEpisodes(), seriesInfo.getForecasts(), seriesInfo.getCategory());

                    boolean otherBucket = mViewModel.isOtherBucket(seriesInfo.getBucket(), mSid);
                    updateCheckedState(seriesInfo.getCheckedType(), seriesInfo.getCheckedPos(), otherBucket);

                    // Posted so that it runs after the pending layout. notifyDataSetChanged is
                    // skipped while RecyclerView is computing layout, because calling it then
                    // throws.
                    mDetailNumberRV.post(() -> {

                        if (!mDetailNumberRV.isComputingLayout()) {
                            mAdapter.notifyDataSetChanged();
                        }

                        // Type 1 centers checkedPos directly, and type 2 offsets it by the play
                        // item count, using 0 when that list is null. Other types do not scroll.
                        if (seriesInfo.getCheckedType() == 1) {
                            selectItemToCenter(seriesInfo.getCheckedPos());
                        } else if (seriesInfo.getCheckedType() == 2){
                            int initPos = 0;
                            if (seriesInfo.getPlayItems() != null) {
                                initPos += seriesInfo.getPlayItems().size();
                            }

                            selectItemToCenter(initPos + seriesInfo.getCheckedPos());
                        }
                    });
                });
    }

    /**
     * Returns early before onActivityCreated has created mManager. It posts again so that the list
     * height is measured. Another bucket or a negative position scrolls to the top. The item's top
     * is placed at half the height, so with a height of 800 it sits 400 px down.
     */
    private void selectItemToCenter(int pos) {
        if (mManager == null) {
            return;
        }
        SvrBucket bucket = mViewModel.getSelectBucket();
        boolean otherBucket = mViewModel.isOtherBucket(bucket, mSid);
        mDetailNumberRV.post(() -> {
            int height = mDetailNumberRV.getHeight();

            int target = pos;
            if (otherBucket || pos < 0) {
                target = 0;
            }

            mManager.scrollToPositionWithOffset(target, height / 2);
        });

    }

    /**
     * Type 1 marks the main position and clears peripheral with -1, and type 2 does the reverse.
     * Other types leave the checked state as it was.
     */
    private void updateCheckedState(int type, int pos, boolean otherBucket) {
        switch (type) {
            case 1:
                mAdapter.getNumberAdapter().setCheckedPos(pos, -1, otherBucket);
                break;
            case 2:
                mAdapter.getNumberAdapter().setCheckedPos(-1, pos, otherBucket);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The manager must exist before the adapter, which takes it. Both rely on mDetailNumberRV
        // already being bound in onCreateView.
        mManager = new VirtualLayoutManager(getActivity());
        mAdapter = new SeriesDetailNumberAdapter(mManager, mCategory);
        mDetailNumberRV.setLayoutManager(mManager);
        mDetailNumberRV.setAdapter(mAdapter);
        initViewModel();
        initListener();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mCategory = args.getInt("category");
            mSid = args.getString("sid");
        }

        // Scoped to the activity, so it shares series info and operations with
        // SeriesDialogFragment.
        mViewModel = new ViewModelProvider(getActivity()).get(HanjuSeriesViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Reuses the detail_intro_fragment layout, in which the list has the id comment_rv.
        View view = inflater.inflate(R.layout.detail_intro_fragment, container, false);
        mDetailNumberRV = view.findViewById(R.id.comment_rv);
        return view;
    }

    public void setCloseListener(CloseListener listener) {
        mCloseListener = listener;
    }
}
