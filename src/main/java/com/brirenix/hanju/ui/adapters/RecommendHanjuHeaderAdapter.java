/*
 * Supplies an optional header row of five entry tiles to a vlayout DelegateAdapter. The row
 * appears only after setShowState(true, ...). Each tile opens its own activity and tracks an
 * analytics event. The update icon on the famine tile is shown and animated when the update flag
 * is set.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.brirenix.hanju.common.AddOneAnimator;
import com.brirenix.hanju.seriesRank.NewSeriesRankActivity2;
import com.brirenix.hanju.ui.activity.CategoryDetailActivity;
import com.brirenix.hanju.ui.activity.HanjuCategoryActivity;
import com.brirenix.hanju.ui.activity.HanjuFamineActivity;
import com.brirenix.hanju.updateSchedule.UpdateScheduleActivity;
import com.bsy.hz.R;
import com.ralmeza.common.base.stat.EventTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class RecommendHanjuHeaderAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts hidden, so nothing is shown until setShowState is called.
     */
    private boolean mIsShow = false;
    private boolean mIsUpdate;
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = View.inflate(parent.getContext(), R.layout.recommend_hanju_header_layout, null);
        return new HanjuHeaderViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HanjuHeaderViewHolder headerHolder = (HanjuHeaderViewHolder) holder;
        // The animation replays on every bind while mIsUpdate is true.
        headerHolder.famineUpdateIcon.setVisibility(mIsUpdate ? View.VISIBLE : View.GONE);
        if (mIsUpdate){
            AddOneAnimator.play(headerHolder.famineUpdateIcon);

        }
    }

    @Override
    public int getItemCount() {
        return mIsShow ? 1 : 0;
    }

    @Nullable
    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    /**
     * Both flags are set together and the row is fully refreshed, which also rebinds and
     * re-animates the icon.
     */
    public void setShowState(boolean isShow, boolean isUpdate) {
        mIsShow = isShow;
        mIsUpdate = isUpdate;
        notifyDataSetChanged();
    }

    /**
     * Click listeners are set once in the constructor, since each tile's target does not depend on
     * the bound data.
     */
    class HanjuHeaderViewHolder extends RecyclerView.ViewHolder {

        ImageView famineUpdateIcon;
        HanjuHeaderViewHolder(@NonNull View itemView) {
            super(itemView);

            famineUpdateIcon = itemView.findViewById(R.id.famine_update_iv);

            View hanjuVarietyRl = itemView.findViewById(R.id.hanju_variety_rl);
            hanjuVarietyRl.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // The variety tile reuses CategoryDetailActivity, configured entirely through
                    // the cate, url and title extras.
                    Intent intent = new Intent();
                    intent.setClass(view.getContext(), CategoryDetailActivity.class);
                    intent.putExtra("cate", 2);
                    intent.putExtra("url", "/api/series2/zy");
                    intent.putExtra("title", "综艺");
                    view.getContext().startActivity(intent);
                    EventTracker.track(view.getContext(), "series_zy_open_count", "hanju_tab");
                    // Each handler ends with the SensorsData click call that its
                    // @SensorsDataInstrumented annotation pairs with.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            View hanjuFamineRl = itemView.findViewById(R.id.hanju_famine_rl);
            hanjuFamineRl.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(view.getContext(), HanjuFamineActivity.class);
                    view.getContext().startActivity(intent);
                    EventTracker.track(view.getContext(), "index_hanju_famine_click_count");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            View category = itemView.findViewById(R.id.hanju_category_rl);
            category.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(view.getContext(), HanjuCategoryActivity.class);
                    view.getContext().startActivity(intent);
                    EventTracker.track(view.getContext(), "index_hanju_cates_click_count");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            View schedule = itemView.findViewById(R.id.hanju_schedule_rl);
            schedule.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(view.getContext(), UpdateScheduleActivity.class);
                    view.getContext().startActivity(intent);
                    EventTracker.track(view.getContext(), "index_hanju_schedule_click_count");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            View ranking = itemView.findViewById(R.id.hanju_ranking_rl);
            ranking.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(view.getContext(), NewSeriesRankActivity2.class);
                    view.getContext().startActivity(intent);
                    EventTracker.track(view.getContext(), "index_hanju_rank_click_count");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }
}
