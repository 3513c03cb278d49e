/*
 * Shows job or hobby tags that the user can toggle, with at most three selected through taps. The
 * selection lives in mSelectHobbyList. The view holder's click handler adds or removes the tapped
 * entry and then redraws every row, so each row's highlight is recomputed through isSelect.
 * getSelectHobbyList hands out the live selection list for the caller to read.
 */
package com.brirenix.hanju.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.model2.data.parse.SvrJobAndHobby;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class HobbyAdapter extends RecyclerView.Adapter<HobbyAdapter.ProfessionViewHolder> {

    private List<SvrJobAndHobby> mList = new ArrayList<>();
    /**
     * This list instance is never replaced: setSelectHobbyList copies into it, and
     * getSelectHobbyList returns it directly, so callers see later taps.
     */
    private List<SvrJobAndHobby> mSelectHobbyList = new ArrayList<>();

    public int getItemCount() {
        return mList.size();
    }

    public void setData(List<SvrJobAndHobby> data) {
        mList = data;
        notifyDataSetChanged();
    }


    public List<SvrJobAndHobby> getSelectHobbyList() {
        return mSelectHobbyList;
    }

    public void setSelectHobbyList(List<SvrJobAndHobby> selectHobbyList) {
        // Clearing first makes this a replacement rather than a merge. No three-item limit is
        // applied to entries passed in here.
        mSelectHobbyList.clear();
        mSelectHobbyList.addAll(selectHobbyList);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ProfessionViewHolder holder, int position) {
        holder.setView(position);
    }

    @Override
    public ProfessionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.profession_item, parent, false);
        ProfessionViewHolder holder = new ProfessionViewHolder(view);
        return holder;
    }

    class ProfessionViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;

        public ProfessionViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.profession_tv);
        }

        public void setView(int position) {
            final SvrJobAndHobby jobAndHobby = mList.get(position);

            nameView.setText(jobAndHobby.getName());
            // The selected state is captured at bind time, and the click handler acts on that
            // value. This stays consistent because every tap ends in a full redraw that rebinds
            // each row.
            final boolean isSelect = isSelect(jobAndHobby);
            nameView.setBackgroundResource(isSelect ? R.drawable.profession_select : R.drawable.profession_unselect);
            nameView.setTextColor(isSelect ? nameView.getContext().getResources().getColor(R.color.title_color_ff5593_dark_80_ff5593) : nameView.getResources().getColor(R.color.title2_color_333333_dark_cccccc));


            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isSelect) {
                        mSelectHobbyList.remove(jobAndHobby);
                    } else {
                        // The cap counts current selections: with two selected a tap adds a third,
                        // and with three selected a further tap only shows the max-selection
                        // toast.
                        if (mSelectHobbyList.size() < 3) {
                            mSelectHobbyList.add(jobAndHobby);
                        } else {
                            ToastUtils2.show(nameView.getContext().getString(R.string.select_max));
                        }
                    }
                    // Redraws all rows even when nothing changed, for example after the limit
                    // toast.
                    notifyDataSetChanged();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    private boolean isSelect(SvrJobAndHobby jobAndHobby) {
        for (SvrJobAndHobby hobby : mSelectHobbyList) {
            // Entries are matched on getValue with ==, not by object reference.
            if (jobAndHobby.getValue() == hobby.getValue()) {
                return true;
            }
        }
        return false;
    }
}
