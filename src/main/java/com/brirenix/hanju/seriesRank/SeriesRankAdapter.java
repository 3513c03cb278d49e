/*
 * Binds a ranked list of series to RecyclerView rows and lets a paging presenter replace or extend
 * that list. setPageItems and appendPageItems change the shared list and redraw every row; the
 * inner view holder reads from that same list by position when it is bound. Each row shows a rank
 * badge and number taken from its position, a rounded cover and text fields, plus either a heat
 * value or a star score. A tap opens the series and sends analytics events.
 */
package com.brirenix.hanju.seriesRank;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.model2.tools.page.IPagePresenter;
import com.brirenix.hanju.common.ImageUrlHelper;
import com.brirenix.hanju.jump.VideoJumpHelper;
import com.brirenix.hanju.seriesRank.model.bean.RankSeriesView;
import com.brirenix.hanju.tv_library.common.StringUtils;
import com.ralmeza.common.base.stat.EventTracker;
import com.bsy.hz.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class SeriesRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements IPagePresenter<RankSeriesView> {

    /**
     * Holds the list given to setPageItems itself, not a copy, so later appends add to the
     * caller's list.
     */
    private List<RankSeriesView> mSeriesViews = new ArrayList<>();
    /**
     * Page title used as the analytics label on clicks; a null or empty title skips that event.
     */
    private String mTitle;

    public SeriesRankAdapter(String pageTitle) {
        mTitle = pageTitle;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RankSeriesViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rank_series,
                parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((RankSeriesViewHolder) holder).bind(position);
    }

    @Override
    public int getItemCount() {
        return mSeriesViews.size();
    }

    @Override
    public void setPageItems(List<RankSeriesView> seriesViews) {
        mSeriesViews = seriesViews;
        notifyDataSetChanged();
    }

    @Override
    public void appendPageItems(List<RankSeriesView> pageViews) {
        // Appends in place; the full notify makes every visible row bind again.
        mSeriesViews.addAll(pageViews);
        notifyDataSetChanged();
    }

    /**
     * Inner class, so bind reads the adapter's current list and title.
     */
    private class RankSeriesViewHolder extends RecyclerView.ViewHolder {
        private ImageView rankImage;
        private TextView rankText;
        private ImageView coverImage;
        private TextView updateText;
        private TextView titleText;
        private TextView largeRankText;
        private LinearLayout starLayout;
        private LinearLayout hotLayout;
        private RatingBar ratingBar;
        private TextView starText;
        private TextView hotText;
        private TextView shorthandText;
        private TextView crewText;

        /**
         * Looks up all child views once so that bind does no view searches.
         */
        private RankSeriesViewHolder(View itemView) {
            super(itemView);
            rankImage = itemView.findViewById(R.id.series_rank_iv);
            rankText = itemView.findViewById(R.id.series_rank_tv);
            coverImage = itemView.findViewById(R.id.series_cover_iv);
            updateText = itemView.findViewById(R.id.series_update_tv);
            titleText = itemView.findViewById(R.id.series_title_tv);
            largeRankText = itemView.findViewById(R.id.series_rank_large_tv);
            starLayout = itemView.findViewById(R.id.rank_star_ll);
            hotLayout = itemView.findViewById(R.id.rank_hot_ll);
            ratingBar = itemView.findViewById(R.id.rank_ratingbar);
            starText = itemView.findViewById(R.id.rank_star_tv);
            hotText = itemView.findViewById(R.id.rank_hot_tv);
            shorthandText = itemView.findViewById(R.id.series_shorthand_tv);
            crewText = itemView.findViewById(R.id.series_crew_tv);
        }

        public void bind(int pos) {
            final RankSeriesView seriesView = mSeriesViews.get(pos);
            // A non-empty rankpt shows the heat block and the large score; otherwise the star
            // block is shown.
            final boolean isRankHot = !StringUtils.isEmpty(seriesView.getRankpt());

            Glide.with(itemView.getContext()).load(Integer.valueOf(rankIconRes(pos))).into(rankImage);
            // The shown rank is the 1-based position, so it follows list order, not any rank
            // field.
            rankText.setText(String.valueOf(pos + 1));

            // Crops first, then rounds the corners by 30 pixels, so the rounding applies to the
            // cropped image.
            Glide.with(itemView.getContext())
                    .load(ImageUrlHelper.Companion.getImageUrl(seriesView.getImage(), 1))
                    .apply(RequestOptions.centerCropTransform().transform(
                            new CenterCrop(),
                            new RoundedCorners(30)))
                    .into(coverImage);


            String conerMemo = seriesView.getConerMemo();
            // A null corner memo is shown as empty, so a recycled row drops the previous item's
            // text.
            updateText.setText(conerMemo == null ? "" : conerMemo);
            titleText.setText(seriesView.getName());

            // Score text is getRank divided by 10 and the rating is half that score: a rank of 85
            // shows 8.5 and sets the bar to 4.25.
            largeRankText.setText(String.valueOf(seriesView.getRank() / 10D));
            starText.setText(String.valueOf(seriesView.getRank() / 10D));
            ratingBar.setRating((float) (seriesView.getRank() / 20D));
            hotText.setText(seriesView.getRankpt());

            String shorthand = "";
            // A non-empty shorthand is wrapped in curly quotes; otherwise the field is cleared.
            if (!TextUtils.isEmpty(seriesView.getShorthand())) {
                shorthand = "“" + seriesView.getShorthand() + "”";
            }
            shorthandText.setText(shorthand);
            crewText.setText(seriesView.getCrew());

            // All three visibilities are set on each bind because holders are recycled between
            // both kinds of row.
            hotLayout.setVisibility(isRankHot ? View.VISIBLE : View.GONE);
            starLayout.setVisibility(isRankHot ? View.GONE : View.VISIBLE);
            largeRankText.setVisibility(isRankHot ? View.VISIBLE : View.GONE);

            // The listener is replaced on each bind and captures this bind's item, so a recycled
            // holder opens the series it now shows.
            itemView.setOnClickListener(view -> {
                Intent intent = VideoJumpHelper.createIntent(view.getContext());
                intent.putExtra("seriesId", seriesView.getSid());
                intent.putExtra("series_name", seriesView.getName());
                intent.putExtra("refer", "rank");
                intent.putExtra("source", "剧集排行榜");
                VideoJumpHelper.start(view.getContext(), intent);
                // The custom event needs a title; the auto-track call below runs on every click.
                if (!TextUtils.isEmpty(mTitle)) {
                    EventTracker.track(view.getContext(), "series_rank_series_click_count", mTitle);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        }

        /**
         * Positions 0 to 2 get their own badges, and all later positions share one.
         */
        private int rankIconRes(int position) {
            switch (position) {
                case 0:
                    return R.mipmap.series_rank_1;
                case 1:
                    return R.mipmap.series_rank_2;
                case 2:
                    return R.mipmap.series_rank_3;
                default:
                    return R.mipmap.series_rank_4;
            }
        }
    }
}
