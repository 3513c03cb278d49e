/*
 * Shows the user's followed series as horizontal rows from the list given to setFollowData. Each
 * bind prefers SeriesDao metadata for the poster and corner text, and falls back to the
 * FavoriteSeriesView's own fields when no series is found. It also builds a watch-progress label
 * and hides that label for VIP users. A click opens the video page through VideoJumpHelper with
 * the series id and referrer extras, then records the click with two trackers.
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
import com.brirenix.hanju.module.vip.VipUtil;
import com.brirenix.hanju.media.MediaUtils;
import com.brirenix.hanju.model.db.FavoriteSeriesView;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model2.data.entity.dao.SeriesDao;
import com.brirenix.hanju.util.res.DimenUtils;
import com.brirenix.hanju.jump.VideoJumpHelper;
import com.bsy.hz.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.ralmeza.common.base.stat.EventTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePalApplication;

public class PersonalFollowDetailAdapter extends RecyclerView.Adapter<PersonalFollowDetailAdapter.FollowDetailViewHolder> {

    /**
     * Held by reference; setFollowData swaps it in and refreshes every row.
     */
    private List<FavoriteSeriesView> mData = new ArrayList<>();

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setFollowData(List<FavoriteSeriesView> data) {
        // The given list is stored directly, not copied, and is read on every later bind.
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull FollowDetailViewHolder viewHolder, int position) {
        viewHolder.bindData(mData.get(position));
    }

    @NonNull
    @Override
    public FollowDetailViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.follow_video_horizontal_item_layout, viewGroup, false);
        return new FollowDetailViewHolder(itemView);
    }

    public class FollowDetailViewHolder extends RecyclerView.ViewHolder {

        ImageView seriesPoster;
        TextView seriesName;
        TextView seriesDetailInfo;
        TextView seriesTotalCount;
        View shadowView;

        public FollowDetailViewHolder(@NonNull View itemView) {
            super(itemView);
            seriesPoster = itemView.findViewById(R.id.series_poster);
            seriesName = itemView.findViewById(R.id.series_name);
            seriesDetailInfo = itemView.findViewById(R.id.series_detail_info);
            seriesTotalCount = itemView.findViewById(R.id.series_total_count);
            shadowView = itemView.findViewById(R.id.shadow_view);

        }

        public void bindData(final FavoriteSeriesView favoriteSeriesView) {



            String imageUrl;
            String cornerMemo;
            // Metadata from SeriesDao is used first; the favorite record's own image and corner
            // memo are used only when no series view is found.
            SeriesView2 seriesView = SeriesDao.getSeriesView(favoriteSeriesView.getSid());
            if (seriesView != null) {
                imageUrl = ImageUrlHelper.INSTANCE.getSizedImageUrl(seriesView.getImage(), 2);
                cornerMemo = seriesView.getConerMemo();
            } else {
                imageUrl = ImageUrlHelper.INSTANCE.getSizedImageUrl(favoriteSeriesView.getImage(), 2);
                // If the sized URL is empty, the favorite's thumbnail URL is tried instead.
                if (TextUtils.isEmpty(imageUrl)) {
                    imageUrl = favoriteSeriesView.getThumb();
                }
                cornerMemo = favoriteSeriesView.getConerMemo();
            }
            // 加载图片
            if (!TextUtils.isEmpty(imageUrl)) {
                Glide.with(itemView.getContext()).load(imageUrl)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)
                                .transform(new CenterCrop(), new RoundedCorners((int) DimenUtils.getDimension(R.dimen.px10_750))))
                        .into(seriesPoster);
            }

            shadowView.setVisibility(View.VISIBLE);
            seriesName.setText(favoriteSeriesView.getName());

            // VIP users see no progress label; the text is still set below but stays hidden.
            if (VipUtil.isVip()) {
                seriesDetailInfo.setVisibility(View.GONE);
            } else {
                seriesDetailInfo.setVisibility(View.VISIBLE);
            }


            int itemId = 0;
            String itemStatus = "未观看";
            // This isVarietyShow overload takes the watched item id as well as the series id; a
            // true result picks the period unit and false picks the episode unit.
            boolean watchHistory = MediaUtils.isVarietyShow(favoriteSeriesView.getSid(), favoriteSeriesView.getSeriesItemId());
            if (watchHistory) {
                itemId = favoriteSeriesView.getSeriesItemId();
                // An id of 0 or less keeps the not-watched label; for example, id 7 on a drama
                // gives the watched-up-to label with 7 and the episode unit.
                if (itemId > 0) {
                    itemStatus = "看至第" + itemId + "期";
                }
            } else {
                if (favoriteSeriesView.getSeriesItemId() > 0) {
                    itemStatus = "看至第" + favoriteSeriesView.getSeriesItemId() + "集";
                }
            }
            seriesDetailInfo.setText(itemStatus);
            seriesTotalCount.setText(cornerMemo);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // VideoJumpHelper both builds and starts the intent; the extras carry the
                    // series id, a fav referrer and the personal page as the source.
                    Intent intent = VideoJumpHelper.createIntent(view.getContext());
                    intent.putExtra("seriesId", favoriteSeriesView.getSid());
                    intent.putExtra("refer", "fav");
                    intent.putExtra("source", "我的");
                    VideoJumpHelper.start(view.getContext(), intent);


                    // The event tracker is given the LitePal application context rather than the
                    // clicked view's context.
                    EventTracker.track(LitePalApplication.getContext(), "index_section_myfav_click");

                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

        }
    }
}
