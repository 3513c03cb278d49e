/*
 * Lists the cached episodes of one series and lets the user delete them, download them again or
 * select them in bulk; the series comes from the seriesId and seriesName arguments read in
 * onCreate. The view is inflated in onCreateView and wired to VideoCacheItemAdapter2 in
 * onActivityCreated, so any call that uses the adapter depends on that order. The list is reloaded
 * through resetData(mSid) on every resume, on each successful cache action from
 * VideoCacheViewModel, and on a VideoCacheItemAddEvent for the same series. A Room observer keeps
 * a text line with the cached size and the free storage up to date.
 */
package com.brirenix.hanju.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.cache.CacheFileUtils;
import com.brirenix.hanju.common.RecyclerViewUtils;
import com.brirenix.hanju.data.litepal.LitePalQueryHelper;
import com.brirenix.hanju.event.VideoCacheItemAddEvent;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.model.db.DownloadCacheView;
import com.brirenix.hanju.model.db.PlayItemView;
import com.brirenix.hanju.model2.data.bean.CacheActionResult;
import com.brirenix.hanju.model2.lifecycle.VideoCacheViewModel;
import com.brirenix.hanju.model2.tools.data.DataObserver;
import com.brirenix.hanju.util.StorageSizeHelper;
import com.brirenix.hanju.tracker.EventTracker;
import com.brirenix.hanju.tv_library.common.StringUtils;
import com.brirenix.hanju.tv_library.view.ConfirmDialog;
import com.brirenix.hanju.ui.adapters.VideoCacheItemAdapter2;
import com.brirenix.hanju.ui.fragments.base.editable.EditableAdapter;
import com.brirenix.hanju.ui.fragments.base.editable.EditableFragment;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.ui.view.LeftSlideRecyclerView;
import com.bsy.hz.R;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

/**
 * Serves as the adapter's delete listener, which reports selection counts, and as its cache action
 * listener, which handles re-download and click tracking.
 */
public class VideoCacheItemFragment extends EditableFragment implements EditableAdapter.DeleteListener, VideoCacheItemAdapter2.CacheActionListener {
    private VideoCacheItemAdapter2 mAdapter;
    private LeftSlideRecyclerView mRecyclerView;
    private String mSeriesName;
    /**
     * Created in onCreate, handed to the adapter, and cleared in onDestroy, so subscriptions added
     * through the adapter end with the fragment.
     */
    private io.reactivex.disposables.CompositeDisposable mCompxDisposableOfFrgm;
    /**
     * Passed to CacheFileUtils.showNetworkTip before it is set, so the first successful cache
     * action in this fragment instance passes false and every later one passes true.
     */
    private boolean mHasShowNetWorkTip = false;
    private VideoCacheViewModel mVideoCacheViewModel;
    private String mSid;
    /**
     * Only stored by setUnCacheCountCallback and copied into the adapter in onActivityCreated, so
     * a callback set after that point never reaches the adapter.
     */
    private PlayHistoryFragment.HistoryCallback mUnCacheItemCallback;
    private TextView mSpaceText;
    private DialogFragmentCenter mDialogFragmentCenter;
    private LoginScopeCoroutines mLoginScopeCoroutines;

    @Override
    public void cancelSelectAll() {
        mAdapter.cancelAll();
    }

    @Override
    public void delete() {
        // Nothing is removed until the confirm Runnable runs, and the cancel button has no action.
        ConfirmDialog.create(getContext(), "确认删除", "将从您的缓存列表中移除，不可恢复，确认删除吗？", "取消", "确认",
                null, new Runnable() {
                    @Override
                    public void run() {
                        // If the adapter is absent, the deletion and its tracking event are
                        // skipped, but the switch back to mode 1 and the delete-finished notice
                        // still happen.
                        if (mAdapter != null) {
                            EventTracker.ClickTracker.track("编辑_删除", mSeriesName, mSid);
                            mAdapter.delete();
                            // Runs after delete so that the empty-state check sees the shortened
                            // list.
                            mAdapter.handleNoSeries();
                        }
                        switchMode(1);
                        if (mEditListener != null) {
                            mEditListener.onDeleteFinish();
                        }
                    }
                }, false).show();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mRecyclerView is assigned in onCreateView, which runs before onActivityCreated, so it is
        // set here.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        RecyclerViewUtils.setupRecyclerView(mRecyclerView);
        // This is the only place mAdapter is assigned, so selectAll, cancelSelectAll and
        // onModeChanged depend on it having run; the adapter shares the fragment's
        // CompositeDisposable and series id.
        mAdapter = new VideoCacheItemAdapter2(this, mCompxDisposableOfFrgm, mSid);
        mAdapter.setListener(this);
        mAdapter.setCacheListener(this);
        // A click on any item closes a slide menu that is open.
        mAdapter.setClickListener(v -> {
            if (mRecyclerView != null) {
                mRecyclerView.closeMenu();
            }
        });
        mAdapter.setUnCacheCountCallback(mUnCacheItemCallback);
        mRecyclerView.setAdapter(mAdapter);

        // Show used cache size and remaining device space
        MyApplication.getAppRoomDB().cacheVideoDao().getAll().observe(getViewLifecycleOwner(), cacheList -> {
            StringBuilder builder = new StringBuilder();
            builder.append("已缓存").append(StorageSizeHelper.INSTANCE.getCacheSize(cacheList)).append(" 剩余")
                    .append(StorageSizeHelper.INSTANCE.getAvailableSize()).append("可用");
            mSpaceText.setText(builder.toString());
        });

        // Bound to the fragment rather than to its view, so it is removed only when the fragment
        // itself is destroyed.
        mVideoCacheViewModel.getCacheActionResultData().observe(this, new DataObserver<CacheActionResult>() {
            @Override
            public void onSuccess(@NonNull CacheActionResult cacheActionResult) {
                if (mAdapter != null) {
                    mAdapter.resetData(mSid);
                }
                CacheFileUtils.showNetworkTip(getContext(), mHasShowNetWorkTip);
                mHasShowNetWorkTip = true;
            }
        });
    }

