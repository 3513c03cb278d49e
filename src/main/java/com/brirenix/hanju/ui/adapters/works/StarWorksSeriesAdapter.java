/*
 * Displays star works as cells with a thumbnail and a title, and hands each click to an optional
 * external listener. The list, the item count and paging come from AbsStarWorkAdapter; the
 * setPageItems and appendPageItems overrides only delegate to it. Each bind reads the Works at its
 * position and loads its thumbnail with Glide. It then attaches a click listener that captures
 * that Works item.
 */
package com.brirenix.hanju.ui.adapters.works;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.model.net.bean.Works;
import com.brirenix.hanju.ui.adapters.ItemClickListener;
import com.bsy.hz.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

/**
 * Star works series adapter.
 */
public class StarWorksSeriesAdapter extends AbsStarWorkAdapter<StarWorksSeriesAdapter.SeriesViewHolder> {

    /**
     * This listener is optional. When it is null, clicks are still reported to Sensors but go
     * nowhere else.
     */
    private ItemClickListener<Works> mItemClickListener;

    public void setItemClickListener(ItemClickListener<Works> itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(SeriesViewHolder holder, int position) {
        Works work = mWorksList.get(position);
        Context ctx = holder.itemView.getContext();
        holder.nameView.setText(work.getTitle());
        // CenterCrop runs before RoundedCorners(10), so the corners are rounded on the cropped
        // image, not on the source.
        Glide.with(ctx).load(work.getThumb())
                .apply(new RequestOptions()
                    .transform(new CenterCrop(), new RoundedCorners(10)))
                .into(holder.thumbView);
        // A new listener is set on every bind, so a recycled view always reports the Works now at
        // its position rather than the one it showed before.
        holder.itemView.setOnClickListener(v -> {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClicked(work);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public SeriesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.work_series_item, parent, false);
        return new SeriesViewHolder(view);
    }

    /**
     * Only forwards to the base class, which replaces the list reference and notifies.
     */
    @Override
    public void setPageItems(List<Works> items) {
        super.setPageItems(items);
    }

    /**
     * Only forwards to the base class, which adds the items to the current list and notifies.
     */
    @Override
    public void appendPageItems(List<Works> items) {
        super.appendPageItems(items);
    }

    class SeriesViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbView;
        TextView nameView;

        SeriesViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.work_series_item_iv);
            nameView = itemView.findViewById(R.id.name_tv);
            itemView.findViewById(R.id.item_ll);
        }
    }
}
