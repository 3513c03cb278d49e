/*
 * Renders the secondary ranking tabs, styling each SubTab by its selected flag and sizing every
 * item by how many tabs the list holds. onCreateViewHolder inflates with the context given to the
 * constructor, and SubTabViewHolder.setView binds text, color, typeface and click forwarding, then
 * calls adjustWidth on each bind. With four tabs or fewer the items split the screen width
 * equally; with more, each item wraps its label and the label gets side margins.
 */
package com.brirenix.hanju.seriesRank.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.common.ColorUtils2;
import com.brirenix.hanju.util.res.DimenUtils;
import com.brirenix.hanju.seriesRank.model.bean.SubTab;
import com.brirenix.hanju.ui.adapters.AbsPositionSelectAdapter;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class SeriesRankSubTabAdapter extends AbsPositionSelectAdapter<SubTab> {

    /**
     * Used both to inflate items and to read the display metrics in adjustWidth.
     */
    private Context mContext;

    public SeriesRankSubTabAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((SubTabViewHolder) holder).setView(position);
    }

    @NonNull
    @Override
    public SubTabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.series_rank_sub_tab_layout, parent, false);
        return new SubTabViewHolder(view);
    }

    class SubTabViewHolder extends RecyclerView.ViewHolder{

        TextView nameView;

        public SubTabViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.sub_tab_name);
        }

        public void setView(final int position){
            final SubTab item = mData.get(position);
            nameView.setText(item.getName());
            // Selected tabs use a fixed color literal, the rest a color resource resolved through
            // ColorUtils2.
            nameView.setTextColor(item.isSelected() ? Color.parseColor("#FF5593") : ColorUtils2.getColor(R.color.title3_color_666666_dark_999999));
            nameView.setTypeface(Typeface.DEFAULT, item.isSelected() ? Typeface.BOLD : Typeface.NORMAL);
            // The click reports the position captured at bind time, and the analytics call runs
            // even when no listener is set.
            itemView.setOnClickListener(v -> {
                if (mPosListener != null) {
                    mPosListener.onItemClicked(position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            // Width is recomputed on every bind because it depends on the current item count,
            // which can change between binds of a recycled holder.
            adjustWidth(itemView, nameView);
        }
    }

    /**
     * Chooses the layout from the size of mData: above 4 items the item wraps its content with
     * px34 margins on both sides of the label, otherwise each item gets an equal share of the
     * screen width. The label's params are cast to RelativeLayout.LayoutParams, so the item layout
     * must place the label inside a RelativeLayout.
     */
    private void adjustWidth(View itemView, TextView nameView){
        if(mData.size() > 4){
            RelativeLayout.LayoutParams nameLp = (RelativeLayout.LayoutParams)nameView.getLayoutParams();
            nameLp.setMargins((int)DimenUtils.getDimension(R.dimen.px34_750), 0, (int)DimenUtils.getDimension(R.dimen.px34_750), 0);
            nameView.setLayoutParams(nameLp);
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            itemView.setLayoutParams(lp);
        } else {
            RelativeLayout.LayoutParams nameLp = (RelativeLayout.LayoutParams)nameView.getLayoutParams();
            // Margins are cleared explicitly because a recycled holder can still carry the margins
            // set in the other branch.
            nameLp.setMargins(0, 0, 0, 0);
            nameView.setLayoutParams(nameLp);

            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            // Integer division of the screen width, e.g. 1080 pixels and 3 tabs gives 360 per
            // item, while 1080 and 4 gives 270.
            lp.width = dm.widthPixels / mData.size();
            itemView.setLayoutParams(lp);
        }
    }
}
