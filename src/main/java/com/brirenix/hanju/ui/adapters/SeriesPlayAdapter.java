/*
 * Builds the single playback block of a series detail page: an optional horizontal strip of
 * sources ("buckets"), an update-time line, a button that opens the full episode list, and a
 * horizontal episode strip backed by SeriesPlayItemAdapter. setData supplies the sources,
 * episodes, forecasts, category and selected source, and setCheckedPos supplies the playing
 * episode or forecast index. Each change redraws the one item, and binding pushes the shared state
 * into both child adapters and then scrolls each strip so that its selected entry is centred.
 * Clicks from either strip and from the episode-list button go to one SeriesViewClickListener.
 */
package com.brirenix.hanju.ui.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.brirenix.hanju.common.ImageUrlHelper;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model2.data.bean.JumpTarget;
import com.brirenix.hanju.model2.data.parse.SvrBucket;
import com.brirenix.hanju.model2.data.parse.SvrForecast;
import com.brirenix.hanju.ui.adapters.SeriesViewClickListener;
import com.brirenix.hanju.ui.widgets.ScrollCenterLinearLayoutManager;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The vlayout delegate for the play block; it always has exactly one item laid out by a
 * SingleLayoutHelper, and the holder reads the outer fields directly rather than taking them as
 * arguments.
 */
public class SeriesPlayAdapter extends DelegateAdapter.Adapter<SeriesPlayAdapter.PlayViewHolder> {

    private SeriesViewClickListener mListener;
    private List<JumpTarget> mItems;
    /**
     * Forecast entries come after the episodes in the child strip, so an adapter position past
     * mItems.size() is a forecast.
     */
    private List<SvrForecast> mForecasts;
    private SeriesView2 mSeriesView;
    /**
     * Passed through to the child adapter, where it picks the row layout; a value of 3 also hides
     * the full-list button.
     */
    private int mCategory = 1;
    private List<SvrBucket> mBucks;
    /**
     * Selected source; its sid marks the highlighted entry in the source strip, and its finished
     * flag and schedule drive the update-time line.
     */
    private SvrBucket mSelectBucket;
    /**
     * Both indices are -1 when nothing is selected, and setCheckedPos resets both together when
     * the playing source is another one.
     */
    private int mSeriesPosition = -1;
    private int mForecastPosition = -1;
    /**
     * When true, the episode strip is first jumped back to its start before any centring.
     */
    private boolean mIsOtherBucket = false;

    public SeriesPlayAdapter() {
        mItems = new ArrayList<>();
        mForecasts = new ArrayList<>();
    }

    /**
     * 获取M3U8源的列表集合选中的pos
     */
    private int getSelectBucketPos(List<SvrBucket> m3u8List ,SvrBucket m3u8){
        // Linear search by sid, giving the first match or -1 when either argument is null or no
        // sid matches; TextUtils.equals also treats two null sids as equal.
        int selectPos = -1 ;
        if(m3u8List != null && m3u8 != null) {
            int size = m3u8List.size();
            for (int i = 0; i < size; i++) {
                if (TextUtils.equals(m3u8List.get(i).getSid(), m3u8.getSid())) {
                    selectPos = i;
                    break;
                }
            }
        }
        return selectPos;
    }

    @Override
    public void onBindViewHolder(@NonNull PlayViewHolder holder, int position) {
        holder.setViews();
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }

    public void setCheckedPos(int seriesPos, int forecastPos, boolean isOther) {
        // M3U8没有选中集合
        if(isOther){
            mSeriesPosition = -1;
            mForecastPosition = -1;
        }else{
            mSeriesPosition = seriesPos;
            mForecastPosition = forecastPos;
        }
        mIsOtherBucket = isOther;
        // Rebinds the single item so the holder pushes the new selection into the child adapter
        // and recentres the strips.
        notifyDataSetChanged();
    }

