/*
 * Single-choice list of job or hobby options. The option whose value equals mSelectValue gets the
 * selected background and accent text color. Taps only report the option to the listener; the
 * highlight moves when the caller passes the new value to setSelectValue, which redraws every row.
 */
package com.brirenix.hanju.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.model2.data.parse.SvrJobAndHobby;
import com.brirenix.hanju.ui.adapters.ItemClickListener;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class ProfessionAdapter extends RecyclerView.Adapter<ProfessionAdapter.ProfessionViewHolder> {

    private List<SvrJobAndHobby> mList = new ArrayList<>();
    private ItemClickListener<SvrJobAndHobby> listener;
    /**
     * Starts at -1, so no row is highlighted unless an option's value equals -1.
     */
    private int mSelectValue = -1;

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Keeps the caller's list object and redraws all rows.
     */
    public void setData(List<SvrJobAndHobby> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void setListener(ItemClickListener<SvrJobAndHobby> itemClickListener) {
        listener = itemClickListener;
    }

    public void setSelectValue(int selectValue) {
        mSelectValue = selectValue;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ProfessionViewHolder holder, int position) {
        holder.setView(position);
    }

    @Override
    public ProfessionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProfessionViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.profession_item, parent, false));
    }

    class ProfessionViewHolder extends RecyclerView.ViewHolder {
        private TextView titleTv;

        public ProfessionViewHolder(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.profession_tv);
        }

        public void setView(int index) {
            SvrJobAndHobby jobAndHobby = mList.get(index);
            Integer value = jobAndHobby.getValue();
            titleTv.setText(jobAndHobby.getName());
            // The comparison unboxes the Integer value, so a null value throws a
            // NullPointerException here.
            titleTv.setBackgroundResource(mSelectValue == value ? R.drawable.profession_select : R.drawable.profession_unselect);
            titleTv.setTextColor(mSelectValue == value ? titleTv.getContext().getResources().getColor(R.color.title_color_ff5593_dark_80_ff5593) : titleTv.getContext().getResources().getColor(R.color.title2_color_333333_dark_cccccc));
            // The tap does not change mSelectValue itself; the caller must call setSelectValue for
            // the highlight to follow.
            titleTv.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onItemClicked(jobAndHobby);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        }
    }
}
