/*
 * Shows the saved search history as a set of tappable keywords and lets the user clear it. The
 * whole history is one preference string: updateDate reads it, HistoryParser turns it into a list,
 * and HistoryFlowHelper fills the flow layout with it. The helper reports taps back through
 * onHistoryClickListener, which passes them on to whatever listener setHistoryCallback registered.
 * Views are looked up in onCreateView and must exist before onActivityCreated wires the clear
 * button and fills the list.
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

import com.brirenix.hanju.module.search.HistoryFlowHelper;
import com.brirenix.hanju.tv_library.AppPref;
import com.brirenix.hanju.tv_library.view.FlowLayout;
import com.brirenix.hanju.util.HistoryParser;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class SearchHistoryFragment extends Fragment implements HistoryFlowHelper.HistoryClickCallback {

    /**
     * Preference key that holds the entire history as one string, not one entry per key; clearing
     * writes an empty string under it rather than removing it.
     */
    public static final String SEARCH_HISTORY_KEY = "search_history_key";

    /**
     * Optional receiver for keyword taps; while it is null, taps on history entries are silently
     * dropped.
     */
    private HistoryClickListener mListener;

    public interface HistoryClickListener{
        void historyClick(String keyword);
    }

    private ImageView mClearHisIv;
    private FlowLayout mHistoryFlowLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_history_layout, container, false);
        mClearHisIv = view.findViewById(R.id.delete_history);
        mHistoryFlowLayout = view.findViewById(R.id.flow_layout);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mClearHisIv.setOnClickListener(v -> {
            clearHistory();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // The history is read and laid out once here, so entries saved while the fragment stays
        // alive do not appear until it is recreated.
        HistoryFlowHelper.fillHistory(getContext(), mHistoryFlowLayout, updateDate(), this);
    }

    private void clearHistory() {
        // Both the stored string and the displayed views are cleared, so the screen matches
        // storage without parsing the empty value again.
        AppPref.putString(SEARCH_HISTORY_KEY, "");
        mHistoryFlowLayout.removeAllViews();
    }

    private List<String> updateDate() {
        String historyString = AppPref.getString(SEARCH_HISTORY_KEY, "");
        return HistoryParser.parse(historyString);
    }

    @Override
    public void onHistoryClickListener(String keyword) {
        // Taps arriving before setHistoryCallback is called, or after it is given null, go
        // nowhere.
        if (mListener != null){
            mListener.historyClick(keyword);
        }
    }

    public void setHistoryCallback(HistoryClickListener listener){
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

}
