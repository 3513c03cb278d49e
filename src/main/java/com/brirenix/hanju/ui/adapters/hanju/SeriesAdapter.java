/*
 * Builds the episode picker section. In series mode it is a four-column grid of episode cells
 * followed by forecast cells; in variety mode it is a single column of rows, each with an icon and
 * a name. setData supplies the episodes, the forecasts (filtered to those flagged for this list)
 * and mRecord, the serial number to highlight. Tapping an episode passes it to the listener, moves
 * mRecord to it and rebinds everything so the highlight follows the tap. Tapping a forecast that
 * has a video starts VideoShortTopPlayActivity directly instead of calling the listener.
 */
package com.brirenix.hanju.ui.adapters.hanju;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.brirenix.hanju.common.ColorUtils2;
import com.brirenix.hanju.media.MediaUtils;
import com.brirenix.hanju.media.activity.VideoShortTopPlayActivity;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model2.data.bean.JumpTarget;
import com.brirenix.hanju.model2.data.parse.SvrForecast;
import com.brirenix.hanju.tools.click.ClickThrottle;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.tv_library.common.StringUtils;
import com.brirenix.hanju.ui.adapters.ItemClickListener;
import com.ralmeza.common.base.stat.EventTracker;
import com.bsy.hz.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * series adapter.
 */
