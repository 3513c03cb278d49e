/*
 * Lists episodes whose download has not finished, built on EditableAdapter, whose mDataList,
 * mCurrentMode and mDeleteListener it uses. Each row's DownloadCacheView carries a state code.
 * Download service events, pauseAll, startAll and taps on single rows all rewrite that code, then
 * redraw and report the count of queued or running episodes through OnItemClickCallback. Database
 * writes, starting the cache and deleting files run on new threads, while the list and its views
 * change on the calling thread. In mode 0 a tap selects rows for deletion; in other modes it
 * pauses or resumes the episode.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.cache.CacheFileUtils;
import com.brirenix.hanju.event.VideoDownEvent;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.model.bean.SelectableCacheItem;
import com.brirenix.hanju.model.db.DownloadCacheView;
import com.brirenix.hanju.model.upload.UploadFileManager;
import com.brirenix.hanju.ui.fragments.PlayHistoryFragment;
import com.brirenix.hanju.ui.fragments.base.editable.EditableAdapter;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.ui.services.VideoDownloadService;
import com.brirenix.hanju.ui.widgets.ProgressView;
import com.bsy.hz.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 未完成的缓存：每集的封面、名称、进度和状态（0 排队、1 缓存中、3 失败、4 暂停）。点一集在暂停/失败与
 * 继续之间切换（继续要先登录），左滑出删除；编辑模式下点选待删的集。非 VIP 显示加速提示。
 */
public class UnCacheFinishAdapter extends EditableAdapter<SelectableCacheItem, UnCacheFinishAdapter.CacheViewHolder> {

    public interface OnItemClickCallback {
        /** count: how many episodes are queued or downloading now. */
        void onItemClick(int count);
    }

    /**
     * Each method is called before this adapter changes its own state for that row.
     */
    public interface CacheClickListener {
        void onCacheRetry(DownloadCacheView bean);

        void onCacheSingleDelete(DownloadCacheView bean);

        /**
         * readyToPause is true when the tapped episode was queued or downloading, and false when
         * it was paused and is about to resume.
         */
        void onPauseDownload(DownloadCacheView bean, boolean readyToPause);
    }

    /**
     * Called only after a login that started from tapping a paused or failed episode has
     * succeeded.
     */
    public interface LoginCallback {
        void onLogin();
    }

    private final Fragment mFragment;
    /**
     * Used to require login before a paused or failed episode goes back into the queue.
     */
    private final LoginScopeCoroutines mLoginCoroutines;
    private final DialogFragmentCenter mDialogCenter;
    private UploadFileManager.LogUploadCallback mLogUploadCallback;
    private OnItemClickCallback mClickCallback;
    private CacheClickListener mCacheClickListener;
    private LoginCallback mLoginCallback;
    private PlayHistoryFragment.HistoryCallback mUnCacheCountCallback;
    private ItemClickListener<Object> mClickListener;
    /**
     * When false, every row shows the speed-up tip.
     */
    private boolean mIsVip;

    public UnCacheFinishAdapter(Fragment fragment, LoginScopeCoroutines loginCoroutines, DialogFragmentCenter dialogCenter) {
        mFragment = fragment;
        mLoginCoroutines = loginCoroutines;
        mDialogCenter = dialogCenter;
    }

    public void setCallback(UploadFileManager.LogUploadCallback callback) {
        mLogUploadCallback = callback;
    }

    public void setClickCallback(OnItemClickCallback callback) {
        mClickCallback = callback;
    }

    public void setCacheClickListener(CacheClickListener listener) {
        mCacheClickListener = listener;
    }

    public void setLoginCallback(LoginCallback callback) {
        mLoginCallback = callback;
    }

    public void setUnCacheCountCallback(PlayHistoryFragment.HistoryCallback callback) {
        mUnCacheCountCallback = callback;
    }

    public void setClickListener(ItemClickListener<Object> listener) {
        mClickListener = listener;
    }

    public void setVip(boolean vip) {
        // Redraws only when the VIP flag actually changes.
        if (mIsVip != vip) {
            mIsVip = vip;
            notifyDataSetChanged();
        }
    }

    public void loadData(List<SelectableCacheItem> data) {
        // Null items and items without a cache view are dropped, so the rest of the adapter calls
        // getCacheView() without checks. A null list simply clears the rows.
        mDataList.clear();
        if (data != null) {
            for (SelectableCacheItem item : data) {
                if (item != null && item.getCacheView() != null) {
                    mDataList.add(item);
                }
            }
        }
        notifyDataSetChanged();
        // Each load reports the running count again.
        reportRunningCount();
    }

