/*
 * Adds a single-row vlayout section that wraps a horizontal RecyclerView of play-history entries.
 * The outer adapter keeps the history list and, on bind, hands the whole list to the inner
 * PlayHistoryDetailAdapter, which draws the individual items. Tapping the container row opens
 * PlayHistoryActivity2 and records a tracking event.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.brirenix.hanju.model.db.VideoPlayHistoryView;
import com.brirenix.hanju.ui.activity.PlayHistoryActivity2;
import com.ralmeza.common.base.stat.EventTracker;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

//历史横滑列表Adapter
public class HistoryHorizontalAdapter extends DelegateAdapter.Adapter<HistoryHorizontalAdapter.HistoryContainerViewHolder> {

    /**
     * Replaced by reference in setHistorySeriesData, and the whole list is forwarded on every
     * bind.
     */
    private List<VideoPlayHistoryView> mHistoryData = new ArrayList<>();

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // A plain linear helper is enough because the section always holds exactly one item.
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        return linearLayoutHelper;
    }

    public void setHistorySeriesData(List<VideoPlayHistoryView> historySeries) {
        this.mHistoryData = historySeries;
        // Rebinding the single row pushes the new list into the nested adapter. A null list is
        // passed through unchanged.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryContainerViewHolder holder, int position) {
        // The position is ignored, because the only row carries the entire history list.
        holder.bindDataForRecycler(mHistoryData);
    }

    @NonNull
    @Override
    public HistoryContainerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.star_container_layout, parent, false);
        return new HistoryContainerViewHolder(root);
    }

    @Override
    public int getItemCount() {
        // Always one row, even when the history list is empty, so the section and its click target
        // stay in the layout.
        return 1;
    }


    public class HistoryContainerViewHolder extends RecyclerView.ViewHolder {

        RecyclerView recyclerView;
        LinearLayoutManager layoutManager;
        PlayHistoryDetailAdapter historyDetailAdapter;

        public HistoryContainerViewHolder(@NonNull View itemView) {
            super(itemView);

            recyclerView = itemView.findViewById(R.id.horizontal_recycler);
            // The layout is horizontal and not reversed, so the first history entry sits at the
            // left edge.
            layoutManager = new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            // The inner adapter is created once per holder and reused across rebinds. Only its
            // data is swapped.
            historyDetailAdapter = new PlayHistoryDetailAdapter();
            recyclerView.setAdapter(historyDetailAdapter);


            itemView.setOnClickListener(v -> {
                Context context = v.getContext();
                Intent intent = new Intent(context, PlayHistoryActivity2.class);
                context.startActivity(intent);
                // The label is sent to the tracker as a literal Chinese string.
                EventTracker.track(context, "myinfo_item_click", "观看历史");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        public void bindDataForRecycler(List<VideoPlayHistoryView> mHistoryData) {
            historyDetailAdapter.setHistoryData(mHistoryData);
        }
    }
}
