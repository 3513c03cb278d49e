/*
 * Lists cached videos in a RecyclerView, with the select-all, cancel and delete edit flow
 * inherited from EditableFragment. onCreate registers for EventBus events and creates the
 * CompositeDisposable, onCreateView binds the views, and onActivityCreated builds the adapter
 * around that disposable, since the disposable must exist first. An adapter observer toggles the
 * empty view and reports to an optional callback. A Room LiveData query keeps the storage summary
 * text current, onResume and the EventBus handlers reload the adapter, and onDestroy unregisters
 * and disposes.
 */
package com.brirenix.hanju.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.event.VideoCacheItemAddEvent;
import com.brirenix.hanju.event.VideoCacheItemDeleteEvent;
import com.brirenix.hanju.event.VideoDownEvent;
import com.brirenix.hanju.event.VideoRoomRefreshEvent;
import com.brirenix.hanju.module.vip.VipUtil;
import com.brirenix.hanju.model.bean.CacheItem;
import com.brirenix.hanju.tracker.EventTracker;
import com.brirenix.hanju.util.StorageSizeHelper;
import com.brirenix.hanju.tv_library.view.ConfirmDialog;
import com.brirenix.hanju.ui.adapters.VideoCacheAdapter2;
import com.brirenix.hanju.ui.adapters.ItemClickListener;
import com.brirenix.hanju.ui.fragments.base.editable.EditableAdapter;
import com.brirenix.hanju.ui.fragments.base.editable.EditableFragment;
import com.bsy.hz.R;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoCacheFragment2 extends EditableFragment implements EditableAdapter.DeleteListener, ItemClickListener<CacheItem> {

    private RecyclerView mRecyclerView;
    private View mNoSeriesView;
    private TextView mSpaceText;
    private VideoCacheAdapter2 mCacheAdapter;
    /**
     * Optional callback, set by the host through setCacheCountCallback. Every use checks it for
     * null.
     */
    private PlayHistoryFragment.HistoryCallback mCacheCountCallback;

    private CompositeDisposable mCompositeDisposable;

    /**
     * Only the onChanged observer calls this, so only full data-set changes update the empty view.
     * Item-range notifications from the adapter do not.
     */
    private void handleNoSeries() {
        int itemCount = mCacheAdapter.getItemCount();
        if (itemCount > 0) {
            mNoSeriesView.setVisibility(View.GONE);
            if (mCacheCountCallback != null) {
                mCacheCountCallback.handleView(1);
            }
        } else {
            mNoSeriesView.setVisibility(View.VISIBLE);
            if (mCacheCountCallback != null) {
                mCacheCountCallback.handleEmptyView(1);
            }
        }
    }

    private void isVipChangeStyle() {
        // The adapter is styled as VIP only when all three checks pass. A VIP type of 1 with any
        // status other than 1 still sets false.
        if ((UserSession.getVipType() == 1) && (UserSession.getVipStatus() == 1) && VipUtil.isVip()) {
            mCacheAdapter.setVip(true);
        } else {
            mCacheAdapter.setVip(false);
        }
    }

    /**
     * Null-guarded because EventBus handlers call it, and they are registered in onCreate, before
     * onActivityCreated creates the adapter.
     */
    private void reloadData() {
        if (mCacheAdapter != null) {
            mCacheAdapter.reloadData();
        }
    }

    /**
     * Needs mCacheAdapter, so it can only be called after onActivityCreated.
     */
    public Boolean adapterCacheEmpty() {
        if (mCacheAdapter.getItemCount() > 0) {
            return false;
        }
        return true;
    }

    @Override
    public void cancelSelectAll() {
        mCacheAdapter.cancelAll();
    }

    @Override
    public void delete() {
        // Nothing is deleted until the user confirms. The lambda runs only on the confirm button.
        ConfirmDialog.create(getContext(),
                "确认删除",
                "将从您的缓存列表中移除，不可恢复，确认删除吗？",
                "取消",
                "删除",
                null,
                () -> {
                    if (mCacheAdapter != null) {
                        // The selection is tracked before the adapter deletes, so the event
                        // carries the items being removed.
                        EventTracker.ClickTracker.track("编辑_删除", mCacheAdapter.getSelectData());
                        mCacheAdapter.delete();
                    }
                    // After deleting, the fragment switches to mode 1 and then tells the edit
                    // listener the delete is finished.
                    switchMode(1);
                    if (mEditListener != null) {
                        mEditListener.onDeleteFinish();
                    }
                }, false).show();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mCacheAdapter = new VideoCacheAdapter2(mCompositeDisposable);
        mCacheAdapter.setListener(this);
        mCacheAdapter.setItemClickListener(this);
        // Only onChanged is overridden, so the empty view follows notifyDataSetChanged-style
        // updates.
        mCacheAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                handleNoSeries();
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mCacheAdapter);
        mRecyclerView.setItemAnimator(null);
        // Observed with the fragment as lifecycle owner. Each change to the cached-video table
        // recomputes the used size from the items and the free device space, producing text such
        // as "已缓存" + size + " 剩余" + free + "可用".
        MyApplication.getAppRoomDB().cacheVideoDao().getAll().observe(this, cacheItems -> {
            String cacheSize = StorageSizeHelper.INSTANCE.getCacheSize(cacheItems);
            String availableSize = StorageSizeHelper.INSTANCE.getAvailableSize();
            String text = "已缓存" + cacheSize + " 剩余" + availableSize + "可用";
            mSpaceText.setText(text);
        });

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Created here so it exists when onActivityCreated hands it to the adapter. onDestroy
        // disposes it.
        mCompositeDisposable = new CompositeDisposable();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_cache, container, false);
        mRecyclerView = view.findViewById(R.id.video_cache_recycler_view);
        mNoSeriesView = view.findViewById(R.id.video_cache_no_series_iv);
        mSpaceText = view.findViewById(R.id.device_space_tv);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VideoDownEvent event) {
        if (mCacheAdapter != null) {
            // Download progress goes to the adapter's refresh, not a full reload. It is
            // null-guarded for events arriving before the adapter exists.
            mCacheAdapter.refresh(event);
        }
    }

    @Override
    protected void onModeChanged(int mode) {
        // The adapter gets every mode, but a tracking event is sent only when the mode is 0.
        mCacheAdapter.setMode(mode);
        if (mode == 0) {
            EventTracker.ClickTracker.track("编辑", null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume re-reads the cache list and the VIP checks, so changes made while the
        // fragment was hidden show up.
        reloadData();
        isVipChangeStyle();
    }

    @Override
    public void onSelectDelete(int itemCount, boolean hasSelectAll) {
        if (mEditListener != null) {
            mEditListener.onSelectItemCountChanged(itemCount, hasSelectAll);
        }
    }

    @Override
    public void selectAll() {
        mCacheAdapter.selectAll();
        EventTracker.ClickTracker.track("编辑_全选", mCacheAdapter.getSelectData());
    }

    public void setCacheCountCallback(PlayHistoryFragment.HistoryCallback callback) {
        mCacheCountCallback = callback;
    }

    /**
     * Only records the click. The single item is wrapped in a list because the tracker takes the
     * same list form as getSelectData.
     */
    @Override
    public void onItemClicked(CacheItem cacheItem) {

        List<CacheItem> list = new ArrayList<>();
        list.add(cacheItem);
        EventTracker.ClickTracker.track("点击进入", list);

    }

    /**
     * Room refresh, cache-item delete and cache-item add events all trigger the same null-safe
     * full reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VideoRoomRefreshEvent event) {
        reloadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VideoCacheItemDeleteEvent event) {
        reloadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VideoCacheItemAddEvent event) {
        reloadData();
    }
}
