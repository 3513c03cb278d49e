/*
 * Binds the daily schedule's series entries into grid cells. setSeriesInfo swaps in a list plus a
 * today flag and refreshes, and SeriesViewHolder.bind fills the title, status line, badges and
 * cover, then wires a tap that opens the series detail screen. The today flag is adapter-wide
 * state read inside every bind, so it is set together with the list. Badges follow a fixed
 * priority: the live icon first, then the preview mark, then the new mark on the today list only.
 */
package com.brirenix.hanju.updateSchedule;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.common.DisplayUtils;
import com.brirenix.hanju.common.ImageUrlHelper;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.jump.VideoJumpHelper;
import com.brirenix.hanju.support.resource.ResourceHelper;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.updateSchedule.model.bean.SvrScheduleSeriesInfo;
import com.bsy.hz.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 每日更新剧集列表rv适配器
 */

public class ScheduleSeriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty and is replaced only by a non-null list, so getItemCount never sees null; the
     * caller's list reference is kept as is.
     */
    private List<SvrScheduleSeriesInfo> mSeriesInfo = new ArrayList<>();
    /**
     * Read by bind to decide whether a recent update earns the new badge.
     */
    private boolean mIsToday = false;

    @Override
    public int getItemCount() {
        return mSeriesInfo.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates SeriesViewHolder.
        SeriesViewHolder seriesVH = (SeriesViewHolder)holder;
        seriesVH.bind(mSeriesInfo.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SeriesViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schedule_series,parent,false));
    }

    /**
     * A null list is ignored entirely, which keeps the previous list and today flag and skips the
     * refresh.
     */
    public void setSeriesInfo(List<SvrScheduleSeriesInfo> seriesInfo,boolean isToday){
        if (seriesInfo!=null){
            mSeriesInfo = seriesInfo;
            this.mIsToday = isToday;
            notifyDataSetChanged();
        }
    }

    private class SeriesViewHolder extends RecyclerView.ViewHolder{

        private ImageView coverImage;

        private TextView nameText;

        private TextView infoText;

        private TextView rankText;

        private ImageView cornerMark;

        private ImageView liveIngIcon;

        private String getStatusText(SvrScheduleSeriesInfo item){
            // Status 2 maps to the localized stop-update text, and any other status shows the
            // server's update description unchanged.
            return item.getStatus()==2?ResourceHelper.getString(R.string.stop_update):item.getUpdDoc();
        }

        public void bind(SvrScheduleSeriesInfo info){
            Context context = itemView.getContext();
            SeriesView2 series = info.getSeries();
            // size the cover for a three-column grid, minus the item paddings
            DisplayUtils.setItemSize(0.7516779f, (int) (ResourceHelper.getDimension(R.dimen.px24_750)*2 +ResourceHelper.getDimension(R.dimen.px15_750)*2), 3, coverImage, context);
            nameText.setText(series.getName());
            infoText.setText(getStatusText(info));
            // Divides by ten, so a rank of 85 shows as 8.5.
            rankText.setText(String.valueOf(series.getRank() / 10.0));
            // Both badges are reset first because holders are recycled, and otherwise a cell could
            // keep the badge of the series it showed before.
            rankText.setVisibility(View.GONE);
            cornerMark.setVisibility(View.GONE);
            if (series.getLiving() == 1) {
                liveIngIcon.setVisibility(View.VISIBLE);
            } else {
                liveIngIcon.setVisibility(View.GONE);
                // A preview series gets the preview mark, which outranks the new-update mark.
                if (ImageUrlHelper.INSTANCE.isPreview(series)) {
                    liveIngIcon.setVisibility(View.GONE);
                    cornerMark.setVisibility(View.VISIBLE);
                    Glide.with(context)
                            .load(R.mipmap.series_preview_icon)
                            .into(cornerMark);
                } else {
                    // Only the today list can show the new mark, and on other dates both badges
                    // stay hidden.
                    if (mIsToday) {
                        // The live icon is already hidden above, so an update older than 24
                        // hours shows no badge.
                        if (NumberFormatter.isWithinHours(series.getUpdateTime(), 24)) {
                            liveIngIcon.setVisibility(View.GONE);
                            cornerMark.setVisibility(View.VISIBLE);
                            Glide.with(context)
                                    .load(R.mipmap.new_series)
                                    .into(cornerMark);
                        }
                    }
                }
            }
            // Cropping runs before rounding, so the corners are cut on the final frame, and the
            // ALL strategy caches both the source and the transformed image.
            Glide.with(context)
                    .load(ImageUrlHelper.INSTANCE.buildImageUrl(series.getImage(), 1))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)
                            .transform(new CenterCrop(), new RoundedCorners(15)))
                    .into(coverImage);
            // The lambda captures this bind's series, so each rebind retargets the tap; the extras
            // carry the id and name plus fixed refer and source tags.
            itemView.setOnClickListener( v -> {
                Intent videoDetailIntent = VideoJumpHelper.createIntent(context);
                videoDetailIntent.putExtra("seriesId",series.getSid());
                videoDetailIntent.putExtra("series_name",series.getName());
                videoDetailIntent.putExtra("refer","schedule");
                videoDetailIntent.putExtra("source", "时间表");
                VideoJumpHelper.start(context, videoDetailIntent);
            });
        }


        private SeriesViewHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.imageview);
            nameText = itemView.findViewById(R.id.name_tv);
            infoText = itemView.findViewById(R.id.info_tv);
            rankText = itemView.findViewById(R.id.rank_tv);
            cornerMark = itemView.findViewById(R.id.corner_mark_iv);
            liveIngIcon = itemView.findViewById(R.id.live_ing_iv);
        }
    }
}
