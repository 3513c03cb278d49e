/*
 * Shows play-history entries as poster cards. setHistoryData replaces the whole list, and each
 * card binds its poster, name, progress line, and episode memo from the catalog record when one
 * exists, otherwise from the history entry. Tapping a card opens the video screen for that series.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.common.ImageUrlHelper;
import com.brirenix.hanju.jump.VideoJumpHelper;
import com.brirenix.hanju.media.MediaUtils;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model.db.VideoPlayHistoryView;
import com.brirenix.hanju.model2.data.entity.dao.SeriesDao;
import com.brirenix.hanju.module.vip.VipUtil;
import com.bsy.hz.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class PlayHistoryDetailAdapter extends RecyclerView.Adapter<PlayHistoryDetailAdapter.HistoryDetailViewHolder> {
    private List<VideoPlayHistoryView> mData = new ArrayList<>();

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Keeps the caller's list object itself rather than a copy, then redraws everything.
     */
    public void setHistoryData(List<VideoPlayHistoryView> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryDetailViewHolder holder, int position) {
        holder.bindData(mData.get(position));
    }

    @NonNull
    @Override
    public HistoryDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.follow_video_horizontal_item_layout, parent, false);
        return new HistoryDetailViewHolder(view);
    }

    public class HistoryDetailViewHolder extends RecyclerView.ViewHolder {
        ImageView seriesPoster;
        TextView seriesName;
        TextView seriesDetailInfo;
        TextView seriesTotalCount;
        View shadowView;

        public HistoryDetailViewHolder(@NonNull View itemView) {
            super(itemView);
            seriesPoster = itemView.findViewById(R.id.series_poster);
            seriesName = itemView.findViewById(R.id.series_name);
            seriesDetailInfo = itemView.findViewById(R.id.series_detail_info);
            seriesTotalCount = itemView.findViewById(R.id.series_total_count);
            shadowView = itemView.findViewById(R.id.shadow_view);
        }

        /**
         * The catalog series record takes priority for the poster and memo. Without it, the
         * history entry's image URL is used, falling back to its thumb when the built URL is
         * empty.
         */
        public void bindData(VideoPlayHistoryView history) {
            String posterUrl;
            String endEpisodeNoHint;
            SeriesView2 seriesView = SeriesDao.getSeriesView(history.getSid());
            if (seriesView != null) {
                posterUrl = ImageUrlHelper.instance.buildUrl(seriesView.getImage(), 2);
                endEpisodeNoHint = seriesView.getConerMemo();
            } else {
                posterUrl = ImageUrlHelper.instance.buildUrl(history.getImage(), 2);
                if (TextUtils.isEmpty(posterUrl)) {
                    posterUrl = history.getThumb();
                }
                endEpisodeNoHint = history.getConerMemo();
            }

            // No image load is started when there is no poster URL.
            if (!TextUtils.isEmpty(posterUrl)) {
                Glide.with(itemView.getContext())
                        .load(posterUrl)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                        .into(seriesPoster);
            }

            // The shadow overlay is always shown on every card.
            shadowView.setVisibility(View.VISIBLE);

            seriesName.setText(history.getName());
            // VIP users do not see the progress line.
            seriesDetailInfo.setVisibility(VipUtil.isVip() ? View.GONE : View.VISIBLE);
            boolean isVarietyShow = MediaUtils.isVarietyShow(history.getSid(), history.getSeriesItemId());
            // A positive seriesItemId becomes the progress text. For example, 3 gives "看至第3集", or
            // "看至第3期" for variety shows. Zero or less keeps the default text.
            String recordStr = "未观看";
            if (isVarietyShow) {
                int serialNo = history.getSeriesItemId();
                if (serialNo > 0) {
                    recordStr = "看至第" + serialNo + "期";
                }
            } else {
                if (history.getSeriesItemId() > 0) {
                    recordStr = "看至第" + history.getSeriesItemId() + "集";
                }
            }
            seriesDetailInfo.setText(recordStr);
            seriesTotalCount.setText(endEpisodeNoHint);
            // The click opens the video screen with the series id and fixed referral extras.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    Intent intent = VideoJumpHelper.createIntent(v.getContext());
                    intent.putExtra("seriesId", history.getSid());
                    intent.putExtra("refer", "fav");
                    intent.putExtra("source", "我的");
                    VideoJumpHelper.start(v.getContext(), intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }
}
