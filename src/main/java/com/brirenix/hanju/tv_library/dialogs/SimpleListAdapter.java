/*
 * RecyclerView adapter that shows a string array as one text row per entry and reports a tapped
 * row's position to an ItemClickListener. setDeviceData swaps the whole array and redraws, and
 * setDevicesClickListener supplies the callback. Each bind sets the row text and attaches a click
 * handler that calls the listener and then the Sensors analytics click tracker.
 */
package com.brirenix.hanju.tv_library.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.tv_library.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SimpleListAdapter extends RecyclerView.Adapter<SimpleListAdapter.DeviceViewHolder> {

    private String[] mDevicesName;
    private ItemClickListener mListener;

    @Override
    public int getItemCount() {
        // A null array counts as zero rows, so the adapter can be attached before any data
        // arrives.
        return mDevicesName == null ? 0 : mDevicesName.length;
    }

    void setDeviceData(String[] devicesName) {
        this.mDevicesName = devicesName;
        // The array is replaced as a whole, so every row is rebound rather than just the changed
        // ones.
        notifyDataSetChanged();
    }

    void setDevicesClickListener(ItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceViewHolder deviceViewHolder, int i) {
        deviceViewHolder.bindData(i);
    }

    @NonNull
    @Override
    public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating with a null root means the layout_ attributes on the item's root element are
        // not applied.
        View contentView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.device_list_item_layout, null);
        return new DeviceViewHolder(contentView);
    }

    interface ItemClickListener {

        void onItemClick(int index);
    }

    class DeviceViewHolder extends RecyclerView.ViewHolder {

        TextView deviceNameView;

        DeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            deviceNameView = itemView.findViewById(R.id.device_name);
        }

        /**
         * The position is captured at bind time, and a later rebind of the same holder replaces
         * this click handler.
         */
        void bindData(final int i) {
            deviceNameView.setText(mDevicesName[i]);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The listener is read when the click happens, so setDevicesClickListener must
                    // have been called before rows are tapped.
                    mListener.onItemClick(i);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }
}