public class SeriesAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private List<JumpTarget> mItems = new ArrayList<>();
    /**
     * Forecasts appear only in series mode, after all episodes; in variety mode getItemCount
     * leaves them out.
     */
    private List<SvrForecast> mForecasts = new ArrayList<>();
    private ItemClickListener<JumpTarget> mListener;
    /**
     * Serial number of the highlighted episode. Both holders compare it with getSerialNo, and
     * every tap that passes the throttle overwrites it.
     */
    private int mRecord;
    private static final int TYPE_SERIES = 0;
    /**
     * Set only in the constructor. It chooses the layout helper, the view type and the item count
     * formula for the adapter's whole life.
     */
    private boolean mIsVariety;

    /**
     * The same throttle key is used for episode, forecast and variety taps, each called with 500.
     */
    private static final String CLICK_SERIES = "click_series";

    private static final int TYPE_VARIETY = 1;

    public SeriesAdapter(boolean isVariety) {
        mIsVariety = isVariety;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Variety rows are stacked one per line.
        if (mIsVariety) {
            return new LinearLayoutHelper();
        }

        // Series mode lays cells out four per row, with auto expand turned off on the grid helper.
        GridLayoutHelper helper = new GridLayoutHelper(4);
        helper.setAutoExpand(false);
        return helper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType derives the type from mIsVariety alone, so every holder one adapter
        // creates is of the same class.
        if (viewType == TYPE_SERIES) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hanju_selections_item, parent, false);
            return new SeriesViewHolder(view);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.variety_show_item, parent, false);
        return new VarietyViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        return mIsVariety ? TYPE_VARIETY : TYPE_SERIES;
    }

    /**
     * Keeps only forecasts whose getShowInSeries() is exactly 1, in their original order; for
     * example, flags 1, 0, 1 keep the first and third. The result is a new list, so the caller's
     * list is not altered.
     */
    private List<SvrForecast> filterForecastData(List<SvrForecast> data) {
        List<SvrForecast> list = new ArrayList<>();
        for (SvrForecast item : data) {
            if (item.getShowInSeries() == 1) {
                list.add(item);
            }
        }
        return list;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // 综艺节目只展示已更新剧集
        if (mIsVariety) {
            VarietyViewHolder varietyViewHolder = (VarietyViewHolder) holder;
            varietyViewHolder.bindItem(mItems.get(position));
            return;
        }

        // Example with 10 episodes and 3 forecasts, a count of 13: position 4 binds episode index
        // 4, while position 11 binds forecast index 11 − 10 = 1.
        if (position < mItems.size()) {
            SeriesViewHolder seriesViewHolder = (SeriesViewHolder) holder;
            seriesViewHolder.bindSeriesItem(mItems.get(position));
        } else {
            SeriesViewHolder seriesViewHolder = (SeriesViewHolder) holder;
            seriesViewHolder.bindForecast(mForecasts.get(position - mItems.size()));
        }
    }

    @Override
    public int getItemCount() {
        return mIsVariety ? mItems.size() : mItems.size() + mForecasts.size();
    }

    /**
     * A null episode list keeps the previous episodes, but a null forecast list clears the
     * forecasts. The record is replaced and the whole section rebound on every call.
     */
    public void setData(List<JumpTarget> data, List<SvrForecast> forecasts, int record) {
        if (data != null) {
            mItems = data;
        }

        if (forecasts != null) {
            mForecasts = filterForecastData(forecasts);
        } else {
            mForecasts = new ArrayList<>();
        }
        mRecord = record;
        notifyDataSetChanged();
    }

    public void setListener(ItemClickListener<JumpTarget> listener) {
        mListener = listener;
    }

    private class SeriesViewHolder extends RecyclerView.ViewHolder {
        TextView selectionView;
        ImageView updateLabel;
        ImageView forecastLabel;

        private SeriesViewHolder(View itemView) {
            super(itemView);
            selectionView = itemView.findViewById(R.id.selection_tv);
            forecastLabel = itemView.findViewById(R.id.forecast_label_iv);
            updateLabel = itemView.findViewById(R.id.update_label_iv);
        }

        public void bindSeriesItem(JumpTarget jumpTarget) {
            // The forecast badge is hidden because this holder may have been recycled from a
            // forecast cell.
            forecastLabel.setVisibility(View.GONE);

            // Only the cell whose serial number equals mRecord gets the selected shape and
            // highlight color; every other episode gets the unselected style.
            if (jumpTarget.getSerialNo() == mRecord) {
                selectionView.setBackgroundResource(R.drawable.play_item_selected_shape);

                selectionView.setTextColor(selectionView.getResources().getColor(R.color.title_color_ff5593_dark_80_ff5593));
                selectionView.setEnabled(true);
            } else {
                selectionView.setBackgroundResource(R.drawable.play_item_unselected_shape);
                selectionView.setTextColor(ColorUtils2.getColor(R.color.title_color_444444_dark_cccccc));
                selectionView.setEnabled(true);
            }
            // The update badge shows when NumberFormatter.isWithinHours reports the update time
            // within 24.
            updateLabel.setVisibility(NumberFormatter.isWithinHours(jumpTarget.getUpdateTime(), 24) ? View.VISIBLE : View.GONE);

            // Main-feature entries show the fixed label "正片" instead of their serial number.
            if (MediaUtils.isMainFeature(jumpTarget.getType())) {
                selectionView.setText("正片");
            } else {
                selectionView.setText(String.valueOf(jumpTarget.getSerialNo()));
            }
            // On a tap the throttle allows, the listener receives the episode first. mRecord then
            // moves to it, and notifyDataSetChanged rebinds every cell so the old highlight
            // clears.
            selectionView.setOnClickListener(v -> {
                if (ClickThrottle.getInstance().isAllowed(CLICK_SERIES, 500)) {
                    if (mListener != null) {
                        mListener.onItemClicked(jumpTarget);
                    }
                    mRecord = jumpTarget.getSerialNo();
                    notifyDataSetChanged();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        /**
         * Forecast cells always use the unselected style and never compare against mRecord. The
         * label is the forecast title, or its serial number when the title is empty.
         */
        public void bindForecast(SvrForecast forecast) {
            forecastLabel.setVisibility(View.VISIBLE);
            updateLabel.setVisibility(View.GONE);

            selectionView.setBackgroundResource(R.drawable.play_item_unselected_shape);
            selectionView.setTextColor(ColorUtils2.getColor(R.color.title_color_444444_dark_cccccc));
            selectionView.setEnabled(true);
            selectionView.setText(!TextUtils.isEmpty(forecast.getTitle()) ? forecast.getTitle() : String.valueOf(forecast.getSerialNo()));
            selectionView.setOnClickListener(v -> {
                // Tracked before the throttle check, so every forecast tap is counted, even one
                // the throttle then blocks.
                EventTracker.track(v.getContext(), "short_video_click_count", "剧集详情预告");
                if (ClickThrottle.getInstance().isAllowed(CLICK_SERIES, 500)) {
                    HotVideoItem video;
                    // A forecast without a video does nothing on tap. With one, the activity
                    // starts from the view's context, carrying the video's gvid plus fixed "from"
                    // and "play_source_page" extras.
                    if ((video = forecast.getVideo()) != null) {
                        Intent intent = new Intent(v.getContext(), VideoShortTopPlayActivity.class);
                        intent.putExtra("gvid", video.getGvid());
                        intent.putExtra("from", "series_detail");
                        intent.putExtra("play_source_page", "经典剧集详情");
                        v.getContext().startActivity(intent);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

    }

    private class VarietyViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameView;

        private VarietyViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.series_iv);
            nameView = itemView.findViewById(R.id.name_tv);

        }

        /**
         * Every row loads the same continue_play_icon resource through Glide with a center-crop
         * transform.
         */
        public void bindItem(JumpTarget jumpTarget) {
            int episode = jumpTarget.getSerialNo();

            Glide.with(iconView.getContext())
                    .load(R.mipmap.continue_play_icon)
                    .apply(RequestOptions.centerCropTransform())
                    .into(iconView);

            // An empty title falls back to the serial number followed by "期"; for example, episode
            // 3 shows "3期".
            String name = StringUtils.isEmpty(jumpTarget.getTitle()) ? episode + "期" : jumpTarget.getTitle();
            nameView.setText(name);
            // The default color is set first and then replaced for the recorded episode, so a
            // recycled row never keeps an earlier highlight.
            nameView.setTextColor(ColorUtils2.getColor(R.color.title_color_444444_dark_cccccc));
            if (episode == mRecord) {
                nameView.setTextColor(ColorUtils2.getColor(R.color.title_color_ff5593_dark_80_ff5593));
            }
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Same order as the series cell: the listener is called, then mRecord is
                    // updated and the whole section rebound.
                    if (ClickThrottle.getInstance().isAllowed(CLICK_SERIES, 500)) {
                        if (mListener != null) {
                            mListener.onItemClicked(jumpTarget);
                        }
                        mRecord = jumpTarget.getSerialNo();
                        notifyDataSetChanged();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

    }
}