    @Override
    public void onCacheAgain(DownloadCacheView downloadCache) {
        // requireNonNull throws if the fragment is detached, so a null context never reaches the
        // login flow.
        Context context = Objects.requireNonNull(getContext());
        mLoginScopeCoroutines.loginWithAli(context, "已缓存", mDialogFragmentCenter, true, isLogin -> {
            // Re-download continues only after a successful login, and a failed or refused login
            // ends here silently.
            if (!isLogin) {
                return;
            }
            // The episode row is matched by serial number, turned into a string for the query
            // argument, and by the current series id; the cached entry's level is passed through
            // unchanged.
            PlayItemView item = LitePalQueryHelper.findFirst(
                    DataSupport.where("serialNo = ? and sid = ?",downloadCache.getSerialNo() + "", mSid), PlayItemView.class);
            mVideoCacheViewModel.cache(item,downloadCache.getSerialNo(),downloadCache.getLevel());
            EventTracker.ClickTracker.track("重新下载", mSeriesName, mSid);
        });
    }


    /**
     * Only records the event id from the adapter together with the series name and id; no list
     * state changes here.
     */
    @Override
    public void onCacheItemClick(DownloadCacheView cache, String eventId) {
        EventTracker.ClickTracker.track(eventId, mSeriesName, mSid);
    }

    @Override
    public void onCacheSingleDelete(DownloadCacheView cache, String eventId) {
        EventTracker.ClickTracker.track(eventId, mSeriesName, mSid);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events arrive for the whole fragment
        // lifetime, and the handler's adapter null check covers the time before onActivityCreated.
        EventBus.getDefault().register(this);
        mDialogFragmentCenter = new DialogFragmentCenter(getActivity());
        mCompxDisposableOfFrgm = new io.reactivex.disposables.CompositeDisposable();
        // Scoped to this fragment, so each instance gets its own VideoCacheViewModel.
        mVideoCacheViewModel = ViewModelProviders.of(this).get(VideoCacheViewModel.class);
        // The arguments bundle must be set before creation, because a missing bundle throws here.
        mSid = getArguments().getString("seriesId");
        mSeriesName = getArguments().getString("seriesName");
        mLoginScopeCoroutines = new LoginScopeCoroutines(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_video_cache_item, container, false);
        mRecyclerView = root.findViewById(R.id.item_rv);
        mSpaceText = root.findViewById(R.id.device_space_tv);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mCompxDisposableOfFrgm != null) {
            // clear() disposes every held subscription and leaves the container usable.
            mCompxDisposableOfFrgm.clear();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VideoCacheItemAddEvent event) {
        // Events for other series are ignored, so this page reloads only for items added to its
        // own series.
        if (StringUtils.isEqual(event.getSeriesId(), mSid) && mAdapter != null) {
            mAdapter.resetData(mSid);
        }
    }

    @Override
    protected void onModeChanged(int newMode) {
        mAdapter.setMode(newMode);
        mRecyclerView.closeMenu();
        // Mode 1 turns swipe menus back on, while any other mode turns them off and is tracked as
        // entering edit; closeMenu runs first so that no menu stays open across the switch.
        if (newMode == 1) {
            mRecyclerView.allowSlide(true);
        } else {
            mRecyclerView.allowSlide(false);
            EventTracker.ClickTracker.track("编辑", mSeriesName, mSid);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so that entries changed while the fragment was hidden appear.
        if (mAdapter != null) {
            mAdapter.resetData(mSid);
        }
    }

    @Override
    public void onSelectDelete(int selectCount, boolean allSelected) {
        // Forwards the adapter's count and all-selected flag to the edit listener inherited from
        // EditableFragment; nothing is forwarded when no listener is set.
        if (mEditListener != null) {
            mEditListener.onSelectItemCountChanged(selectCount, allSelected);
        }
    }

    @Override
    public void selectAll() {
        mAdapter.selectAll();
        EventTracker.ClickTracker.track("编辑_全选", mSeriesName, mSid);
    }

    public void setUnCacheCountCallback(PlayHistoryFragment.HistoryCallback callback) {
        this.mUnCacheItemCallback = callback;
    }
}
