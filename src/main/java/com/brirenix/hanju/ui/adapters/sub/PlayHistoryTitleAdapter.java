/*
 * Shows a single tappable header row that opens the play-history screen. The adapter reports one
 * item, laid out by SingleLayoutHelper, and binds no data. Binding only installs a click listener
 * on the whole item view. That listener starts PlayHistoryActivity2, records an EventTracker
 * event, and then notifies the Sensors auto-tracker of the click.
 */
package com.brirenix.hanju.ui.adapters.sub;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.brirenix.hanju.ui.activity.PlayHistoryActivity2;
import com.ralmeza.common.base.stat.EventTracker;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class PlayHistoryTitleAdapter extends DelegateAdapter.Adapter<PlayHistoryTitleAdapter.PlayHistoryViewHolder> {

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }

    @Override
    public void onBindViewHolder(@NonNull PlayHistoryViewHolder holder, int position) {
        holder.setOpenHistoryClickListener();
    }

    @NonNull
    @Override
    public PlayHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.play_history_title_layout, parent, false);
        PlayHistoryViewHolder playHistoryViewHolder = new PlayHistoryViewHolder(view);
        return playHistoryViewHolder;
    }

    @Override
    public int getItemCount() {
        // The count is fixed at one because the row carries no data of its own.
        return 1;
    }

    public class PlayHistoryViewHolder extends RecyclerView.ViewHolder {

        public PlayHistoryViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Only installs the click listener, so rebinding just replaces the same listener.
         */
        public void setOpenHistoryClickListener() {
            itemView.setOnClickListener(view -> {
                // The context is taken from the clicked view, so the listener keeps no reference
                // to adapter state between binds.
                Context context = view.getContext();
                Intent intent = new Intent(context, PlayHistoryActivity2.class);
                context.startActivity(intent);
                // Tracking runs after startActivity, with a fixed event name and a label argument.
                EventTracker.track(context, "myinfo_item_click", "观看历史");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        }
    }
}
