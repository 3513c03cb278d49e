/*
 * A vlayout section with one row that shows followed series in a horizontal RecyclerView.
 * setFollowSeriesData stores the list and triggers a rebind, and onBindViewHolder passes the
 * stored list to the holder's PersonalFollowDetailAdapter. A show event is tracked when the list
 * first becomes non-empty.
 */
package com.brirenix.hanju.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.brirenix.hanju.model.db.FavoriteSeriesView;
import com.ralmeza.common.base.stat.EventTracker;
import com.bsy.hz.R;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePalApplication;

public class PersonalHorizontalFollowAdapter extends DelegateAdapter.Adapter<PersonalHorizontalFollowAdapter.FollowContainerViewHolder> {

    /**
     * Starts empty, not null, but setFollowSeriesData may replace it with null. The caller's list
     * is stored as it is, and the same reference is passed on to the inner adapter.
     */
    private List<FavoriteSeriesView> mFollowData = new ArrayList<>();

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    /**
     * The show event fires only when the list goes from null or empty to non-empty. For example,
     * empty to 3 items tracks it, 3 to 5 items does not, and 3 to empty to 2 tracks it again.
     */
    public void setFollowSeriesData(List<FavoriteSeriesView> followData) {
        if ((mFollowData == null || mFollowData.isEmpty()) &&
                (followData != null && !followData.isEmpty())) {
            EventTracker.track(LitePalApplication.getContext(), "index_section_myfav_show");
        }
        this.mFollowData = followData;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull FollowContainerViewHolder holder, int position) {
        // Each bind hands the whole current list to the inner adapter, so notifyDataSetChanged in
        // the setter is what refreshes the visible items.
        holder.bindDataForRecycler(mFollowData);
    }

    @NonNull
    @Override
    public FollowContainerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.star_container_layout, parent, false);
        return new FollowContainerViewHolder(view);
    }

    public class FollowContainerViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;
        LinearLayoutManager layoutManager;
        PersonalFollowDetailAdapter followDetailAdapter;

        /**
         * The layout manager and inner adapter are built once per holder; later binds only swap
         * the data.
         */
        public FollowContainerViewHolder(@NonNull View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.horizontal_recycler);
            layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            followDetailAdapter = new PersonalFollowDetailAdapter();
            recyclerView.setAdapter(followDetailAdapter);
        }

        public void bindDataForRecycler(List<FavoriteSeriesView> list) {
            followDetailAdapter.setFollowData(list);
        }
    }

}
