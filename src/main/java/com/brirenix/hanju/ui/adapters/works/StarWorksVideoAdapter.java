/*
 * Displays star works as cells with a title and a thumbnail; a tap opens the tapped work directly.
 * The list and paging come from AbsStarWorkAdapter, and the setPageItems and appendPageItems
 * overrides only delegate to it. Each bind loads the thumbnail with Glide, center-cropped and then
 * rounded. It also sets a click listener that records an EventTracker event, calls
 * WorksNavigator.openWorks for that work, and reports the click to Sensors.
 */
package com.brirenix.hanju.ui.adapters.works;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.common.WorksNavigator;
import com.brirenix.hanju.model.net.bean.Works;
import com.ralmeza.common.base.stat.EventTracker;
import com.bsy.hz.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

/**
 * Star works video adapter.
 */
public class StarWorksVideoAdapter extends AbsStarWorkAdapter<StarWorksVideoAdapter.WorksViewHolder> {

    @Override
    public void onBindViewHolder(WorksViewHolder holder, int position) {
        Works work = mWorksList.get(position);
        // The context comes from the item view at bind time. The click lambda captures it together
        // with the work, so no external listener is needed.
        Context ctx = holder.itemView.getContext();
        holder.titleView.setText(work.getTitle());
        Glide.with(ctx).load(work.getThumb())
                .apply(new RequestOptions()
                        .transform(new CenterCrop(), new RoundedCorners(10)))
                .into(holder.thumbView);
        // The listener is replaced on every bind, so a recycled view opens the work it currently
        // shows.
        holder.itemView.setOnClickListener(v -> {
            EventTracker.track(ctx, "detail_works_click");
            WorksNavigator.openWorks(ctx, work);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

    }

    @Override
    public WorksViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.works_item, parent, false);
        return new WorksViewHolder(view);
    }

    /**
     * Only forwards to the base class.
     */
    @Override
    public void setPageItems(List<Works> items) {
        super.setPageItems(items);
    }

    @Override
    public void appendPageItems(List<Works> items) {
        super.appendPageItems(items);
    }

    class WorksViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView thumbView;

        WorksViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.works_title);
            thumbView = itemView.findViewById(R.id.works_icon);
        }
    }
}
