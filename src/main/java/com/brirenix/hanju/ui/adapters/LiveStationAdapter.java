/*
 * Shows live stations as rows of name and icon. A tap passes the station to the ItemClickListener
 * and records a "goto_tv_type" event. setData replaces the whole data set and redraws.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.model.net.bean.LiveStation;
import com.brirenix.hanju.tv_library.common.StringUtils;
import com.brirenix.hanju.ui.adapters.ItemClickListener;
import com.ralmeza.common.base.stat.EventTracker;
import com.bsy.hz.R;
import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class LiveStationAdapter extends RecyclerView.Adapter<LiveStationAdapter.StationViewHolder> {

    /**
     * Used only for event tracking on click; images load through each row's own view context.
     */
    Context context;
    List<LiveStation> stations = new ArrayList<>();
    private ItemClickListener<LiveStation> mClickListener;

    public LiveStationAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return stations.size();
    }

    public void setClickListener(ItemClickListener<LiveStation> clickListener) {

        mClickListener = clickListener;
    }

    /**
     * A non-null list is held by reference, not copied. A null argument clears the held list in
     * place, which after an earlier non-null call empties the caller's own list.
     */
    public void setData(List<LiveStation> stations) {
        if (stations != null) {
            this.stations = stations;
        } else {
            this.stations.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(StationViewHolder holder, final int position) {
        // Positions past the end are skipped, leaving the holder's previous content and click
        // listener as they were.
        if (position < stations.size()) {
            final LiveStation station = stations.get(position);
            holder.stationText.setText(station.getName());
            // Only icons starting with "http:" are loaded; for "https:" URLs and empty values the
            // ImageView is cleared.
            if (!StringUtils.isEmpty(station.getIcon()) && station.getIcon().startsWith("http:")) {
                Glide.with(holder.itemView.getContext()).load(station.getIcon()).into(holder.stationIcon);
            } else {
                // Clearing cancels any Glide load still pending for this recycled ImageView, so an
                // earlier station's icon can't arrive late; the drawable is then removed.
                Glide.with(holder.itemView.getContext()).clear(holder.stationIcon);
                holder.stationIcon.setImageDrawable(null);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (null != mClickListener) {
                        mClickListener.onItemClicked(station);
                    }
                    // Tracked on every tap, even when no click listener is set.
                    EventTracker.track(context, "goto_tv_type", "tv_list");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    public StationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.station_item, parent, false));
    }

    class StationViewHolder extends RecyclerView.ViewHolder {
        private TextView stationText;
        private ImageView stationIcon;

        public StationViewHolder(View itemView) {
            super(itemView);
            stationText = (TextView) itemView.findViewById(R.id.station_text);
            stationIcon = (ImageView) itemView.findViewById(R.id.station_icon);
        }
    }
}