    /**
     * Replaces all content at once and triggers a rebind; pass null for items or forecasts to
     * empty that list.
     */
    public void setData(List<SvrBucket> m3u8List,List<JumpTarget> items,  List<SvrForecast> forecasts, SeriesView2 seriesView, int type,SvrBucket selectM3u8) {
        mBucks = m3u8List;
        mSelectBucket = selectM3u8;
        // Episodes are copied into a new list, while a non-null forecast list is kept as given.
        if (items != null) {
            mItems = new ArrayList<>(items);
        } else {
            mItems.clear();
        }
        if (forecasts != null) {
            mForecasts = forecasts;
        } else {
            mForecasts.clear();
        }
        mSeriesView = seriesView;
        mCategory = type;
        notifyDataSetChanged();
    }

    public void setListener(SeriesViewClickListener listener) {
        this.mListener = listener;
    }

    @NonNull
    @Override
    public PlayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.series_play_item,
                parent, false);
        return new PlayViewHolder(view);
    }

    /**
     * Owns the two horizontal strips and their child adapters; it is built once per inflated view,
     * and setViews refreshes it from the outer adapter's fields.
     */
    public class PlayViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView mSeriesPlayItemRV;
        private RecyclerView mSeriesCollectionRV;
        private RelativeLayout mAllSeriesNoRL;
        private TextView mUpdateTimeTV;
        private SeriesPlayItemAdapter mPlayItemAdapter;
        private SeriesCollectionAdapter mSeriesCollectionAdapter;
        private ScrollCenterLinearLayoutManager mPlayItemSCLinearManager;
        private ScrollCenterLinearLayoutManager mCollectionSCLinearManager;

        public PlayViewHolder(@NonNull View itemView) {
            super(itemView);
            mSeriesCollectionRV = itemView.findViewById(R.id.series_play_collection_rv);
            mSeriesPlayItemRV = itemView.findViewById(R.id.series_play_item_rv);
            mAllSeriesNoRL = itemView.findViewById(R.id.all_series_no_rl);
            mUpdateTimeTV = itemView.findViewById(R.id.update_time_tv);

            mCollectionSCLinearManager = new ScrollCenterLinearLayoutManager(mSeriesCollectionRV.getContext(),
                                                    RecyclerView.HORIZONTAL, false);
            mPlayItemSCLinearManager = new ScrollCenterLinearLayoutManager(mSeriesPlayItemRV.getContext(),
                                                    RecyclerView.HORIZONTAL, false);
            mSeriesCollectionRV.setLayoutManager(mCollectionSCLinearManager);
            mSeriesPlayItemRV.setLayoutManager(mPlayItemSCLinearManager);
            // Turns off nested scrolling on the episode strip so its horizontal drags are not
            // passed to the enclosing vertical list.
            ViewCompat.setNestedScrollingEnabled(mSeriesPlayItemRV, false);

            mPlayItemAdapter = new SeriesPlayItemAdapter();
            // Both child click listeners check mListener when the click happens, so setListener
            // can be called before or after the holder exists.
            mPlayItemAdapter.setClickListener((type, data, position) -> {
                if (mListener != null) {
                    mListener.onItemViewClick(type, data, position);
                }
            });
            mSeriesPlayItemRV.setAdapter(mPlayItemAdapter);

            mSeriesCollectionAdapter = new SeriesCollectionAdapter();
            mSeriesCollectionRV.setAdapter(mSeriesCollectionAdapter);
            mSeriesCollectionAdapter.setMItemClickListener((type, data, position) -> {
                if(mListener != null){
                    mListener.onItemViewClick(type,data,position);
                }
            });
        }

        /**
         * Centres the selected source in the source strip and does nothing when no source matches
         * or the strip reports no visible items.
         */
        private void bucketSelectScrollToCenter(){
            //选中集合滚动到中间
            int selectPos = getSelectBucketPos(mBucks, mSelectBucket);
            int firstPos = mCollectionSCLinearManager.findFirstVisibleItemPosition();
            int lastPos = mCollectionSCLinearManager.findLastVisibleItemPosition();
            if(selectPos != -1 && firstPos != -1 && lastPos != -1) {
                // A target outside the visible range is jumped to first, so the smooth scroll that
                // follows only needs a short distance.
                if (selectPos < firstPos || selectPos > lastPos) {
                    //选中的集合在第一个之前或者是最后一个之后说明此时选中的集合不在可以范围内
                    // 先快速滚动过去，然后在使用smoothScrollToPosition
                    mSeriesCollectionRV.scrollToPosition(selectPos);
                }
                //平滑滚动到选中的位置
                mSeriesCollectionRV.smoothScrollToPosition(selectPos);
            }
        }

        /**
         * Maps the selection to one strip position: an episode index is used as is, and a forecast
         * index is offset by the episode count, so 10 episodes and forecast 2 give position 12.
         */
        private void playItemSelectScrollToCenter(){
            int selectPos = -1;
            if(mSeriesPosition >= 0) {
                selectPos = mSeriesPosition;
            }else if(mForecastPosition >= 0) {
                selectPos = mItems.size() + mForecastPosition;
            }
            if(mIsOtherBucket){
                mSeriesPlayItemRV.scrollToPosition(0);
            }
            int firstPos = mPlayItemSCLinearManager.findFirstVisibleItemPosition();
            int lastPos = mPlayItemSCLinearManager.findLastVisibleItemPosition();
            if(selectPos != -1 && firstPos != -1 && lastPos != -1) {
                if (selectPos < firstPos || selectPos > lastPos) {
                    //选中的集合在第一个之前或者是最后一个之后说明此时选中的集合不在可以范围内
                    // 先快速滚动过去，然后在使用smoothScrollToPosition
                    mSeriesPlayItemRV.scrollToPosition(selectPos);
                }
                //平滑滚动到选中的位置
                mSeriesPlayItemRV.smoothScrollToPosition(selectPos);
            }
        }

        /**
         * The update-time line comes from the selected source when there is one and otherwise from
         * the series view; with neither, the text and visibility stay as they were. The child
         * adapters get their data before the centring calls run.
         */
        private void setViews() {
            if(mSelectBucket != null) {
                mSeriesCollectionAdapter.setMSelectSid(mSelectBucket.getSid());
                boolean isFinished = mSelectBucket.getFinished() == 1; //是否完结
                //完结时不显示更新时间
                mUpdateTimeTV.setVisibility(isFinished ? View.GONE : View.VISIBLE);
                mUpdateTimeTV.setText(mSelectBucket.getUpdateSchedule());
            }else if(mSeriesView != null) {
                //m3u8没有数据时使用公共数据
                boolean isHideUpdateTime = ImageUrlHelper.Companion.shouldHideUpdateTime(mSeriesView);
                mUpdateTimeTV.setVisibility(isHideUpdateTime ? View.GONE : View.VISIBLE);
                mUpdateTimeTV.setText(mSeriesView.getUpdateSchedule());
            }

            // The source strip is shown only for a non-null, non-empty source list.
            mSeriesCollectionRV.setVisibility(mBucks != null && !mBucks.isEmpty() ? View.VISIBLE : View.GONE);
            mAllSeriesNoRL.setVisibility(mCategory != 3 ? View.VISIBLE : View.GONE);
            mSeriesCollectionAdapter.setMSeriesCollection(mBucks);
            mPlayItemAdapter.setData(mItems, mForecasts, mSeriesPosition, mForecastPosition, mCategory);

            //播放条目选中时滚动到中间
            playItemSelectScrollToCenter();

            //集合条目选中时滚动到中间
            bucketSelectScrollToCenter();

            // Opens the full episode list through the listener with type 1 and no data, then
            // reports the click to the analytics auto-tracker.
            mAllSeriesNoRL.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onShowDialogFragment(1, null);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }
}
