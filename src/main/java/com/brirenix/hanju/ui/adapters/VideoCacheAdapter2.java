/*
 * Drives the offline-cache list: an optional in-progress download row at position 0, followed by
 * one row per finished series. reloadData empties the list and starts two background queries whose
 * results are merged into mDataList on the main thread. refresh, fed by download events, updates
 * the shared progress fields and either rebinds row 0 or reloads everything when the download
 * state changes. Load queries are tracked in a composite registered with the owner's composite, so
 * disposing the owner cancels them. Rows removed through the EditableAdapter selection flow are
 * purged from the database and from disk on an io thread.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.common.ColorUtils2;
import com.brirenix.hanju.common.DisplayUtils;
import com.brirenix.hanju.common.ImageUrlHelper;
import com.brirenix.hanju.cache.CacheFileUtils;
import com.brirenix.hanju.event.VideoDownEvent;
import com.brirenix.hanju.module.vip.VipUtil;
import com.brirenix.hanju.media.MediaUtils;
import com.brirenix.hanju.model.bean.CacheItem;
import com.brirenix.hanju.model.db.DownloadCacheView;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model.db.cache.CacheDataSource;
import com.brirenix.hanju.model.db.cache.CacheStats;
import com.brirenix.hanju.model2.data.entity.dao.SeriesDao;
import com.brirenix.hanju.tv_library.common.StringUtils;
import com.brirenix.hanju.ui.activity.VideoCacheItemActivity;
import com.brirenix.hanju.ui.activity.VipPayActivity;
import com.brirenix.hanju.ui.activity.browser.UnCacheFinishActivity;
import com.brirenix.hanju.ui.adapters.ItemClickListener;
import com.brirenix.hanju.ui.fragments.base.editable.EditableAdapter;
import com.brirenix.hanju.ui.services.VideoDownloadService;
import com.brirenix.hanju.ui.widgets.ProgressView;
import com.bsy.hz.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class VideoCacheAdapter2 extends EditableAdapter<CacheItem, RecyclerView.ViewHolder> {
    /**
     * View types returned by getItemViewType; UN_FINISH_TYPE is only used for position 0, and only
     * while mUnFinishItem is set.
     */
    private static final int UN_FINISH_TYPE = 1;
    private static final int FINISH_TYPE = 2;

    private ItemClickListener<CacheItem> mItemClickListener;

    /**
     * Starts as true until setVip is called; together with mTkv it picks which speed tip and speed
     * colour the unfinished row shows.
     */
    private Boolean mVip = true;
    /**
     * Progress values for the unfinished row, seeded from the queried item in reloadData and then
     * overwritten by each matching download event in refresh.
     */
    private long mCacheLength;
    private long mTotalLength;
    private String mCacheSpeed;
    private boolean mTkv;
    private int mUnFinishCount;

    /**
     * Last download state seen by refresh; any event whose state differs from this value triggers
     * a full reload rather than a row-0 rebind.
     */
    private int mLastStatus = 3;
    private CacheItem mUnFinishItem = null;
    /**
     * Owned by the caller; both child composites are added to it so the owner's disposal also
     * cancels this adapter's queries.
     */
    private final CompositeDisposable mParentCompxDisposable;
    private CompositeDisposable mLoadCompxDisposable;
    private CompositeDisposable mUpdateCompxDisposable;

    /**
     * Loading starts immediately, so the parent composite must be live before the adapter is
     * built.
     */
    public VideoCacheAdapter2(CompositeDisposable compxDisposable) {
        mParentCompxDisposable = compxDisposable;
        mLoadCompxDisposable = new CompositeDisposable();
        mUpdateCompxDisposable = new CompositeDisposable();
        mParentCompxDisposable.addAll(mLoadCompxDisposable, mUpdateCompxDisposable);
        reloadData();
    }

    /**
     * Counts all unfinished videos for the badge on row 0; an empty or null result leaves the
     * previous count in place instead of resetting it to 0. Row 0 is rebound even when it is a
     * finished row, because no view-type check is made. The subscription joins the load composite,
     * so the next reloadData cancels it.
     */
    private void queryUnFinishCount() {
        Disposable disposable = CacheDataSource.queryUnFinishVideos().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(item -> {
                    List<?> cacheViews = (List<?>) item.data;
                    if (cacheViews != null && cacheViews.size() != 0) {
                        mUnFinishCount = cacheViews.size();
                    }
                    notifyItemChanged(0);
                });
        mLoadCompxDisposable.add(disposable);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (mUnFinishItem != null && position == 0) {
            return UN_FINISH_TYPE;
        }
        return FINISH_TYPE;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Marks the holder as not recyclable while it is bound, so RecyclerView keeps it instead
        // of reusing it for another position.
        holder.setIsRecyclable(false);
        // The holder class follows from getItemViewType, so only position 0 can reach the
        // unfinished branch.
        if (holder instanceof UnFinishViewHolder) {
            ((UnFinishViewHolder) holder).bind(mDataList.get(position), position);
        } else {
            ((FinishedViewHolder) holder).bind(mDataList.get(position), position);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than FINISH_TYPE gets the in-progress layout.
        if (viewType == FINISH_TYPE) {
            View view = View.inflate(parent.getContext(), R.layout.list_item_video_cache, null);
            return new FinishedViewHolder(view);
        } else {
            View view = View.inflate(parent.getContext(), R.layout.un_finish_video_cache_layout, null);
            return new UnFinishViewHolder(view);
        }
    }

    @Override
    protected void onItemsRemoved(final List<CacheItem> list) {
        super.onItemsRemoved(list);
        Completable.fromAction(() -> {
            for (CacheItem item : list) {
                //删除已经缓存完的剧和缓存
                if (item.getStatus() == 2) {
                    // Status 2 marks a finished series: its database rows are removed by series
                    // id, then its episode files and cache records are removed by episode id.
                    String sId = item.getSid();
                    MyApplication.getAppRoomDB().cacheVideoDao().deleteBySid(sId);
                    List<String> pids = item.getPids();
                    CacheFileUtils.deleteFiles(pids);
                    CacheFileUtils.clearCacheRecords(pids);
                } else {
                    //删除缓存中的所有东西和缓存
                    mUnFinishItem = null;
                    // Any other status stands for the whole in-progress group, so every unfinished
                    // video is deleted. Only a video whose series matches the service's current
                    // series is stopped first, before its row and files go.
                    List<String> deletePids = new ArrayList<>();
                    for (DownloadCacheView downloadCacheView : MyApplication.getAppRoomDB().cacheVideoDao().getUnFinishVideos()) {
                        if (TextUtils.equals(downloadCacheView.getSid(), VideoDownloadService.getCurrentSid())) {
                            CacheFileUtils.stopDownload(downloadCacheView.getSid(), downloadCacheView.getPid());
                        }
                        MyApplication.getAppRoomDB().cacheVideoDao().deleteByPid(downloadCacheView.getPid());
                        deletePids.add(downloadCacheView.getPid());
                    }
                    CacheFileUtils.deleteFiles(deletePids);
                    CacheFileUtils.clearCacheRecords(deletePids);
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Ignores events for any series other than row 0's, including when the list is empty. Example:
     * an event with the same state as mLastStatus only rebinds row 0 with the new length and
     * speed; an event with a new state also reloads both queries.
     */
    public void refresh(VideoDownEvent event) {
        String sid = event.getSid();
        if (mDataList.isEmpty() || !StringUtils.isEqual(sid, mDataList.get(0).getSid())) {
            return;
        }
        mCacheLength = event.getCurrentLength();
        mTotalLength = event.getTotalLength();
        mCacheSpeed = event.getSpeedStr();
        mTkv = event.isTkv();
        if (event.getState() != mLastStatus) {
            mLastStatus = event.getState();
            reloadData();
        } else {
            notifyItemChanged(0);
        }
    }

    /**
     * Clearing the load composite first cancels queries from an earlier reload, including the
     * count query, so their late results cannot be appended to the fresh list. The list is shown
     * empty until the results arrive.
     */
    public void reloadData() {
        mLoadCompxDisposable.clear();
        mDataList.clear();
        notifyDataSetChanged();

        // The two queries run in parallel and may finish in either order. The unfinished item is
        // inserted at index 0 and the finished list is appended, so the in-progress row ends up
        // first either way.
        Disposable listDisposable = CacheDataSource.queryFinishedItems().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    mDataList.addAll(list);
                    notifyDataSetChanged();
                });

        Disposable unFinishDisposable = CacheDataSource.queryUnFinishItem().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Progress is seeded from the stored item so row 0 shows a value before the
                    // first download event arrives.
                    mUnFinishItem = result.data;
                    if (mUnFinishItem != null) {
                        mDataList.add(0, mUnFinishItem);
                        queryUnFinishCount();
                        mCacheLength = mUnFinishItem.getCacheLength();
                        mTotalLength = mUnFinishItem.getTotalLength();
                    }
                    notifyDataSetChanged();
                });
        mLoadCompxDisposable.add(listDisposable);
        mLoadCompxDisposable.add(unFinishDisposable);
    }

    public void setItemClickListener(ItemClickListener<CacheItem> listener) {
        this.mItemClickListener = listener;
    }

    /**
     * VIP status changes tips and colours in the unfinished row, so every row is rebound.
     */
    public void setVip(boolean vip) {
        this.mVip = vip;
        notifyDataSetChanged();
    }

    /**
     * Row for one finished series: cover, name, video count, total size and a selection icon that
     * is only visible in edit mode.
     */
    class FinishedViewHolder extends RecyclerView.ViewHolder {
        ImageView selectIv;
        ImageView img;
        TextView nameTv;
        TextView cacheInfoTv;
        TextView cacheTotalTv;

        FinishedViewHolder(View itemView) {
            super(itemView);
            selectIv = itemView.findViewById(R.id.select_iv);
            img = itemView.findViewById(R.id.img);
            nameTv = itemView.findViewById(R.id.name_tv);
            cacheInfoTv = itemView.findViewById(R.id.cache_info_tv);
            cacheTotalTv = itemView.findViewById(R.id.cache_total_tv);
        }

        public void bind(final CacheItem item, final int position) {
            // Series metadata is looked up per bind; when it is missing, the cover is not loaded
            // and the video-count line stays visible.
            final SeriesView2 seriesView = SeriesDao.getSeriesView(item.getSid());
            RelativeLayout.LayoutParams nameLp = (RelativeLayout.LayoutParams) nameTv.getLayoutParams();
            // For category 3 the video-count line is hidden and the name is pushed down to 20dp
            // instead of 10dp, so the name stays vertically centred.
            if (seriesView != null && seriesView.getCategory() == 3) {
                cacheInfoTv.setVisibility(View.GONE);
                nameLp.topMargin = DisplayUtils.dip2px(itemView.getContext(), 20);
            } else {
                cacheInfoTv.setVisibility(View.VISIBLE);
                nameLp.topMargin = DisplayUtils.dip2px(itemView.getContext(), 10);
            }
            nameTv.setLayoutParams(nameLp);
            nameTv.setTextColor(itemView.getContext().getResources().getColor(R.color.title2_color_333333_dark_cccccc));
            if (null != seriesView) {
                String imgUrl = ImageUrlHelper.Companion.getSizedImageUrl(seriesView.getImage(), 2);
                Glide.with(img.getContext())
                        .load(imgUrl)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL).transform(new Transformation[]{new CenterCrop()}))
                        .into(img);
            }
            cacheInfoTv.setText(item.getVideoCount() + "个视频");
            nameTv.setText(item.getSeriesName());
            long length = item.getCacheLength();
            // A size of zero or less leaves the size text blank instead of formatting it.
            cacheTotalTv.setText((length > 0 ? StringUtils.formatSize(length, null) : ""));
            // mCurrentMode 1 is browsing and 0 is selection; other values leave the icon's
            // visibility as it was.
            if (mCurrentMode == 1) {
                selectIv.setVisibility(View.GONE);
            } else if (mCurrentMode == 0) {
                selectIv.setVisibility(View.VISIBLE);
                selectIv.setImageResource(item.isSelected() ? R.mipmap.video_cache_select : R.mipmap.video_cache_unselect);
            }
            // The listener captures the bind-time position, so it checks that position against the
            // current list before touching it.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In browse mode a click opens the episode screen for this series; the name is
                    // concatenated into a String for the extra, and the external listener is told
                    // afterwards.
                    if (mCurrentMode == 1) {
                        CacheStats.onItemClick();
                        Context context = v.getContext();
                        Intent intent = new Intent(context, VideoCacheItemActivity.class);
                        intent.putExtra("seriesName", "" + item.getSeriesName());
                        intent.putExtra("seriesId", item.getSid());
                        context.startActivity(intent);
                        if (mItemClickListener != null) {
                            mItemClickListener.onItemClicked(item);
                        }
                    } else if (mCurrentMode == 0) {
                        List<CacheItem> items = mDataList;
                        if (position >= 0 && position < items.size()) {
                            items.get(position).toggleSelected();
                            notifyItemChanged(position);
                        }
                        if (mDeleteListener != null) {
                            // The delete callback receives the selected count and whether every
                            // row, including any in-progress row, is selected.
                            mDeleteListener.onSelectDelete(getSelectedCount(), getSelectedCount() == getItemCount() ? true : false);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

        }
    }

    /**
     * Row for the current in-progress download: status icon and text, progress bar, speed, VIP
     * tips and the count of unfinished videos.
     */
    class UnFinishViewHolder extends RecyclerView.ViewHolder {

        ImageView selectIv;
        ImageView img;
        ImageView statueImage;
        ProgressView progress;
        TextView cacheName;
        TextView statueText;
        TextView speedTv;
        TextView seriesName;
        TextView cachingCount;
        TextView vipTips;
        RelativeLayout noVipTipsLayout;


        public UnFinishViewHolder(@NonNull View itemView) {
            super(itemView);
            selectIv = itemView.findViewById(R.id.select_iv);
            img = itemView.findViewById(R.id.img);
            statueImage = itemView.findViewById(R.id.cache_statue_image);
            statueText = itemView.findViewById(R.id.cache_statue_text);
            cachingCount = itemView.findViewById(R.id.caching_count);
            progress = itemView.findViewById(R.id.cache_progress);
            seriesName = itemView.findViewById(R.id.cache_series_name);
            speedTv = itemView.findViewById(R.id.cache_speed_tv);
            vipTips = itemView.findViewById(R.id.cache_vip_tips);
            noVipTipsLayout = itemView.findViewById(R.id.cache_no_vip_tips_rl);
            cacheName = itemView.findViewById(R.id.cache_name);
        }

        /**
         * The tips, the speed text and the gradient are reset on each bind, and the status branch
         * below turns on only what applies.
         */
        public void bind(final CacheItem item, final int position) {
            final SeriesView2 seriesView = SeriesDao.getSeriesView(item.getSid());
            if (null != seriesView) {
                String imgUrl = ImageUrlHelper.Companion.getSizedImageUrl(seriesView.getImage(), 2);
                Glide.with(img.getContext())
                        .load(imgUrl)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL).transform(new Transformation[]{new CenterCrop()}))
                        .into(img);
            }
            // The non-VIP tip opens the payment screen from this row.
            noVipTipsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VipPayActivity.startJump(itemView.getContext(), "离线缓存");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            vipTips.setVisibility(View.GONE);
            noVipTipsLayout.setVisibility(View.GONE);
            speedTv.setVisibility(View.GONE);
            progress.setmIsGradientColor(false);
            if (mCurrentMode == 1) {
                selectIv.setVisibility(View.GONE);
            } else if (mCurrentMode == 0) {
                selectIv.setVisibility(View.VISIBLE);
                selectIv.setImageResource(item.isSelected() ? R.mipmap.video_cache_select : R.mipmap.video_cache_unselect);
            }
            cacheName.setTextColor(itemView.getContext().getResources().getColor(R.color.title2_color_333333_dark_cccccc));
            String status;
            // Status 1 with no current episode in the download service is shown as paused.
            // Otherwise it is active and shows speed and tips.
            if (item.getStatus() == 1) {
                if (VideoDownloadService.getCurrentPid() == null) {
                    statueImage.setImageResource(R.mipmap.cache_pause_icon);
                    progress.setColors(ColorUtils2.getColor(R.color.line_color_e8e8e8_dark_10_e8e8e8), 0xffbbbbbb);
                    // The gradient bar appears when speed-up is enabled and the user is VIP or
                    // mTkv is set.
                    if (VipUtil.isSpeedUpEnabled() && (mVip || mTkv)) {
                        progress.setmIsGradientColor(true);
                    }
                    status = "已暂停";
                } else {
                    statueImage.setImageResource(R.mipmap.cache_ing_icon);
                    progress.setColors(ColorUtils2.getColor(R.color.line_color_e8e8e8_dark_10_e8e8e8), 0xffff5593);
                    // Tips appear only when a non-empty speed is known and speed-up is enabled; a
                    // non-VIP user without mTkv gets the upsell tip, anyone else gets the VIP tip.
                    if (mCacheSpeed != null && !mCacheSpeed.isEmpty() && VipUtil.isSpeedUpEnabled()) {
                        if (!mVip && !mTkv) {
                            noVipTipsLayout.setVisibility(View.VISIBLE);
                        } else {
                            vipTips.setVisibility(View.VISIBLE);
                            progress.setmIsGradientColor(true);
                        }
                    }
                    speedTv.setVisibility(View.VISIBLE);
                    // By operator precedence this reads (!mVip && !mTkv) || !speedUp. Example:
                    // mVip false, mTkv true and speed-up enabled gives false, so the speed text is
                    // grey.
                    if (!mVip && !mTkv || !VipUtil.isSpeedUpEnabled()) {
                        speedTv.setTextColor(Color.parseColor("#ff5593"));
                    } else {
                        speedTv.setTextColor(Color.parseColor("#999999"));
                    }
                    speedTv.setText(mCacheSpeed);
                    status = "缓存中";
                }
            } else if (item.getStatus() == 4) {
                progress.setColors(ColorUtils2.getColor(R.color.line_color_e8e8e8_dark_10_e8e8e8), 0xffbbbbbb);
                if (VipUtil.isSpeedUpEnabled() && (mVip || mTkv)) {
                    progress.setmIsGradientColor(true);
                }
                statueImage.setImageResource(R.mipmap.cache_pause_icon);
                status = "已暂停";
            } else {
                statueImage.setImageResource(R.mipmap.cache_fail_icon);
                progress.setColors(ColorUtils2.getColor(R.color.line_color_e8e8e8_dark_10_e8e8e8), 0xffbbbbbb);
                status = "缓存失败";
            }

            statueText.setText(status);
            // Filled by queryUnFinishCount, which runs only after an unfinished item is found.
            cachingCount.setText("" + mUnFinishCount);
            // Variety shows get an issue suffix and other series an episode suffix, while movies
            // show only the series name.
            if (MediaUtils.isVarietyShow(item.getSid())) {
                seriesName.setText(item.getSeriesName() + " 第" + item.getEpisodeNo() + "期");
            } else if (MediaUtils.isMovie(item.getSid())) {
                seriesName.setText(item.getSeriesName());
            } else {
                seriesName.setText(item.getSeriesName() + " 第" + item.getEpisodeNo() + "集");
            }

            // Progress comes from adapter-level fields rather than from the item, so refresh can
            // update it without reloading.
            progress.setProgress(mCacheLength, mTotalLength);
            // Browse mode opens the in-progress list screen with no extras; selection mode toggles
            // this row and reports the selection the same way the finished rows do.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CacheItem unfinishItem = null;
                    List<CacheItem> items = mDataList;
                    if (position >= 0 && position < items.size()) {
                        unfinishItem = items.get(position);
                    }
                    if (mCurrentMode == 1) {
                        Intent intent = new Intent(itemView.getContext(), UnCacheFinishActivity.class);
                        itemView.getContext().startActivity(intent);
                        if (mItemClickListener != null && unfinishItem != null) {
                            mItemClickListener.onItemClicked(unfinishItem);
                        }
                    } else if (mCurrentMode == 0) {
                        if (unfinishItem != null) {
                            unfinishItem.toggleSelected();
                            notifyItemChanged(position);
                        }
                        if (mDeleteListener != null) {
                            mDeleteListener.onSelectDelete(getSelectedCount(), getSelectedCount() == getItemCount() ? true : false);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }


    }
}
