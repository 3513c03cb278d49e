/*
 * Renders the main ranking tabs in a RecyclerView, one inflated item per MainTab in the inherited
 * data list, each styled from its selected flag. Creation inflates the item, and binding calls
 * MainTabViewHolder.setView, which reads the tab at the bound position and forwards clicks to the
 * inherited position listener. The adapter changes no selection flags itself, so a tab's styling
 * changes only after its flag is updated and the item is bound again.
 */
package com.brirenix.hanju.seriesRank.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.util.res.DimenUtils;
import com.brirenix.hanju.seriesRank.model.bean.MainTab;
import com.brirenix.hanju.ui.adapters.AbsPositionSelectAdapter;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class SeriesRankMainTabAdapter extends AbsPositionSelectAdapter<MainTab> {

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((MainTabViewHolder) holder).setView(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the item the parent's layout
        // params while leaving attachment to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.series_rank_main_tab_item_layout, parent,false);
        return new MainTabViewHolder(view);
    }

    private class MainTabViewHolder extends RecyclerView.ViewHolder{

        TextView titleView;
        View selectTagView;

        private MainTabViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.main_tab_text);
            selectTagView = itemView.findViewById(R.id.select_tag_view);
        }

        public void setView(final int position){
            final MainTab mainTab = mData.get(position);
            titleView.setText(mainTab.getTitle());

            // INVISIBLE rather than GONE keeps the indicator's space, so selected and unselected
            // tabs keep the same layout.
            selectTagView.setVisibility(mainTab.isSelected() ? View.VISIBLE : View.INVISIBLE);
            titleView.setTextColor(Color.parseColor(mainTab.isSelected() ? "#FFFFFFFF" : "#B3FFFFFF"));
            // COMPLEX_UNIT_PX makes the value from DimenUtils.getDimension be taken as pixels;
            // selected tabs get the px34 dimension, others px28.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.getDimension(mainTab.isSelected() ? R.dimen.px34_750 : R.dimen.px28_750));
            titleView.setTypeface(Typeface.DEFAULT, mainTab.isSelected() ? Typeface.BOLD : Typeface.NORMAL);

            // The lambda captures the position from bind time, and the analytics tracking call
            // runs whether or not a listener is set.
            itemView.setOnClickListener(v -> {
                if (mPosListener != null) {
                    mPosListener.onItemClicked(position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }
}