    /** Tells the host whether anything is left to download (0 = the unfinished list). */
    public void handleNoSeries() {
        if (mUnCacheCountCallback == null) {
            return;
        }
        // A non-empty list asks the host for its normal view, and an empty list asks for its empty
        // view.
        if (getItemCount() > 0) {
            mUnCacheCountCallback.handleView(0);
        } else {
            mUnCacheCountCallback.handleEmptyView(0);
        }
    }

    /** The download service's progress for one episode. */
    public void loadingRefresh(VideoDownEvent event) {
        for (int i = 0; i < mDataList.size(); i++) {
            DownloadCacheView view = mDataList.get(i).getCacheView();
            // Rows are matched by pid, and a row with a null pid never matches. Only the first
            // match is updated. Event states other than the three below leave the state unchanged
            // but still redraw that row.
            if (view.getPid() != null && view.getPid().equals(event.getPid())) {
                if (event.getState() == VideoDownEvent.STATE_DOWNLOADING) {
                    // The two byte counts feed the progress bar and the size text built in
                    // onBindViewHolder.
                    view.setState(1);
                    view.setCacheLength(event.getCurrentLength());
                    view.setTotalLength(event.getTotalLength());
                } else if (event.getState() == VideoDownEvent.STATE_FAIL) {
                    view.setState(3);
                } else if (event.getState() == VideoDownEvent.STATE_STOP) {
                    view.setState(4);
                }
                notifyItemChanged(i);
                return;
            }
        }
    }

    public void pauseAll(Context context) {
        for (SelectableCacheItem item : mDataList) {
            // Every row shows as paused at once. The real pause runs on a new thread, so the views
            // change before it has run.
            item.getCacheView().setState(4);
        }
        notifyDataSetChanged();
        new Thread(() -> CacheFileUtils.pauseAllDownloads(context)).start();
    }

    public void startAll(Context context) {
        for (SelectableCacheItem item : mDataList) {
            // Every row goes to 0 (waiting), failed ones included. Unlike pauseAll,
            // resumeDownloads is called on the calling thread.
            item.getCacheView().setState(0);
        }
        notifyDataSetChanged();
        CacheFileUtils.resumeDownloads(context, null);
    }

    /**
     * EditableAdapter calls this with the rows removed in edit mode. Their files and records are
     * deleted by pid.
     */
    @Override
    protected void onItemsRemoved(List<SelectableCacheItem> deletedData) {
        List<String> pids = new ArrayList<>();
        for (SelectableCacheItem item : deletedData) {
            pids.add(item.getCacheView().getPid());
        }
        removeDownloads(pids);
    }

    private void removeDownloads(List<String> pids) {
        String current = VideoDownloadService.getCurrentPid();
        // Only the episode the service is downloading right now needs stopping. The others just
        // lose their files and records.
        if (current != null && pids.contains(current)) {
            CacheFileUtils.stopDownload(VideoDownloadService.getCurrentSid(), current);
        }
        // The stop call runs first on the calling thread. Files are deleted before records, on a
        // new thread.
        new Thread(() -> {
            CacheFileUtils.deleteFiles(pids);
            CacheFileUtils.clearCacheRecords(pids);
        }).start();
    }

    private void reportRunningCount() {
        if (mClickCallback == null) {
            return;
        }
        int count = 0;
        for (SelectableCacheItem item : mDataList) {
            int state = item.getCacheView().getState();
            // Only 0 and 1 count. For example, states 0, 1, 4 and 3 give a count of 2.
            if (state == 0 || state == 1) {
                count++;
            }
        }
        mClickCallback.onItemClick(count);
    }

    /** A paused or failed episode goes back in the queue (after login); a running one pauses. */
    private void toggle(Context context, SelectableCacheItem item) {
        DownloadCacheView view = item.getCacheView();
        // A queued (0) or downloading (1) episode pauses. A paused (4) or failed (3) episode goes
        // to the login-and-resume path below.
        boolean readyToPause = view.getState() == 0 || view.getState() == 1;
        if (mCacheClickListener != null) {
            // A failed episode reports a retry instead of a pause. Since readyToPause is false for
            // it, it also reaches the resume path.
            if (view.getState() == 3) {
                mCacheClickListener.onCacheRetry(view);
            } else {
                mCacheClickListener.onPauseDownload(view, readyToPause);
            }
        }
        if (readyToPause) {
            view.setState(4);
            notifyDataSetChanged();
            reportRunningCount();
            new Thread(() -> {
                MyApplication.getAppRoomDB().cacheVideoDao().update(view);
                // Only the episode being downloaded now has its download stopped. A queued one is
                // only marked paused in the database.
                if (view.getPid().equals(VideoDownloadService.getCurrentPid())) {
                    CacheFileUtils.stopDownload(view.getSid(), view.getPid());
                }
            }).start();
            return;
        }
        // Resuming happens only if login succeeds. Otherwise the row keeps its paused or failed
        // state.
        mLoginCoroutines.loginWithAli(context, "正在缓存", mDialogCenter, true, success -> {
            if (success) {
                if (mLoginCallback != null) {
                    mLoginCallback.onLogin();
                }
                // Back to waiting. On the new thread, the database update is written before
                // startCache is called.
                view.setState(0);
                notifyDataSetChanged();
                reportRunningCount();
                new Thread(() -> {
                    MyApplication.getAppRoomDB().cacheVideoDao().update(view);
                    CacheFileUtils.startCache(context);
                }).start();
            }
        });
    }

