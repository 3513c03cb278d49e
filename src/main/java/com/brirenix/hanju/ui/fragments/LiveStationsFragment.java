/*
 * Shows live stations in a three-column grid and opens a station when an entry is tapped. Data
 * comes from a StationViewModel scoped to this fragment. The view model is created in onCreate and
 * the observers are attached in onActivityCreated. Loading starts at once when the lazyLoad
 * argument is false, and otherwise in onVisible. After that it continues as the list nears its
 * end, as long as the latest result reported more data. A tap shows a blocking progress dialog and
 * asks the view model for the station reference; the reference observer closes the dialog and
 * jumps to the station.
 */
package com.brirenix.hanju.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;

import com.brirenix.hanju.common.ProgramJumper;
import com.brirenix.hanju.model.net.bean.LiveStation;
import com.brirenix.hanju.model.net.bean.LiveStationsResult;
import com.brirenix.hanju.model.net.bean.StationRefResult;
import com.brirenix.hanju.model2.lifecycle.StationViewModel;
import com.brirenix.hanju.model2.tools.data.ResultObserver;
import com.brirenix.hanju.ui.adapters.LiveStationAdapter;
import com.brirenix.hanju.ui.adapters.ItemClickListener;
import com.brirenix.hanju.ui.fragments.base.lazy.LazyLoadFragment;
import com.ralmeza.common.base.loading.ProgressDialog;
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView;
import com.bsy.hz.R;

public class LiveStationsFragment extends LazyLoadFragment implements PosWatcherRecyclerView.BottomWatcher, ItemClickListener<LiveStation> {
    private StationViewModel mStationViewModel;
    private LiveStationAdapter adapter;
    /**
     * Starts true so the first onVisible or scroll can load; after that it mirrors the more flag
     * of the latest successful page.
     */
    private boolean hasMoreData = true;
    private ProgressDialog mProgressDialog;


    /**
     * Loads right away only when arguments exist and lazyLoad is explicitly false; with no
     * arguments, or no such key, the default true leaves the first load to onVisible.
     */
    private void checkLazyLoad() {
        if (getArguments() != null && !getArguments().getBoolean("lazyLoad", true)) {
            mStationViewModel.loadStations();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Bound to the fragment itself as lifecycle owner; both success and failure close the
        // dialog opened by onItemClicked, so it cannot stay on screen after a reply.
        mStationViewModel.getStationRef().observe(this, new ResultObserver<StationRefResult>() {
            @Override
            public void onSuccess(@NonNull StationRefResult result) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                if (result.getStation() != null) {
                    ProgramJumper.jump(result.getStation(), getContext());
                }
            }

            @Override
            public void onFailure(@Nullable StationRefResult result) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        });

        mStationViewModel.getStationsResource().observe(this, new ResultObserver<LiveStationsResult>() {
            @Override
            public void onSuccess(@NonNull LiveStationsResult result) {
                // Only a value of exactly 1 keeps paging on; any other value, including 0, stops
                // later loads from both scrolling and onVisible.
                hasMoreData = result.getMore() == 1;
                // A null or empty station list, or an adapter not yet created, leaves the current
                // grid untouched; failures are ignored in the same way.
                if (result.getStations() != null && !result.getStations().isEmpty() && adapter != null) {
                    adapter.setData(result.getStations());
                }
            }

            @Override
            public void onFailure(@Nullable LiveStationsResult result) {

            }
        });

        checkLazyLoad();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so each instance keeps its own station state; it must exist
        // before onActivityCreated registers the observers.
        mStationViewModel = ViewModelProviders.of(this).get(StationViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tv_live, container, false);
        PosWatcherRecyclerView stationsRv = view.findViewById(R.id.stations_rv);
        stationsRv.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
        adapter = new LiveStationAdapter(getContext());
        adapter.setClickListener(this);
        stationsRv.setAdapter(adapter);
        stationsRv.setBottomWatcher(this);
        return view;
    }

    @Override
    public void onItemPosChanged(int pos) {
        // Fires once the watched position is within the last three items, e.g. with 30 items any
        // pos of 27 or more asks for the next load.
        if (adapter != null && pos >= adapter.getItemCount() - 3) {
            if (hasMoreData) {
                mStationViewModel.loadStations();
            }
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        if (hasMoreData) {
            mStationViewModel.loadStations();
        }
    }

    @Override
    public void onItemClicked(LiveStation item) {
        // The dialog is built once and reused; it is indeterminate and non-cancelable, so only the
        // station reference observer closes it.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog.Builder(getContext()).createProgressDialog();
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(false);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
        mStationViewModel.fetchStationRef(item.getStid());
    }
}
