/*
 * Lists offline-cached episodes in an editable RecyclerView. It loads them through CacheDataSource
 * on an io thread and shows each one's cover, episode number, watch progress, broken state and
 * size. When the inherited mode is 0, taps toggle selection and report to the delete listener; in
 * other modes taps open playback, or offer to re-cache a broken video after login. Removal goes
 * through onItemsRemoved, which deletes the database rows, files and directories off the main
 * thread and posts a VideoCacheItemDeleteEvent. handleNoSeries reports empty or non-empty state to
 * an optional callback after each load and single deletion.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.common.ImageUrlHelper;
import com.brirenix.hanju.jump.VideoJumpHelper;
import com.brirenix.hanju.event.VideoCacheItemDeleteEvent;
import com.brirenix.hanju.cache.CacheFileUtils;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.media.activity.VideoPoiActivity;
import com.brirenix.hanju.model.bean.SelectableCacheItem;
import com.brirenix.hanju.model.db.DownloadCacheView;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model.db.VideoPlayHistoryView;
import com.brirenix.hanju.model.db.cache.CacheDataSource;
import com.brirenix.hanju.model2.data.entity.dao.PlayUrlDao;
import com.brirenix.hanju.model2.data.entity.dao.SeriesDao;
import com.brirenix.hanju.tv_library.common.StringUtils;
import com.brirenix.hanju.tv_library.util.SeriesIdValidator;
import com.brirenix.hanju.tv_library.view.ConfirmDialog;
import com.brirenix.hanju.ui.adapters.ItemClickListener;
import com.brirenix.hanju.ui.fragments.PlayHistoryFragment;
import com.brirenix.hanju.ui.fragments.base.editable.EditableAdapter;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.module.stat.play.PlayStatTracker;
import com.brirenix.hanju.module.refer.ReferFormatter;
import com.brirenix.hanju.module.storage.LogDirectory;
import com.brirenix.hanju.media.MediaUtils;
import com.bsy.hz.R;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 离线缓存条目适配
 */
public class VideoCacheItemAdapter2 extends EditableAdapter<SelectableCacheItem, VideoCacheItemAdapter2.CacheViewHolder> {
    /**
     * Receives onItemClicked(null) when a tap lands on a row whose delete area is showing, and
     * after each single deletion.
     */
    private ItemClickListener mClickListener;
    /**
     * Owned by the caller; the adapter registers its load container here, so disposing this
     * container also stops pending data loads.
     */
    private io.reactivex.disposables.CompositeDisposable mParentCompxDisposable;
    /**
     * 加载数据的订阅
     */
    private io.reactivex.disposables.CompositeDisposable mLoadDataCompxDisposable;
    /**
     * Passed to the login call in reCacheAfterLogin.
     */
    private DialogFragmentCenter mCenter;
    /**
     * Runs the login flow scoped to the fragment before a broken item is re-cached.
     */
    private LoginScopeCoroutines mCoroutines;

    /**
     * Told about item opens, single deletions and re-cache requests; every call is null-checked,
     * so the listener is optional.
     */
    private CacheActionListener mCacheListener;
    /**
     * 未下载数量的回调
     */
    private PlayHistoryFragment.HistoryCallback mUnCacheItemCallback = null;