    @NonNull
    @Override
    public CacheViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CacheViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.un_cache_finish_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CacheViewHolder holder, int position) {
        SelectableCacheItem item = mDataList.get(position);
        DownloadCacheView view = item.getCacheView();
        Context context = holder.itemView.getContext();
        // Selection boxes show only in mode 0, the edit mode.
        holder.selectIV.setVisibility(mCurrentMode == 0 ? View.VISIBLE : View.GONE);
        holder.selectIV.setSelected(item.isSelected());
        // The thumbnail is used when present, otherwise the image.
        Glide.with(holder.itemView).load(view.getThumb() != null ? view.getThumb() : view.getImage()).into(holder.coverIV);
        holder.nameTV.setText(view.getSeriesName() + " 第" + view.getSerialNo() + "集");
        holder.progressView.setProgress(view.getCacheLength(), view.getTotalLength());
        // Downloaded bytes over total bytes, each in a readable unit. Only the downloading and
        // paused states show this text.
        String size = Formatter.formatFileSize(context, view.getCacheLength()) + "/" + Formatter.formatFileSize(context, view.getTotalLength());
        switch (view.getState()) {
            case 1:
                holder.stateTV.setText("缓存中 " + size);
                break;
            case 3:
                holder.stateTV.setText("缓存失败，点击重试");
                break;
            case 4:
                holder.stateTV.setText("已暂停 " + size);
                break;
            // State 0 and any other code show as waiting.
            default:
                holder.stateTV.setText("等待缓存");
                break;
        }
        holder.vipTipTV.setVisibility(mIsVip ? View.GONE : View.VISIBLE);
        // The item and holder are captured at bind time. The refresh below asks the holder for its
        // current position, so a moved row still redraws in the right place.
        holder.contentView.setOnClickListener(v -> {
            if (mClickListener != null) {
                mClickListener.onItemClicked(item);
            }
            if (mCurrentMode == 0) {
                item.setSelected(!item.isSelected());
                notifyItemChanged(holder.getAdapterPosition());
                if (mDeleteListener != null) {
                    // The second argument is true when every row is selected, for example 3 of 3.
                    mDeleteListener.onSelectDelete(getSelectedCount(), getSelectedCount() == mDataList.size());
                }
            } else {
                // Outside edit mode, a tap pauses or resumes the episode.
                toggle(v.getContext(), item);
            }
        });
        holder.deleteTV.setOnClickListener(v -> {
            if (mCacheClickListener != null) {
                // The listener hears of the delete even when the row has already left the list and
                // nothing below runs.
                mCacheClickListener.onCacheSingleDelete(view);
            }
            int pos = holder.getAdapterPosition();
            // NO_POSITION means the holder is no longer tied to a list item, so nothing is
            // removed.
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            mDataList.remove(pos);
            List<String> pids = new ArrayList<>();
            pids.add(view.getPid());
            removeDownloads(pids);
            notifyDataSetChanged();
            // Reported again because the deleted episode may have been queued or downloading.
            reportRunningCount();
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    static class CacheViewHolder extends RecyclerView.ViewHolder {
        final View contentView;
        final ImageView selectIV;
        final ImageView coverIV;
        final TextView nameTV;
        final TextView stateTV;
        final TextView vipTipTV;
        final ProgressView progressView;
        final TextView deleteTV;

        CacheViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.un_cache_content_ll);
            selectIV = itemView.findViewById(R.id.select_iv);
            coverIV = itemView.findViewById(R.id.img);
            nameTV = itemView.findViewById(R.id.cache_name);
            stateTV = itemView.findViewById(R.id.cache_statue_text);
            vipTipTV = itemView.findViewById(R.id.cache_vip_tips);
            progressView = itemView.findViewById(R.id.cache_progress);
            deleteTV = itemView.findViewById(R.id.un_cache_delete_tv);
        }
    }
}
