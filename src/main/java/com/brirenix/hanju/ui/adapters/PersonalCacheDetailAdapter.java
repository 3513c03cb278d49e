/*
 * Feeds a RecyclerView that lists a user's cached series. An optional first row shows the one
 * download still in progress, and one row follows for each completed cached series. The
 * constructor registers two composite disposables under the caller's composite and then calls
 * reloadData. That method runs two separate queries on the io scheduler and delivers each result
 * on the main thread, where it replaces the held data and refreshes the whole list. The two
 * results can arrive in either order, so getItemCount, getItemViewType and onBindViewHolder each
 * work out positions from whether mUnFinishData is non-null at that moment.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.common.ImageUrlHelper;
import com.brirenix.hanju.media.MediaUtils;
import com.brirenix.hanju.model.bean.CacheItem;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model.db.cache.CacheDataSource;
import com.brirenix.hanju.model.db.cache.CacheStats;
import com.brirenix.hanju.model2.data.entity.dao.SeriesDao;
import com.brirenix.hanju.ui.activity.VideoCacheItemActivity;
import com.brirenix.hanju.ui.activity.browser.UnCacheFinishActivity;
import com.brirenix.hanju.ui.services.VideoDownloadService;
import com.bsy.hz.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class PersonalCacheDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Owned by the caller; the adapter only adds its own two composites to it, so disposing the
     * caller's composite also disposes every query subscription held here.
     */
    private final CompositeDisposable mParentCompxDisposable;
    /**
     * Holds the two query subscriptions from the most recent reloadData call.
     */
    private CompositeDisposable mLoadCompxDisposable;
    private CompositeDisposable mUpdateCompxDisposable;

    /**
     * Completed cached series in display order; replaced as a whole by the finished-items query
     * result.
     */
    private List<CacheItem> mFinishDataList = new ArrayList<>();
    /**
     * The in-progress cache item, or null when there is none; when non-null it takes position 0
     * and every finished row moves down by one.
     */
    private CacheItem mUnFinishData = null;

    /**
     * UN_FINISH_TYPE is returned only for position 0 while an in-progress item exists; every other
     * position uses FINISH_TYPE.
     */
    private static final int UN_FINISH_TYPE = 0;
    private static final int FINISH_TYPE = 1;

    public PersonalCacheDetailAdapter(CompositeDisposable disposable) {
        this.mParentCompxDisposable = disposable;
        mLoadCompxDisposable = new CompositeDisposable();
        mUpdateCompxDisposable = new CompositeDisposable();
        // Registering before reloadData puts the first queries under the caller's composite from
        // the start.
        mParentCompxDisposable.addAll(mLoadCompxDisposable, mUpdateCompxDisposable);
        reloadData();
    }

    @Override
    public int getItemCount() {
        // Example: two finished items plus an in-progress item give 3 rows; with no in-progress
        // item the count is 2.
        if (mUnFinishData != null) {
            return mFinishDataList.size() + 1;
        }
        return mFinishDataList.size();
    }


    @Override
    public int getItemViewType(int position) {
        if (mUnFinishData != null && position == 0) {
            return UN_FINISH_TYPE;
        }
        return FINISH_TYPE;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The branch is chosen by the holder's class, which came from getItemViewType, not by the
        // position itself.
        if (holder instanceof CacheDetailUnFinishHolder) {
            ((CacheDetailUnFinishHolder)holder).bindUnFinishData(mUnFinishData);
        } else {
            if (mUnFinishData != null) {
                // With an in-progress row present, adapter position 1 maps to mFinishDataList
                // index 0 and position 3 to index 2.
                position = position - 1;
            }
            ((CacheDetailFinishHolder)holder).bindFinishData(mFinishDataList.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Any view type other than FINISH_TYPE gets the in-progress layout.
        if (viewType == FINISH_TYPE) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.follow_video_horizontal_item_layout, viewGroup, false);
            return new CacheDetailFinishHolder(itemView);
        }
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.person_un_finish_cache_item_layout, viewGroup, false);
        return new CacheDetailUnFinishHolder(itemView);
    }

    public void reloadData() {
        // Clearing disposes the subscriptions from any earlier call, so a late result from an old
        // query cannot overwrite data from the new one.
        mLoadCompxDisposable.clear();
        Disposable loadUnfinished = CacheDataSource.queryUnFinishItem().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cacheQueryResult -> {
                    // Whatever the result carries, including null, becomes the in-progress row, so
                    // a null result removes the first row on the next refresh.
                    this.mUnFinishData = cacheQueryResult.data;
                    notifyDataSetChanged();
                });
        Disposable loadFinished = CacheDataSource.queryFinishedItems().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cacheItems -> {
                    // The returned list replaces the old one by reference rather than being merged
                    // into it.
                    this.mFinishDataList = cacheItems;
                    notifyDataSetChanged();
                });
        mLoadCompxDisposable.add(loadFinished);
        mLoadCompxDisposable.add(loadUnfinished);
    }

    /**
     * Row for one completed cached series, reusing the horizontal follow-item layout.
     */
    public class CacheDetailFinishHolder extends RecyclerView.ViewHolder {

        ImageView cacheSeriesPoster;
        TextView cacheSeriesName;
        TextView cacheSeriesTotal;
        TextView cacheSeriesInfo;
        View shadowView;

        public CacheDetailFinishHolder(@NonNull View itemView) {
            super(itemView);

            cacheSeriesPoster = itemView.findViewById(R.id.series_poster);
            cacheSeriesName = itemView.findViewById(R.id.series_name);
            cacheSeriesTotal = itemView.findViewById(R.id.series_total_count);
            cacheSeriesInfo = itemView.findViewById(R.id.series_detail_info);
            shadowView = itemView.findViewById(R.id.shadow_view);

        }

        public void bindFinishData(CacheItem item){
            SeriesView2 seriesView2 = SeriesDao.getSeriesView(item.getSid());
            // When SeriesDao has no series for this sid, the method returns before touching any
            // view, so the row keeps whatever it showed from an earlier bind.
            if (seriesView2 == null)return;

            String imageUrl = ImageUrlHelper.INSTANCE.getSizedImageUrl(seriesView2.getImage(), 2);
            // 加载图片
            Glide.with(itemView.getContext()).load(imageUrl)
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)
                            .transform(new CenterCrop())
                            .dontAnimate())
                    .into(cacheSeriesPoster);

            cacheSeriesName.setText(item.getSeriesName());
            shadowView.setVisibility(View.VISIBLE);

            String seriesStatus;

            // Variety shows count cached videos with the period unit, movies get a fixed
            // main-feature label with no count, and everything else counts episodes; for example,
            // a drama with 5 cached videos shows the cached label with 5 and the episode unit.
            if (MediaUtils.isVarietyShow(item.getSid())) {
                seriesStatus = "已缓存" + item.getVideoCount() + "期";
            } else if (MediaUtils.isMovie(item.getSid())) {
                seriesStatus = "正片";
            } else {
                seriesStatus = "已缓存" + item.getVideoCount() + "集";
            }

            String cornerMemo = seriesView2.getConerMemo();
            // The corner memo comes from the series metadata, not from the cache item; a null memo
            // shows as empty text.
            cacheSeriesTotal.setText(cornerMemo != null? cornerMemo:"");
            cacheSeriesInfo.setText(seriesStatus);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 点击item，进入该剧的缓存列表页
                    CacheStats.onItemClick();

                    // The click records a cache statistic, opens VideoCacheItemActivity for this
                    // series, and then reports the click to the Sensors Data tracker.
                    Context context = view.getContext();
                    Intent intent = new Intent(context, VideoCacheItemActivity.class);
                    // Concatenating with an empty string turns a null series name into the text
                    // "null" instead of passing a null extra.
                    intent.putExtra("seriesName", ""+item.getSeriesName());
                    intent.putExtra("seriesId", item.getSid());
                    context.startActivity(intent);

                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });


        }
    }

    /**
     * Row for the single in-progress cache item shown at position 0.
     */
    public class CacheDetailUnFinishHolder extends RecyclerView.ViewHolder {

        ImageView seriesPoster;
        TextView seriesName;
        ImageView statusImage;
        TextView statusText;
        TextView seriesNum;

        public CacheDetailUnFinishHolder(@NonNull View itemView) {
            super(itemView);

            seriesPoster = itemView.findViewById(R.id.series_poster);
            seriesName = itemView.findViewById(R.id.series_name);
            statusImage = itemView.findViewById(R.id.cache_statue_image);
            statusText = itemView.findViewById(R.id.cache_statue_text);
            seriesNum = itemView.findViewById(R.id.series_num);
        }

        public void bindUnFinishData(CacheItem item) {
            SeriesView2 seriesView2 = SeriesDao.getSeriesView(item.getSid());
            // Unlike the finished row, a missing series entry only skips the poster; the name,
            // episode label and status are still bound.
            if (seriesView2 != null) {
                String imageUrl = ImageUrlHelper.INSTANCE.getSizedImageUrl(seriesView2.getImage(), 2);

                Glide.with(itemView.getContext()).load(imageUrl)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)
                                .transform(new CenterCrop())
                                .dontAnimate())
                        .into(seriesPoster);
            }
            seriesName.setText(item.getSeriesName());

            if (MediaUtils.isVarietyShow(item.getSid())) {
                // For example, episode number 3 of a variety show gives the period label with 3,
                // and for a drama it gives the episode label with 3.
                seriesNum.setText("第" + item.getEpisodeNo() + "期");
            } else if (MediaUtils.isMovie(item.getSid())) {
                seriesNum.setText("正片");
            } else {
                seriesNum.setText("第" + item.getEpisodeNo() + "集");
            }

            // Status 1 shows as downloading only while the download service has a download running;
            // otherwise it is shown as paused. Status 4 is paused, and any other value shows as
            // failed.
            if (item.getStatus() == 1) {
                // The running state is read from the service's static current id when the row is
                // bound, so the label changes only when the row is bound again.
                if (VideoDownloadService.getCurrentPid() == null) {
                    statusText.setText("已暂停");
                    statusImage.setImageResource(R.mipmap.cache_pause_icon);
                } else {
                    statusText.setText("缓存中");
                    statusImage.setImageResource(R.mipmap.cache_ing_icon);
                }

            } else if (item.getStatus() == 4) {
                statusText.setText("已暂停");
                statusImage.setImageResource(R.mipmap.cache_pause_icon);
            } else {
                statusText.setText("缓存失败");
                statusImage.setImageResource(R.mipmap.cache_fail_icon);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Opens the in-progress cache screen with no extras; the clicked item itself
                    // is not passed.
                    Intent intent = new Intent(itemView.getContext(), UnCacheFinishActivity.class);
                    itemView.getContext().startActivity(intent);

                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }

        }

    }
