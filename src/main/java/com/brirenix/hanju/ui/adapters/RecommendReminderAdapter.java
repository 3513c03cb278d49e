/*
 * Shows a bar with the count of new messages as a single vlayout row that always exists. When
 * there is no positive count its height collapses to a minimal dimension. setReminderEvent drops
 * updates that would not change the display, and tapping the bar opens ChannelActivity and clears
 * the reminder helper.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.brirenix.hanju.event.BusEventReminder;
import com.brirenix.hanju.manager.remind.MessageReminderHelper;
import com.brirenix.hanju.util.res.DimenUtils;
import com.brirenix.hanju.ui.activity.ChannelActivity;
import com.ralmeza.common.base.stat.EventTracker;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

//公告栏提示
public class RecommendReminderAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private BusEventReminder mReminderEvent;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.index_reminder_layout, parent, false);
        return new ReminderViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ReminderViewHolder reminderHolder = (ReminderViewHolder) holder;
        reminderHolder.setViews();
    }

    @Nullable
    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    /**
     * Ignores a first event whose count is 0 and any event with the same count as the current one;
     * a null event is always accepted and clears the bar. Example: holding 3, a new 3 is dropped,
     * a new 0 is kept and collapses the bar.
     */
    public void setReminderEvent(BusEventReminder event) {
        if (mReminderEvent == null && event != null && event.getMc() == 0) {
            return;
        }else if(mReminderEvent != null && event != null && mReminderEvent.getMc() == event.getMc()){
            return;
        }
        mReminderEvent = event;
        notifyDataSetChanged();
    }

    private boolean isDisplayReminder(){
        return mReminderEvent != null && mReminderEvent.getMc() > 0;
    }

    @Override
    public int getItemCount() {
        // Always one row; hiding is done by height in setViews, not by item count.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Fixed view type for this single row.
        return 10;
    }

    class ReminderViewHolder extends RecyclerView.ViewHolder{

        RelativeLayout reminderLayout;
        TextView reminderMessageView;
        public ReminderViewHolder(@NonNull View itemView) {
            super(itemView);

            reminderLayout = itemView.findViewById(R.id.reminder_item_rl);
            reminderMessageView = itemView.findViewById(R.id.reminder_msg_tv);
        }

        public void setViews(){
            ViewGroup.LayoutParams params = reminderLayout.getLayoutParams();
            if (isDisplayReminder()){
                // A positive count gives the full bar height; otherwise it shrinks to the minimal
                // px1_750 dimension.
                params.height = (int) DimenUtils.getDimension(R.dimen.px104_750);
            }else{
                params.height = (int) DimenUtils.getDimension(R.dimen.px1_750);
            }

            if(mReminderEvent != null) {
                // Counts below 99 are shown as is, e.g. 5 gives "5条新消息"; 99 and above show "99+".
                String messageStr = (mReminderEvent.getMc() < 99 ? String.valueOf(mReminderEvent.getMc()) : "99+")
                        + "条新消息";
                reminderMessageView.setText(messageStr);

                final Context context = itemView.getContext();
                // The listener is only attached once an event exists; a held event with count 0
                // still keeps it on the collapsed bar.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.startActivity(new Intent(context, ChannelActivity.class));
                        MessageReminderHelper.clear();
                        EventTracker.track(context, "message_banner_click");
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            }
        }
    }
}
