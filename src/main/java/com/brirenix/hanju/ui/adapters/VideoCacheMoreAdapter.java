/*
 * Shows a series' episodes as numbered cells and marks the cell at mCurrentPlayPos as playing.
 * Each number is colored by the item's cache flag. Each bind also looks up the item's download
 * record by pid on an io thread, then sets the state icon on the main thread. Those lookups are
 * added to the caller's CompositeDisposable, so disposing it stops pending ones. Taps go to
 * CacheItemListener with the view, position and item.
 */
package com.brirenix.hanju.ui.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.common.CacheQueryResult;
import com.brirenix.hanju.common.ColorUtils2;
import com.brirenix.hanju.media.MediaUtils;
import com.brirenix.hanju.model.db.DownloadCacheView;
import com.brirenix.hanju.model.db.PlayItemView;
import com.brirenix.hanju.ui.view.MarkPlayingView;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public class VideoCacheMoreAdapter extends RecyclerView.Adapter<VideoCacheMoreAdapter.MoreViewHolder> {
    private List<PlayItemView> mPlayItems = new ArrayList<>();
    /**
     * -1 matches no position, so no cell is marked until setCurrentPlayPos receives a real index.
     */
    private int mCurrentPlayPos = -1;
    private io.reactivex.disposables.CompositeDisposable mParentCompxDisposable;
    private CacheItemListener mCacheItemListener;

    public interface CacheItemListener {
        void onItemClick(View view, int pos, PlayItemView item);
    }

    public VideoCacheMoreAdapter(io.reactivex.disposables.CompositeDisposable parentCompxDisposable) {
        super();
        mParentCompxDisposable = parentCompxDisposable;
    }

    @Override
    public int getItemCount() {
        return mPlayItems.size();
    }

    public void setCacheItemListener(CacheItemListener listener) {
        mCacheItemListener = listener;
    }

    /**
     * Only stores the index; the marker moves once rows are rebound, for example through setData.
     */
    public void setCurrentPlayPos(int pos) {
        mCurrentPlayPos = pos;
    }

    public void setData(List<PlayItemView> seriesDataList) {
        // Null becomes an empty list so that getItemCount and binding never see null; a non-null
        // list is kept by reference, not copied.
        if (seriesDataList == null) {
            seriesDataList = new ArrayList<>();
        }
        mPlayItems = seriesDataList;

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull VideoCacheMoreAdapter.MoreViewHolder holder, int position) {
        holder.bindItem(position, mPlayItems.get(position));
    }

    @NonNull
    @Override
    public VideoCacheMoreAdapter.MoreViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View itemView = View.inflate(parent.getContext(), R.layout.item_video_cache_more, null);
        return new MoreViewHolder(itemView);
    }

    class MoreViewHolder extends RecyclerView.ViewHolder {
        TextView countTextView;
        ImageView stateImageView;
        RelativeLayout itemLayout;
        MarkPlayingView markPlayingView;

        MoreViewHolder(View itemView) {
            super(itemView);
            countTextView = itemView.findViewById(R.id.count_btn);
            stateImageView = itemView.findViewById(R.id.state_iv);
            itemLayout = itemView.findViewById(R.id.item_view);
            markPlayingView = (MarkPlayingView)itemView.findViewById(R.id.cache_mark_playing);
            countTextView.setEnabled(false);
        }

        void bindItem(int position, PlayItemView item) {
            if (mCurrentPlayPos == position) {
                markPlayingView.setVisibility(View.VISIBLE);
            } else {
                markPlayingView.setVisibility(View.GONE);
            }

            countTextView.setText(String.valueOf(item.getSerialNo()));
            // Movies clear the number text that was set just above.
            if (MediaUtils.isMovie(item.getSid())) {
                countTextView.setText("");
            }
            // A cache flag of 1 picks the darker title color; any other value picks the lighter
            // one.
            countTextView.setTextColor(ColorUtils2.getColor(item.getCache() == 1 ? R.color.title_color_444444_dark_cccccc : R.color.title3_color_cccccc_dark_999999));
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (mCacheItemListener != null) {
                        mCacheItemListener.onItemClick(v, position, item);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });


            io.reactivex.disposables.Disposable disposable = Observable.fromCallable(() -> 
                    new CacheQueryResult(MyApplication.getAppRoomDB().cacheVideoDao().findByPid(item.getPid())))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(m -> {
                DownloadCacheView downloadCache = (DownloadCacheView) m.data;
                // No download record hides the icon; state 2 shows the cached icon, and any other
                // state shows the download icon.
                if (downloadCache == null) {
                    stateImageView.setVisibility(View.GONE);
                } else if (downloadCache.getState() == 2) {
                    stateImageView.setVisibility(View.VISIBLE);
                    stateImageView.setImageResource(R.mipmap.download_cached);
                } else {
                    stateImageView.setVisibility(View.VISIBLE);
                    stateImageView.setImageResource(R.mipmap.video_cache_download);
                }
            });

            // Registered with the caller's container so that disposing it cancels lookups still in
            // flight.
            mParentCompxDisposable.add(disposable);
        }

    }
}