    /**
     * The load container is created and registered before resetData runs, because resetData clears
     * and fills it; the first query starts here, so no separate load call is needed.
     */
    public VideoCacheItemAdapter2(Fragment fragment, io.reactivex.disposables.CompositeDisposable parentCompxDisposable, String source) {
        super();
        mParentCompxDisposable = parentCompxDisposable;
        mLoadDataCompxDisposable = new io.reactivex.disposables.CompositeDisposable();
        mParentCompxDisposable.add(mLoadDataCompxDisposable);

        mCoroutines = new LoginScopeCoroutines(fragment);
        mCenter = new DialogFragmentCenter(fragment);
        resetData(source);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * 处理数据
     */
    public void handleNoSeries() {
        // With no callback nothing is reported; with one, a non-empty list calls handleView and an
        // empty one calls handleEmptyView.
        if (mUnCacheItemCallback == null) {
            return;
        }
        if (getItemCount() > 0) {
            mUnCacheItemCallback.handleView(null);
        } else {
            mUnCacheItemCallback.handleEmptyView(null);
        }
    }

    @Override
    protected void onItemsRemoved(List<SelectableCacheItem> items) {
        // The cleanup below is only scheduled on an io thread and this method returns at once, so
        // rows and files are removed after the call has returned.
        super.onItemsRemoved(items);

        io.reactivex.Completable.fromAction(() -> {
            //执行删除事件
            List<String> pidList = new ArrayList<>();
            for (SelectableCacheItem item : items) {
                // Each item adds its pid, and the same pid list keys the database delete and the
                // file and directory removal.
                pidList.add(item.getCacheView().getPid());
            }
            //数据库删除
            MyApplication.getAppRoomDB().cacheVideoDao().deleteByPids(pidList);
            //删除文件
            CacheFileUtils.deleteFiles(pidList);
            //删除目录
            CacheFileUtils.deleteDirs(pidList);
            //通知数据条数发生变化
            EventBus.getDefault().post(new VideoCacheItemDeleteEvent());
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .subscribe();
    }

    /**
     * 重新获取数据
     */
    public void resetData(String source) {
        // Clearing first cancels any query still running, so an older, slower query cannot
        // overwrite the list delivered by a newer call.
        mLoadDataCompxDisposable.clear();
        io.reactivex.disposables.Disposable disposable = CacheDataSource.query(source)
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(dataList -> {
            // The list is replaced by the query result on the main thread, then the whole view is
            // redrawn and the empty state reported.
            mDataList = dataList;
            notifyDataSetChanged();
            //处理数据空异常
            handleNoSeries();
        });
        // Kept in the child container so the next resetData, or disposing the parent, stops it.
        mLoadDataCompxDisposable.add(disposable);
    }

    /**
     * 设置缓存操作监听
     */
    public void setCacheListener(CacheActionListener listener) {
        mCacheListener = listener;
    }

    /**
     * 设置点击事件
     */
    public void setClickListener(ItemClickListener listener) {
        mClickListener = listener;
    }

    /**
     * 设置未下载数量回调
     */
    public void setUnCacheCountCallback(PlayHistoryFragment.HistoryCallback callback) {
        mUnCacheItemCallback = callback;
    }

    @Override
    public void onBindViewHolder(@NonNull CacheViewHolder holder, int position) {
        holder.bindData(mDataList.get(position), position);
    }

    @NonNull
    @Override
    public CacheViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //视图初始化
        final View itemView = View.inflate(parent.getContext(), R.layout.list_item_video_download, null);
        return new CacheViewHolder(itemView);
    }

    /**
     * Holds one row's views; bindData sets new click listeners on every bind, and those listeners
     * capture that bind's item and position.
     */
    class CacheViewHolder extends RecyclerView.ViewHolder {

        /**
         *      选中图片
         */
        ImageView selectImageView;
        /**
         *      缓存图片
         */
        ImageView cacheImageView;
        /**
         *      第x集
         */
        TextView cacheSeriesNumberView;
        /**
         *      观看进度
         */
        TextView watchProgressView;
        /**
         *      视频损坏
         */
        TextView videoBrokenView;
        /**
         *      缓存大小
         */
        TextView cacheTotalSizeView;
        /**
         *      缓存主体区域
         */
        LinearLayout goToDetailLayout;
        /**
         *      删除布局
         */
        RelativeLayout leftDeleteLayout;

        public CacheViewHolder(@NonNull View itemView) {
            super(itemView);
            selectImageView = itemView.findViewById(R.id.select_image);
            cacheImageView = itemView.findViewById(R.id.cache_image);
            cacheSeriesNumberView = itemView.findViewById(R.id.cache_series_number);
            watchProgressView = itemView.findViewById(R.id.watch_progress_text);
            videoBrokenView = itemView.findViewById(R.id.video_broken_text);
            cacheTotalSizeView = itemView.findViewById(R.id.cache_total_size);
            goToDetailLayout = itemView.findViewById(R.id.go_to_detail_ll);
            leftDeleteLayout = itemView.findViewById(R.id.left_delete_ll);
        }

        /**
         * 重新缓存的提示
         */
        private void showAgainConfirmDialog(Context context, SelectableCacheItem cacheItem, int position) {
            // Only the confirm action is supplied, and it hands the same item and position on to
            // reCacheAfterLogin.
            ConfirmDialog.create(context, "", "", "", "", null, () -> {
                reCacheAfterLogin(context, cacheItem, position);
            }, false)
            .show();
        }

        /**
         * 重新缓存
         */
        private void reCacheAfterLogin(Context context, SelectableCacheItem cacheItem, int position) {
            //进行登录，成功后删除并重新缓存
            mCoroutines.loginWithAli(context, "", mCenter, true, success -> {
                // A failed login leaves the item and its files in place.
                if (!success) {
                    //未登录成功
                    return;
                }
                //删除视频
                deleteSingleItem(cacheItem, position);

                // The old copy is deleted first, then the listener gets the same DownloadCacheView
                // so it can cache it again.
                if (mCacheListener != null) {
                    mCacheListener.onCacheAgain(cacheItem.getCacheView());
                }
            });
        }

        /**
         * 处理单条数据删除提示
         */
        private void deleteDialog(Context context, SelectableCacheItem cacheItem, int position) {
            ConfirmDialog.create(context, "", "", "", "", null, () -> {
                deleteSingleItem(cacheItem,position);
                // handleNoSeries runs after the removal so the host can switch to its empty view
                // when the last row goes.
                handleNoSeries();
            }, false)
            .show();
        }

        /**
         * 删除单个缓存数据
         */
        private void deleteSingleItem(SelectableCacheItem cacheItem, int position) {
            List<SelectableCacheItem> removeList = new ArrayList<>();
            removeList.add(cacheItem);
            // onItemsRemoved only reads the given items, so calling it before the row leaves
            // mDataList does not change what it deletes.
            onItemsRemoved(removeList);

            mDataList.removeAll(removeList);
            notifyItemRemoved(position);
            // Rows after the removed one are rebound so their listeners capture the shifted
            // positions; deleting position 2 of 6 leaves 5 items and rebinds 5 - 2 = 3 rows,
            // positions 2 to 4.
            notifyItemRangeChanged(position, mDataList.size() - position);

            //删除文件
            List<String> pidList = new ArrayList<>();
            pidList.add(cacheItem.getCacheView().getPid());
            CacheFileUtils.deleteFiles(pidList);
            //删除目录
            CacheFileUtils.deleteDirs(pidList);

            if (mCacheListener != null) {
                mCacheListener.onCacheSingleDelete(cacheItem.getCacheView(), "");
            }

            // The same null signal is used when a tap lands on a row with its delete area showing.
            if (mClickListener != null) {
                //回调了点击事件
                mClickListener.onItemClicked(null);
            }
        }

        /**
         * 绑定数据
         */
        public void bindData(SelectableCacheItem cacheItem, int position) {
            DownloadCacheView cacheView = cacheItem.getCacheView();
            //缓存图片
            SeriesView2 sersView = SeriesDao.getSeriesView(cacheView.getSid());
            // The cover comes from the series record for this sid; when no record is found, no
            // image load starts for this bind.
            if (sersView != null) {
                String imaUrl = ImageUrlHelper.INSTANCE.getSizedImageUrl(sersView.getImage(), 2);
                // Glide caches both the source and the transformed image on disk, and center-crops
                // the cover to fill the view.
                com.bumptech.glide.Glide
                .with(cacheImageView.getContext())
                .load(imaUrl)
                .apply(RequestOptions.diskCacheStrategyOf(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .transform(new Transformation[]{new CenterCrop()}))
                .into(cacheImageView);
            }
            //选中状态控制
            if (mCurrentMode == 1) {
                //非编辑模式隐藏选择框
                selectImageView.setVisibility(View.GONE);
            } else if (mCurrentMode == 0) {
                //编辑模式显示选中状态
                selectImageView.setVisibility(View.VISIBLE);
                // Mode 0 shows the box and picks the icon from the item's selected flag; mode 1
                // hides it; any other mode value leaves its visibility as it was.
                selectImageView.setImageResource(cacheItem.isSelected() ? R.mipmap.video_cache_select : R.mipmap.video_cache_unselect);
            }
            //第几集
            if (MediaUtils.isVarietyShow(cacheView.getSid())) {
                // Variety shows and the default branch both show the serial number; only movies
                // get the other text.
                cacheSeriesNumberView.setText("" + cacheView.getSerialNo() + "");
            } else if (MediaUtils.isMovie(cacheView.getSid())) {
                cacheSeriesNumberView.setText("");
            } else {
                cacheSeriesNumberView.setText("" + cacheView.getSerialNo() + "");
            }
            //观看进度
            VideoPlayHistoryView historyView = MyApplication.getAppRoomDB().getVideoPlayHistoryDao().findHistory(cacheView.getSid(), cacheView.getSerialNo());
            // A missing history row or a zero total duration clears the text, which also keeps the
            // division below from dividing by zero.
            if (historyView == null || historyView.getTotalDuration() == 0) {
                //缺失进度信息
                watchProgressView.setText("");
            } else {
                // Integer math truncates: 30 of 120 played gives 30*100/120 = 25, shown as 25%,
                // while 1 of 200 gives 0 and shows nothing.
                int watchProgress = historyView.getLastPlayTime() * 100 / historyView.getTotalDuration();
                if (watchProgress > 0) {
                    watchProgressView.setText("" + watchProgress + "%");
                } else {
                    watchProgressView.setText("");
                }
            }
            //视频是否破损
            boolean disabled = cacheView.getVideoQuality() != 0;
            // Any non-zero video quality marks the copy as broken; the broken label then replaces
            // the progress text, and a browse-mode tap on the whole row offers re-caching instead
            // of playback.
            if (disabled) {
                videoBrokenView.setVisibility(View.VISIBLE);
                watchProgressView.setVisibility(View.GONE);
            } else {
                videoBrokenView.setVisibility(View.GONE);
                watchProgressView.setVisibility(View.VISIBLE);
            }
            //缓存总大小
            cacheTotalSizeView.setText(StringUtils.formatSize(cacheView.getTotalLength(), null));

            //条目点击事件
            goToDetailLayout.setOnClickListener(v -> {
                //判断当前是否开启删除，如果开启删除，则关闭开启删除并返回，如果关闭删除，则进行正常点击跳转
                if (!leftDeleteLayout.getLocalVisibleRect(new Rect())) {
                    // Reached only while no part of the delete area is visible on screen, since
                    // getLocalVisibleRect returns true when any part of it is.
                    if (mCurrentMode == 0) {
                        //编辑模式
                        cacheItem.toggleSelected();
                        // Rebinding this row redraws its select icon; the delete listener then
                        // gets the selected count and whether every item is selected, so 3 of 3
                        // passes true.
                        notifyItemChanged(position);
                        if (mDeleteListener != null) {
                            mDeleteListener.onSelectDelete(getSelectedCount(), (getSelectedCount() == getItemCount()));
                        }
                    } else {
                        //浏览模式
                        Intent intent = com.brirenix.hanju.jump.VideoJumpHelper.createIntent(v.getContext());
                        // The intent from VideoJumpHelper carries the series id under seriesId and
                        // requests direct play, while the whole-row handler below uses the key
                        // sid.
                        intent.putExtra("seriesId", cacheView.getSid());
                        intent.putExtra("series_name", cacheView.getSeriesName());
                        intent.putExtra("seriesNo", cacheView.getSerialNo());
                        intent.putExtra("refer", "download");
                        intent.putExtra("source", "");
                        intent.putExtra("directPlay", true);
                        v.getContext().startActivity(intent);

                        if (mCacheListener != null) {
                            mCacheListener.onCacheItemClick(cacheView, "");
                        }
                    }
                } else {
                    // While the delete area is visible, a tap only notifies mClickListener with
                    // null.
                    if (mClickListener != null) {
                        mClickListener.onItemClicked(null);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            //条目删除事件
            leftDeleteLayout.setOnClickListener(v -> {
                // Deletion waits for the confirm dialog and uses the position captured at this
                // bind for the removal notifications.
                deleteDialog(v.getContext(), cacheItem, position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            //条目整体点击事件
            itemView.setOnClickListener(v -> {
                // A visible delete area absorbs the tap: only mClickListener hears it, and nothing
                // is selected or opened.
                if (leftDeleteLayout.getLocalVisibleRect(new Rect())) {
                    if (mClickListener != null) {
                        mClickListener.onItemClicked(null);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (mCurrentMode == 0) {
                    //选择
                    cacheItem.toggleSelected();
                    notifyItemChanged(position);
                    if (mDeleteListener != null) {
                        mDeleteListener.onSelectDelete(getSelectedCount(), (getSelectedCount() == getItemCount()));
                    }
                } else {
                    // A broken copy is not played; the tap offers re-caching through the login
                    // flow instead.
                    if (disabled) {
                        showAgainConfirmDialog(v.getContext(), cacheItem, position);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    String sid = cacheView.getSid();
                    if (StringUtils.isInvalid(sid)) {
                        VideoJumpHelper.jumpToVideo(v.getContext(), "", 1);
                    } else {
                        // Third-party series ids log a play event before any navigation.
                        if (SeriesIdValidator.isThirdPart(sid)) {
                            PlayStatTracker.track(cacheView.getSeriesName(), String.valueOf(cacheView.getSerialNo()), ReferFormatter.format("download"));
                        }

                        // With no stored play URL, or with one whose resolved path is invalid, the
                        // user goes to online playback of this episode; only a valid resolved path
                        // reaches the local player below.
                        String cachedPath = PlayUrlDao.findUrl(sid, cacheView.getSerialNo());
                        if (!TextUtils.isEmpty(cachedPath)) {
                            if (StringUtils.isInvalid(LogDirectory.resolve(cachedPath))) {
                                VideoJumpHelper.jumpToVideo(v.getContext(), sid, cacheView.getSerialNo());
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                return;
                            }
                        } else {
                            VideoJumpHelper.jumpToVideo(v.getContext(), sid, cacheView.getSerialNo());
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                    }
                    // VideoPoiActivity plays the episode directly with the download refer, and the
                    // listener is then told about the open.
                    Intent intent = new Intent(v.getContext(), VideoPoiActivity.class);
                    intent.putExtra("sid", cacheView.getSid());
                    intent.putExtra("seriesNo", cacheView.getSerialNo());
                    intent.putExtra("refer", "download");
                    intent.putExtra("source", "");
                    intent.putExtra("directPlay", true);
                    v.getContext().startActivity(intent);
                    if (mCacheListener != null) {
                        mCacheListener.onCacheItemClick(cacheView, "");
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

    }

    /**
     * 缓存操作回调监听
     */
    public interface CacheActionListener {

        /**
         * 缓存点击事件
         */
        void onCacheItemClick(DownloadCacheView cacheView, String source);

        /**
         * 单个删除事件
         */
        void onCacheSingleDelete(DownloadCacheView cacheView, String source);

        /**
         * 再次缓存
         */
        void onCacheAgain(DownloadCacheView cacheView);

    }
}
