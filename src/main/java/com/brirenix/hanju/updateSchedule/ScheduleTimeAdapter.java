/*
 * Renders the horizontal date tabs, one cell per ScheduleTimeReg from the inherited data list. The
 * selection state lives on each item, so the highlight color and background come from isSelected
 * at bind time. A tap reports its position through the inherited position listener and leaves the
 * host to act on it.
 */
package com.brirenix.hanju.updateSchedule;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.common.ColorUtils2;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.ui.adapters.AbsPositionSelectAdapter;
import com.brirenix.hanju.updateSchedule.model.bean.ScheduleTimeReg;
import com.bsy.hz.R;

/**
 * 每日更新时间选择器适配器
 */

public class ScheduleTimeAdapter extends AbsPositionSelectAdapter<ScheduleTimeReg> {

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TimeViewHolder viewHolder = (TimeViewHolder)holder;
        viewHolder.setView(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TimeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_update_schedule_time,parent,false));
    }

    private class TimeViewHolder extends RecyclerView.ViewHolder{

        private TextView dateText;

        private TextView weekText;

        public void setView(int position){
            ScheduleTimeReg time = mData.get(position);
            // The date line is formatted from the item's date, while the week text is shown as
            // given.
            dateText.setText(NumberFormatter.formatDate(time.getDate()));
            weekText.setText(time.getWeek());
            weekText.setTextColor(time.isSelected()?ColorUtils2.getColor(weekText.getContext(), R.color.title_color_ff5593_dark_80_ff5593):
                    ColorUtils2.getColor(weekText.getContext(), R.color.title1_color_ffffff_dark_80_ffffff));
            // Each style is set in both states because holders are recycled, and a background of 0
            // clears the selected shape from an unselected cell.
            weekText.getPaint().setFakeBoldText(false);
            weekText.setBackgroundResource(time.isSelected()?R.drawable.update_time_selected_shape:0);
            itemView.setOnClickListener(v -> {
                // The listener is optional, and with none set a tap does nothing.
                if (mPosListener!=null){
                    mPosListener.onItemClicked(position);
                }
            });
        }

        private TimeViewHolder(@NonNull View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.schedule_date_tv);
            weekText = itemView.findViewById(R.id.schedule_week_tv);
        }
    }
}
