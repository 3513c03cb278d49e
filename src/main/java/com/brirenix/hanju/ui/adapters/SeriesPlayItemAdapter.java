/*
 * Renders the horizontal strip of episodes and forecast entries for one title. Episodes fill the
 * first positions and forecasts follow them, and the stored category chooses one of three row
 * layouts, with variety rows, a movie variant of the episode row, and the plain episode row for
 * any other value. A row is highlighted when its index matches the selected episode or forecast
 * index, and taps report a type code with the episode or the forecast's video through
 * ClickListener. The taps of all rows share one throttle key, and all variety rows share one
 * max-lines setting.
 */
package com.brirenix.hanju.ui.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.common.ColorUtils2;
import com.brirenix.hanju.common.TextLayoutUtils;
import com.brirenix.hanju.model2.data.bean.JumpTarget;
import com.brirenix.hanju.model2.data.parse.SvrForecast;
import com.brirenix.hanju.tools.click.ClickThrottle;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.ui.view.MarkPlayingView;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The child adapter of the play block; setData is its only data entry point and always rebinds
 * every row.
 */
public class SeriesPlayItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String CLICK_SERIES = "click_series";
    private ClickListener mClickListener;
    private List<JumpTarget> mItems;
    private List<SvrForecast> mForecasts;
    private int mSeriesPosition = -1;
    private int mForecastPosition = -1;
    private int mCategory = 1;
    /**
     * Shared by every variety row: it stays -1 until some title is found ellipsized, then becomes
     * 2 for good, and all variety titles attached after that are limited to two lines.
     */
    private int mTextViewCommmonMaxLine = -1;   // 最大显示2行，限制在2行内

    public SeriesPlayItemAdapter() {
        mItems = new ArrayList<>();
        mForecasts = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // Episodes first, then forecasts; for example 12 episodes and 2 forecasts give 14 rows,
        // and positions 12 and 13 map to forecasts 0 and 1.
        return mItems.size() + mForecasts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row has the same view type, so a change of category makes the RecyclerView create
        // new holders instead of reusing holders of another layout.
        return mCategory;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Positions below the episode count bind an episode, and the rest bind a forecast at the
        // position minus that count.
        if (mCategory == 2) {
            if (position < mItems.size()) {
                VarietyViewHolder varietyViewHolder = (VarietyViewHolder) holder;
                varietyViewHolder.setViews(position);
            } else {
                VarietyViewHolder varietyViewHolder = (VarietyViewHolder) holder;
                varietyViewHolder.setForecastViews(position - mItems.size());
            }
        } else if (mCategory == 3) {
            MovieViewHolder movieViewHolder = (MovieViewHolder) holder;
            if (position < mItems.size()) {
                movieViewHolder.setSeriesViews(position);
            } else {
                movieViewHolder.setForecastViews(position - mItems.size());
            }
        } else {
            SeriesViewHolder seriesViewHolder = (SeriesViewHolder) holder;
            if (position < mItems.size()) {
                seriesViewHolder.setSeriesViews(position);
            } else {
                seriesViewHolder.setForecastViews(position - mItems.size());
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Keys the layout on the stored category, which is the same value that getItemViewType
        // returns.
        if (mCategory == 2) {
            return new VarietyViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.series_variety_play_item, parent, false));
        } else if (mCategory == 3) {
            return new MovieViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.movie_play_detail_item, parent, false));
        }
        return new SeriesViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.series_play_detail_item, parent, false));
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Only variety rows adjust their line count, and they do so once the row is attached, when
        // its text layout can be checked for ellipsis.
        if (holder instanceof VarietyViewHolder) {
            ((VarietyViewHolder) holder).adjustPlayView();
        }
    }

    public void setClickListener(ClickListener listener) {
        mClickListener = listener;
    }

    public void setData(List<JumpTarget> items, List<SvrForecast> forecasts, int selectSeriesPosition,
                        int forecastPosition, int category) {
        // Neither list may be null, since getItemCount and the binds read them directly.
        mItems = items;
        mForecasts = forecasts;
        mSeriesPosition = selectSeriesPosition;
        mForecastPosition = forecastPosition;
        mCategory = category;
        notifyDataSetChanged();
    }

    /**
     * Plain episode row, also used for movies: it shows a label, a playing mark while selected, an
     * update badge and a forecast badge.
     */
    public class SeriesViewHolder extends RecyclerView.ViewHolder {
        private TextView mPlayItemTV;
        private ImageView mUpdateLabelIV;
        private ImageView mForecastLabelIV;
        private MarkPlayingView mMarkPlayingView;

        public SeriesViewHolder(@NonNull View itemView) {
            super(itemView);
            mPlayItemTV = itemView.findViewById(R.id.series_play_tv);
            mForecastLabelIV = itemView.findViewById(R.id.series_forecast_label_iv);
            mUpdateLabelIV = itemView.findViewById(R.id.series_update_label_iv);
            mMarkPlayingView = itemView.findViewById(R.id.series_mark_playing);
        }

        /**
         * Takes an index into the forecast list, not an adapter position, so it is compared with
         * mForecastPosition directly.
         */
        public void setForecastViews(int position) {
            mUpdateLabelIV.setVisibility(View.GONE);
            mForecastLabelIV.setVisibility(View.VISIBLE);
            SvrForecast forecast = mForecasts.get(position);
            boolean selected = mForecastPosition == position;
            // Uses the forecast title when it is non-empty and falls back to its serial number.
            mPlayItemTV.setText(
                    !TextUtils.isEmpty(forecast.getTitle()) ? forecast.getTitle() : String.valueOf(forecast.getSerialNo()));
            if (selected) {
                mPlayItemTV.setTextColor(
                        ColorUtils2.getColor(R.color.title_color_ff5593_dark_80_ff5593));
                mMarkPlayingView.setVisibility(View.VISIBLE);
            } else {
                mPlayItemTV.setTextColor(
                        ColorUtils2.getColor(R.color.title2_color_333333_dark_cccccc));
                mMarkPlayingView.setVisibility(View.GONE);
            }
            mPlayItemTV.setOnClickListener(v -> {
                // Every row uses the same throttle key, so a second tap on any row within 500 ms
                // is only tracked and does not reach the listener.
                if (!ClickThrottle.getInstance().isAllowed(CLICK_SERIES, 500L)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (mClickListener != null) {
                    // Forecast taps report type 6 with the forecast's video and the forecast
                    // index.
                    mClickListener.onItemClick(6, forecast.getVideo(), position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        public void setSeriesViews(int position) {
            JumpTarget series = mItems.get(position);
            boolean selected = mSeriesPosition == position;
            if (selected) {
                mPlayItemTV.setTextColor(
                        ColorUtils2.getColor(R.color.title_color_ff5593_dark_80_ff5593));
                mMarkPlayingView.setVisibility(View.VISIBLE);
            } else {
                mPlayItemTV.setTextColor(
                        ColorUtils2.getColor(R.color.title2_color_333333_dark_cccccc));
                mMarkPlayingView.setVisibility(View.GONE);
            }
            // Movie rows show a fixed label, numbered from 1 when there are several parts (the
            // second of three reads the label followed by 2) and bare for a single part.
            if (mCategory == 3) {
                StringBuilder sb = new StringBuilder();

                if (mItems.size() > 1 ) {
                    //多个时带序号 正片1 正片2
                    sb.append("正片").append(position + 1);
                }else if(mItems.size() == 1){
                    //单个时只显示 正片
                    sb.append("正片");
                }
                mPlayItemTV.setText(sb.toString());
            } else {
                mPlayItemTV.setText(String.valueOf(series.getSerialNo()));
            }
            // The update badge shows when the episode's update time falls within the last 24
            // hours, as decided by NumberFormatter.
            mUpdateLabelIV.setVisibility(NumberFormatter.isWithinHours(series.getUpdateTime(), 24) ? View.VISIBLE : View.GONE);
            mForecastLabelIV.setVisibility(View.GONE);
            mPlayItemTV.setOnClickListener(v -> {
                if (!ClickThrottle.getInstance().isAllowed(CLICK_SERIES, 500L)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (mClickListener != null) {
                    // Episode taps report type 5 with the episode itself and its index.
                    mClickListener.onItemClick(5, series, position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    /**
     * Same views and binding as the episode row; only its inflated layout and the movie-label
     * branch in setSeriesViews differ.
     */
    public class MovieViewHolder extends SeriesViewHolder {

        public MovieViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Variety row with one title line, an update badge and a forecast badge, but no playing mark;
     * selection only changes the title colour.
     */
    public class VarietyViewHolder extends RecyclerView.ViewHolder {
        private TextView mVarietyPlayViewTitleTV;
        private ImageView mVarietyUpdateLabelIV;
        private ImageView mVarietyForecastLabelIV;


        public VarietyViewHolder(@NonNull View itemView) {
            super(itemView);
            mVarietyPlayViewTitleTV = itemView.findViewById(R.id.series_variety_title_tv);
            mVarietyForecastLabelIV = itemView.findViewById(R.id.variety_forecast_label_iv);
            mVarietyUpdateLabelIV = itemView.findViewById(R.id.variety_update_label_iv);
        }

        // 校验textView，超出时统一设置为两行
        public void adjustPlayView() {
            // The first ellipsized title raises the shared limit, and the second check applies it
            // to this row only when its max lines differ.
            if (mTextViewCommmonMaxLine < 0 && TextLayoutUtils.EllipsisChecker.isEllipsized(mVarietyPlayViewTitleTV)) {
                // 修改最大行数为2
                mTextViewCommmonMaxLine = 2;
            }
            if (mTextViewCommmonMaxLine > 0 && mTextViewCommmonMaxLine != mVarietyPlayViewTitleTV.getMaxLines()) {
                mVarietyPlayViewTitleTV.setMaxLines(mTextViewCommmonMaxLine);
            }
        }

        public void setForecastViews(int position) {
            SvrForecast forecast = mForecasts.get(position);
            boolean selected = mForecastPosition == position;
            mVarietyForecastLabelIV.setVisibility(View.VISIBLE);
            mVarietyUpdateLabelIV.setVisibility(View.GONE);
            mVarietyPlayViewTitleTV.setText(
                    !TextUtils.isEmpty(forecast.getTitle()) ? forecast.getTitle() : String.valueOf(forecast.getSerialNo()));
            mVarietyPlayViewTitleTV.setTextColor(
                    selected ? ColorUtils2.getColor(R.color.title_color_ff5593_dark_80_ff5593) :
                            ColorUtils2.getColor(R.color.title2_color_333333_dark_cccccc));

            mVarietyPlayViewTitleTV.setOnClickListener(v -> {
                if (!ClickThrottle.getInstance().isAllowed(CLICK_SERIES, 500L)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (mClickListener != null) {
                    mClickListener.onItemClick(6, forecast.getVideo(), position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        public void setViews(int position) {
            JumpTarget series = mItems.get(position);
            boolean selected = mSeriesPosition == position;
            mVarietyForecastLabelIV.setVisibility(View.GONE);
            mVarietyUpdateLabelIV.setVisibility(
                    NumberFormatter.isWithinHours(series.getUpdateTime(), 24) ? View.VISIBLE : View.GONE);
            // A missing title is replaced by the serial number inside the fixed episode wording,
            // with its trailing space.
            String name = TextUtils.isEmpty(series.getTitle()) ? "第" + series.getSerialNo() + "期 " : series
                    .getTitle();
            mVarietyPlayViewTitleTV.setText(name);
            mVarietyPlayViewTitleTV.setTextColor(
                    selected ? ColorUtils2.getColor(R.color.title_color_ff5593_dark_80_ff5593) :
                            ColorUtils2.getColor(R.color.title2_color_333333_dark_cccccc));
            mVarietyPlayViewTitleTV.setOnClickListener(v -> {
                if (!ClickThrottle.getInstance().isAllowed(CLICK_SERIES, 500L)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (mClickListener != null) {
                    mClickListener.onItemClick(5, series, position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    /**
     * The clickType tells what data holds: the episode object, or the forecast's video.
     */
    public interface ClickListener {
        void onItemClick(int clickType, Object data, int position);
    }
}
