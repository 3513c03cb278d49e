/*
 * Shows a grid of episode entries in a vlayout delegate adapter: play items come first, then the
 * forecasts kept by filterForecastData, and each adapter position past the play list is shifted
 * into the forecast list. The single mCategory value picks the view type, the holder class, the
 * item layout and the grid's span and margins, with category 2 using two-column title cells and
 * any other value using numbered cells. Until one measurement succeeds, each newly created
 * NumberViewHolder measures the screen width and its own layout width to fit as many columns as
 * possible and spread the leftover width as horizontal gap. setCheckedPos picks the highlighted
 * entry, and clicks pass through a shared 500 ms throttle before reaching the listener with code 5
 * for play items and 6 for forecasts.
 */
package com.brirenix.hanju.ui.adapters;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.brirenix.hanju.common.ActivityStateHelper.DeviceCheck;
import com.brirenix.hanju.common.DisplayUtils;
import com.brirenix.hanju.common.ColorUtils2;
import com.brirenix.hanju.common.TextLayoutUtils.EllipsisChecker;
import com.brirenix.hanju.model2.data.bean.JumpTarget;
import com.brirenix.hanju.model2.data.parse.SvrForecast;
import com.brirenix.hanju.tools.click.ClickThrottle;
import com.brirenix.hanju.util.res.DimenUtils;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.ui.adapters.SeriesViewClickListener;
import com.brirenix.hanju.ui.view.MarkPlayingView;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class SeriesNumberAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder>{
    /**
     * Outer side margins of the numbered grid; the span and gap maths subtract the same two
     * values, so the measured gap matches the margins set on the helper.
     */
    private static final float SERIES_LEFT_BORDER_DISTANCE_PX = DimenUtils.getDimension(R.dimen.px24_750);
    private static final float SERIES_RIGHT_BORDER_DISTANCE_PX = DimenUtils.getDimension(R.dimen.px14_750);
    /**
     * Smallest horizontal gap allowed when testing whether a span fits; zero lets columns touch.
     */
    private static final float MIN_HGAP_PX = 0f;

    private static final int DEFAULT_SERIES_SPAN = 5;

    /**
     * Direction flags for caculateSpanCount: WIDER marks a search that has been removing columns,
     * NARROWER one that has been adding them, and INIT the first call.
     */
    private static final int GRID_LAYOUT_WIDER = 1;
    private static final int GRID_LAYOUT_NARROWER = -1;
    private static final int GRID_LAYOUT_INIT = 0;

    /**
     * One throttle key for every click handler, so a second tap on any cell within 500 ms of the
     * last is dropped.
     */
    private static final String CLICK_SERIES = "click_series";

    private SeriesViewClickListener mListener;

    /**
     * Fills adapter positions 0 to size-1; setData replaces it with a copy of the caller's list.
     */
    private List<JumpTarget> mPlayItems = new ArrayList<JumpTarget>();
    /**
     * Forecast entries placed after the play items, holding only those with getShowInSeries()
     * equal to 1.
     */
    private List<SvrForecast> mForecasts = new ArrayList<SvrForecast>();
    /**
     * Value 2 selects the variety cells; any other value selects numbered cells.
     */
    private int mCategory;

    /**
     * Highlighted index within mPlayItems, and on the next field within mForecasts; -1 means none.
     */
    private int mSeriesPosition = -1;
    private int mForecastPosition = -1;

    /**
     * Created in onCreateLayoutHelper and null until then; generateGridLayoutHelper and
     * caculateHelperParams do nothing while it is null.
     */
    private GridLayoutHelper mGridLayoutHelper;

    /**
     * Max-line limit shared by all variety cells: -1 until some cell is found ellipsized, then 2
     * for every cell adjusted afterwards.
     */
    private int mTextViewCommmonMaxLine = -1;
    /**
     * Set only after a measurement that reaches the helper, so later holders skip the screen
     * maths.
     */
    private boolean mDoneCaculate = false;

    public SeriesNumberAdapter(int cate) {
        super();
        mCategory = cate;
    }

    /**
     * Returns the adapter's own list, so changes by the caller show in the grid after the next
     * refresh.
     */
    public List<JumpTarget> getPlayItems() {
        return mPlayItems;
    }
    
    public class NumberViewHolder extends RecyclerView.ViewHolder {
        private TextView mSeriesNumberTV;
        private ImageView mUpdateLabelIV; 
        private ImageView mForecastLabelIV;
        private MarkPlayingView mMarkPlayingView;
        
        public NumberViewHolder(View v) {
            super(v);
            mSeriesNumberTV = (TextView) v.findViewById(R.id.series_number_tv);
            mForecastLabelIV = (ImageView) v.findViewById(R.id.series_forecast_label_iv);
            mUpdateLabelIV = v.findViewById(R.id.series_update_label_iv);
            mMarkPlayingView = v.findViewById(R.id.series_mark_playing);
            // The measurement needs an Activity context and an existing layout helper; if either
            // is missing, the next holder tries again.
            if (!mDoneCaculate) {
                caculateHelperParams(v);
            }
        }

        /**
         * position is already an index into mPlayItems, because onBindViewHolder passes play
         * positions through unchanged.
         */
        public void setSeriesViews(final int position) {
            final JumpTarget jumpTarget = mPlayItems.get(position);
            
            // The playing mark is stopped on the other branch so that a recycled holder that last
            // showed the playing entry does not keep animating.
            if (mSeriesPosition == position) {
                mSeriesNumberTV.setTextColor(ColorUtils2.getColor(R.color.title_color_ff5593_dark_80_ff5593));
                mMarkPlayingView.setVisibility(View.VISIBLE);
                mMarkPlayingView.start();
            } else {
                mSeriesNumberTV.setTextColor(ColorUtils2.getColor(R.color.title2_color_333333_dark_cccccc));
                mMarkPlayingView.setVisibility(View.GONE);
                mMarkPlayingView.stop();
            }
            
            mSeriesNumberTV.setText(String.valueOf(jumpTarget.getSerialNo()));
            // The update label is shown when NumberFormatter.isWithinHours reports the update time
            // within 24 hours.
            mUpdateLabelIV.setVisibility(NumberFormatter.isWithinHours(jumpTarget.getUpdateTime(), 24) ? View.VISIBLE : View.GONE);
            mForecastLabelIV.setVisibility(View.GONE);
            
            // A new listener is set on every bind so that it captures this bind's entry and
            // position rather than a recycled holder's old ones.
            mSeriesNumberTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickThrottle.getInstance().isAllowed(CLICK_SERIES, 500L)) {
                        if (mListener != null) {
                            mListener.onItemViewClick(5, jumpTarget, position);
                        }
                    }
                    // Click tracking runs even when the throttle drops the click.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            
        }
        
        /**
         * position indexes mForecasts; with 10 play items, adapter position 12 arrives here as 2.
         */
        public void setForecastViews(final int position) {
            mUpdateLabelIV.setVisibility(View.GONE);
            mForecastLabelIV.setVisibility(View.VISIBLE);
            
            final SvrForecast forecastData = mForecasts.get(position);
            int serialNo = forecastData.getSerialNo();
            boolean isPlaying = mForecastPosition == position;

            // The forecast title is shown when present; otherwise the serial number is shown.
            mSeriesNumberTV.setText(TextUtils.isEmpty(forecastData.getTitle()) ? String.valueOf(serialNo) : forecastData.getTitle());
            if (isPlaying) {
                mSeriesNumberTV.setTextColor(ColorUtils2.getColor(R.color.title_color_ff5593_dark_80_ff5593));
                mMarkPlayingView.setVisibility(View.VISIBLE);
            } else {
                mSeriesNumberTV.setTextColor(ColorUtils2.getColor(R.color.title2_color_333333_dark_cccccc));
                mMarkPlayingView.setVisibility(View.GONE);
            }

            mSeriesNumberTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickThrottle.getInstance().isAllowed(CLICK_SERIES, 500L)) {
                        if (mListener != null) {
                            // Forecast clicks hand the listener the forecast's video rather than
                            // the forecast itself.
                            mListener.onItemViewClick(6, forecastData.getVideo(), position);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        
    }
    
    

    public class VarietyViewHolder extends RecyclerView.ViewHolder {
        private TextView mVarietyPlayView;
        private ImageView mVarietyForecastLabelIV;
        private ImageView mVarietyUpdateLabelIV;
        public VarietyViewHolder(View v) {
            super(v);
            mVarietyPlayView = (TextView) v.findViewById(R.id.series_variety_title_tv);
            mVarietyForecastLabelIV = v.findViewById(R.id.variety_forecast_label_iv);
            mVarietyUpdateLabelIV = v.findViewById(R.id.variety_update_label_iv);

            // Sideways space left out of the text width: twice px24_750 plus px14_750.
            int horizontalMargin = (int) (DimenUtils.getDimension(R.dimen.px24_750) * 2 + DimenUtils.getDimension(R.dimen.px14_750));
            DisplayUtils.applyTextStyle(2.4571428f, horizontalMargin, 2, mVarietyPlayView, mVarietyPlayView.getContext());

            // Posted so the ellipsis check runs after the TextView has laid out its text.
            mVarietyPlayView.post(()->{
                adjustPlayView();
            });
        }

        /**
         * The first ellipsized cell fixes the shared limit at 2; every later check sets that limit
         * on any cell whose max lines differ, and if no cell ever ellipsizes, nothing changes.
         */
        public void adjustPlayView() {
            if(mTextViewCommmonMaxLine < 0 && EllipsisChecker.isEllipsized(mVarietyPlayView)) {
                mTextViewCommmonMaxLine = 2;
            }
            
            if (mTextViewCommmonMaxLine > 0 && mTextViewCommmonMaxLine != mVarietyPlayView.getMaxLines()){
                mVarietyPlayView.setMaxLines(mTextViewCommmonMaxLine);
            }
        }

        public void setViews(final int position) {
            final JumpTarget jumpTarget = mPlayItems.get(position);
            mVarietyForecastLabelIV.setVisibility(View.GONE);
            mVarietyUpdateLabelIV.setVisibility(NumberFormatter.isWithinHours(jumpTarget.getUpdateTime(), 24) ? View.VISIBLE : View.GONE);
            boolean isPlaying = mSeriesPosition == position;

            // An empty title falls back to "第" + serial number + "期 ", trailing space included.
            String label = TextUtils.isEmpty(jumpTarget.getTitle()) ? "第" + jumpTarget.getSerialNo() + "期 " : jumpTarget.getTitle();
            mVarietyPlayView.setText(label);
            if(isPlaying) {
                mVarietyPlayView.setTextColor(ColorUtils2.getColor(R.color.title_color_ff5593_dark_80_ff5593));
            } else {
                mVarietyPlayView.setTextColor(ColorUtils2.getColor(R.color.title2_color_333333_dark_cccccc));
            }
            mVarietyPlayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickThrottle.getInstance().isAllowed(CLICK_SERIES, 500L)) {
                        if (mListener != null) {
                            mListener.onItemViewClick(5, jumpTarget, position);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        public void setForecastViews(final int position) {
            final SvrForecast forecastData = mForecasts.get(position);
            boolean isPlaying = mForecastPosition == position;
            mVarietyForecastLabelIV.setVisibility(View.VISIBLE);
            mVarietyUpdateLabelIV.setVisibility(View.GONE);

            mVarietyPlayView.setText(TextUtils.isEmpty(forecastData.getTitle()) ? String.valueOf(forecastData.getSerialNo()) : forecastData.getTitle());
            if (isPlaying) {
                mVarietyPlayView.setTextColor(ColorUtils2.getColor(R.color.title_color_ff5593_dark_80_ff5593));
            } else {
                mVarietyPlayView.setTextColor(ColorUtils2.getColor(R.color.title2_color_333333_dark_cccccc));
            }
            mVarietyPlayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickThrottle.getInstance().isAllowed(CLICK_SERIES, 500L)) {
                        if (mListener != null) {
                            mListener.onItemViewClick(6, forecastData.getVideo(), position);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every cell shares one view type, the category value itself.
        return mCategory;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The play list size splits positions between the two lists; the holder cast matches
        // because onCreateViewHolder uses the same category test.
        if(mCategory == 2) {
            if(position < mPlayItems.size()) {
                ((VarietyViewHolder) holder).setViews(position);
            } else {
                ((VarietyViewHolder) holder).setForecastViews(position - mPlayItems.size());
            }
        } else {
            if(position < mPlayItems.size()) {
                ((NumberViewHolder) holder).setSeriesViews(position);
            } else {
                ((NumberViewHolder) holder).setForecastViews(position - mPlayItems.size());
            }
        }
    }

    @Override
    public int getItemCount() {
        // Play items and filtered forecasts together; zero when both are empty.
        return mPlayItems.size() + mForecasts.size();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // The initial span of 2 is replaced at once by generateGridLayoutHelper according to the
        // category.
        mGridLayoutHelper = new GridLayoutHelper(2);
        generateGridLayoutHelper();
        return mGridLayoutHelper;
    }

    /**
     * Variety grids get 2 spans with px17_750 left and right margins and px24_750 top and bottom;
     * numbered grids get DEFAULT_SERIES_SPAN, the border margins and a vertical gap of px10_750.
     */
    private void generateGridLayoutHelper() {
        if (mGridLayoutHelper == null) {
            return;
        }
        if(mCategory == 2) {
            mGridLayoutHelper.setSpanCount(2);
            mGridLayoutHelper.setMargin((int) DimenUtils.getDimension(R.dimen.px17_750),(int) DimenUtils.getDimension(R.dimen.px24_750),
                    (int) DimenUtils.getDimension(R.dimen.px17_750),(int) DimenUtils.getDimension(R.dimen.px24_750));
        } else {
            mGridLayoutHelper.setSpanCount(DEFAULT_SERIES_SPAN);
            mGridLayoutHelper.setMargin((int) SERIES_LEFT_BORDER_DISTANCE_PX,(int) DimenUtils.getDimension(R.dimen.px18_750),
                    (int) SERIES_RIGHT_BORDER_DISTANCE_PX,(int) DimenUtils.getDimension(R.dimen.px18_750));
            mGridLayoutHelper.setVGap((int) DimenUtils.getDimension(R.dimen.px10_750));
        }

        // Auto expand is off, so a short final row keeps its cells at one span each instead of
        // stretching them.
        mGridLayoutHelper.setAutoExpand(false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not read; the current category alone picks the layout.
        if(mCategory == 2) {
            return new VarietyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.series_variety_item, parent, false));
        }
        return new NumberViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.series_number_item, parent, false));
    }

    /**
     * A true isForecast clears both highlights; otherwise both indexes are taken as given, and the
     * whole grid is rebound.
     */
    public void setCheckedPos(int seriesPosition, int forecastPosition, boolean isForecast) {
        if(isForecast) {
            mSeriesPosition = -1;
            mForecastPosition = -1;
        } else {
            mSeriesPosition = seriesPosition;
            mForecastPosition = forecastPosition;
        }
        notifyDataSetChanged();
    }

    public void setListener(SeriesViewClickListener listener) {
        mListener = listener;
    }

    /**
     * A null list empties the matching list; a non-null play list is copied and a non-null
     * forecast list is filtered, and the category is applied before the refresh.
     */
    public void setData(List<JumpTarget> datas, List<SvrForecast> dataForecasts, int category) {
        if (datas != null) {
            mPlayItems = new ArrayList<JumpTarget>(datas);
        } else {
            mPlayItems.clear();
        }

        if(dataForecasts != null) {
            mForecasts = filterForecastData(dataForecasts);
        } else {
            mForecasts.clear();
        }

        updateCategory(category);
        notifyDataSetChanged();
    }

    public void updateCategory(int category) {
        // An unchanged category returns early, leaving the grid settings as they are.
        if(category == mCategory) {
            return;
        }
        mCategory = category;
        generateGridLayoutHelper();
    }

    /**
     * Keeps input order; the result is empty when no forecast has getShowInSeries() equal to 1.
     */
    private List<SvrForecast> filterForecastData(List<SvrForecast> originData) {
        List<SvrForecast> result = new ArrayList<SvrForecast>();
        for(SvrForecast f : originData) {
            if(f.getShowInSeries() == 1) {
                result.add(f);
            }
        }
        return result;
    }

    private void caculateHelperParams(View v) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        Activity act = null;
        // A context that is not an Activity throws a ClassCastException, which is caught here, so
        // act stays null and the method returns without marking the work done.
        try {
            act = (Activity) v.getContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (act == null || mGridLayoutHelper == null) {
            return;
        }

        // From API 17, real metrics give the full display width; older versions use the resource
        // display metrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            act.getWindowManager().getDefaultDisplay().getRealMetrics(outMetrics);
        } else {
            outMetrics = act.getResources().getDisplayMetrics();
        }

        int scrreenWidth = outMetrics.widthPixels;
        // The item's fixed layout width serves as the column width; a non-positive value such as
        // MATCH_PARENT makes caculateSpanCount return DEFAULT_SERIES_SPAN.
        int itemWidth = v.getLayoutParams().width;
        int spanCount  = caculateSpanCount(itemWidth, mGridLayoutHelper.getSpanCount(), scrreenWidth, GRID_LAYOUT_INIT);
        // Keeps at least one column before computing the gap.
        spanCount = spanCount < 1 ? 1 : spanCount;
        int hgap = caculateHGap(itemWidth, spanCount, scrreenWidth);

        // Device type 1 on a pad keeps the default grid span and gap
        if(!DeviceCheck.isPad(v.getContext()) || DeviceCheck.getDeviceType(v.getContext()) != 1) {

            mGridLayoutHelper.setSpanCount(spanCount);
            mGridLayoutHelper.setHGap(hgap);
        }
        mDoneCaculate = true;
    }
    /**
     * Finds the largest span whose minimum width fits; if the borders add to 60 px on a 1080 px
     * screen with 180 px columns, span 5 needs 960 and fits, span 6 needs 1140 with mode NARROWER,
     * so 5 is returned; with 250 px columns, span 5 needs 1310, span 4 needs 1060 with mode WIDER,
     * so 4 is returned.
     */
    private int caculateSpanCount(int columnWidth, int initSpan, int gridWidth, int mode) {
        if(columnWidth <=0 || initSpan <= 0 || gridWidth <= 0) {
            return DEFAULT_SERIES_SPAN;
        }
        int startWidth = caculateGridMinWidth(columnWidth, initSpan);
        // A non-positive minimum width falls back to the default span.
        if(startWidth <= 0) {
            return DEFAULT_SERIES_SPAN;
        }
        if(startWidth == gridWidth) {
            return initSpan;
        }
        if(startWidth > gridWidth) {
            if(mode == GRID_LAYOUT_NARROWER) {
                return initSpan - 1;
            }
            return caculateSpanCount(columnWidth, initSpan - 1, gridWidth, GRID_LAYOUT_WIDER);
        }
        if(mode == GRID_LAYOUT_WIDER) {
            return initSpan;
        }
        return caculateSpanCount(columnWidth, initSpan + 1, gridWidth, GRID_LAYOUT_NARROWER);
    }

    /**
     * Columns plus both borders plus MIN_HGAP_PX between each pair, cut to an int.
     */
    private int caculateGridMinWidth(int columnWidth, int spanCount) {
        return ((int) (columnWidth * spanCount + SERIES_LEFT_BORDER_DISTANCE_PX + SERIES_RIGHT_BORDER_DISTANCE_PX
                + ( spanCount - 1) * MIN_HGAP_PX));
    }

    /**
     * Splits the leftover width evenly between columns; with 1080 px, five 180 px columns and 60
     * px of borders, the gap is (1080 - 900 - 60) / 4 = 30.
     */
    private int caculateHGap(int columnWidth, int spanCount, int gridWidth) {
        // One column has no gaps, and this early return also avoids dividing by zero.
        if(spanCount <= 1) {
            return 0;
        }
        int hgap = (int) ((gridWidth - columnWidth * spanCount - SERIES_LEFT_BORDER_DISTANCE_PX
                    - SERIES_RIGHT_BORDER_DISTANCE_PX) / (spanCount - 1));
        // A negative gap, from columns wider than the screen, becomes 0.
        return hgap < 0 ? 0 : hgap;
    }
}
