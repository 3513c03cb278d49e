/*
 * Shows the user's favorite series in a pull-to-refresh list with swipe menus, batch deletion and
 * a login prompt. Views are bound in onCreateView, and the adapter, click handling and observers
 * are wired in onActivityCreated. A pull-to-refresh asks FavoriteProvider to sync, and its change
 * LiveData then ends the refresh, reloads the adapter and recomputes the empty state. Opening a
 * series either starts the player intent directly or goes through the activity-scoped
 * VideoJumpViewModel, whose jump-intent LiveData is observed to finish the navigation. onResume
 * chooses between a server sync and a local reload based on the time of the last sync.
 */
package com.brirenix.hanju.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.brirenix.hanju.account.helper.HistorySyncHelper;
import com.brirenix.hanju.module.vip.VipUtil;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.common.ImageUrlHelper;
import com.brirenix.hanju.jump.VideoJumpHelper;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.model.db.FavoriteSeriesView;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model.net.bean.HistoryUpdateResult;
import com.brirenix.hanju.model.provider.FavoriteProvider;
import com.brirenix.hanju.model2.data.bean.helper.PlayParamsHelper;
import com.brirenix.hanju.model2.data.entity.dao.SeriesDao;
import com.brirenix.hanju.model2.lifecycle.VideoJumpViewModel;
import com.brirenix.hanju.model2.tools.data.ResultObserver;
import com.brirenix.hanju.refresh.FixHorizontalScrollPtrLayout;
import com.brirenix.hanju.tv_library.AppPref;
import com.brirenix.hanju.ui.adapters.PlayHistoryAdapter3;
import com.brirenix.hanju.ui.fragments.base.editable.EditableAdapter;
import com.brirenix.hanju.ui.fragments.base.editable.EditableFragment;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.ui.view.LeftSlideRecyclerView;
import com.ralmeza.common.base.stat.StatHelper;
import com.ralmeza.common.network.response.NetworkResponse;
import com.ralmeza.common.network.response.ResponseStatus;
import com.bsy.hz.R;

import java.util.Objects;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoPlayRecordFragment extends EditableFragment implements EditableAdapter.DeleteListener {
    private FixHorizontalScrollPtrLayout mPtrFL;
    private LeftSlideRecyclerView mRecyclerView;
    private PlayHistoryAdapter3 mRecordAdapter;
    private View mNoSeriesView;
    /**
     * Supplied by the host; the empty-state logic reports to it through handleView(0) or
     * handleEmptyView(0).
     */
    private PlayHistoryFragment.HistoryCallback mRecordCountCallback;
    private DialogFragmentCenter mDialogFragmentCenter;
    private LoginScopeCoroutines mLoginScopeCoroutines;
    private VideoJumpViewModel mJumpViewModel;

    /**
     * Reads the adapter, so it needs onActivityCreated to have run; the empty view and the
     * callback are updated together so that they agree on whether any record exists.
     */
    private void handleNoSeries() {
        if (mRecordAdapter.getItemCount() > 0) {
            mNoSeriesView.setVisibility(View.GONE);
            if (mRecordCountCallback != null) {
                mRecordCountCallback.handleView(0);
            }
        } else {
            mNoSeriesView.setVisibility(View.VISIBLE);
            if (mRecordCountCallback != null) {
                mRecordCountCallback.handleEmptyView(0);
            }
        }
    }

    /**
     * Returns a boxed Boolean that is never null: true when the adapter has zero items, false
     * otherwise.
     */
    public Boolean adapterRecordsEmpty() {
        if (mRecordAdapter.getItemCount() > 0) {
            return false;
        }
        return true;
    }

    @Override
    public void cancelSelectAll() {
        mRecordAdapter.cancelAll();
    }

    public void closeMenu() {
        if (mRecyclerView != null) {
            mRecyclerView.closeMenu();
        }
    }

    /**
     * Deletion runs at once with no confirmation. The order matters: items are removed first, then
     * mode 1 is restored, then the empty state is recomputed from the shortened list before the
     * listener hears of it.
     */
    @Override
    public void delete() {
        mRecordAdapter.delete();
        switchMode(1);
        handleNoSeries();
        if (mEditListener != null) {
            mEditListener.onDeleteFinish();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // All later calls on mRecordAdapter assume this assignment has run.
        mRecordAdapter = new PlayHistoryAdapter3();
        mRecyclerView.setAdapter(mRecordAdapter);
        mRecordAdapter.setListener(this);
        mRecordAdapter.setClickListener(new PlayHistoryAdapter3.PlayHistoryClickListener() {

            @Override
            public void onItemClicked(FavoriteSeriesView itemView) {
                // A null item opens nothing; it only closes an open menu and checks the empty
                // state again.
                if (itemView == null) {
                    if (mRecyclerView != null) {
                        mRecyclerView.closeMenu();
                        handleNoSeries();
                    }
                    return;
                }
                // The sid must not be null, because requireNonNull throws before the DAO lookup.
                SeriesView2 item = SeriesDao.getSeriesView(Objects.requireNonNull(itemView.getSid()));
                // When the check on the stored series passes, the player intent is started
                // directly with the series extras; otherwise jumpToSeries gets the episode index
                // from PlayParamsHelper and the view model whose jump-intent LiveData is observed
                // below.
                if (ImageUrlHelper.helper.check(item)) {
                    Context ctx = getContext();
                    if (ctx != null) {
                        Intent intent = VideoJumpHelper.createIntent(ctx);
                        intent.putExtra("seriesId", itemView.getSid());
                        intent.putExtra("series_name", itemView.getName());
                        intent.putExtra("refer", "fav");
                        intent.putExtra("source", "我的追剧");
                        VideoJumpHelper.start(ctx, intent);
                    }
                } else {
                    VideoJumpHelper.jumpToSeries(itemView.getSid(), itemView.getName(),
                            PlayParamsHelper.getEpisodeIndex(itemView.getSid()),
                            "history", "",
                            "", getContext(), mJumpViewModel, true, "我的追剧");
                    // On this path the stat event is recorded only for users who are not VIP.
                    if (!VipUtil.isVip()) {
                        StatHelper.onEvent(getContext(), "pursue_series");
                    }
                }
            }

            @Override
            public void onLoginClicked() {
                startLogin("我的追剧");
            }
        });
        mPtrFL.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // Only starts the sync; the refresh indicator is ended by the success or error
                // callback of the change-data observer.
                FavoriteProvider.getInstance().sync(false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull-down is allowed only when the content can be pulled down by the library's
                // check, the user is logged in, and the mode is not 0.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header) && UserSession.isLogin()
                        && mCurrentMode != 0;
            }
        });

        // Uses the view lifecycle owner, so the observer goes away with the view while the
        // activity-scoped view model lives on.
        mJumpViewModel.getJumpIntent().observe(getViewLifecycleOwner(), new Observer<NetworkResponse<Intent>>() {
            @Override
            public void onChanged(NetworkResponse<Intent> response) {
                // Loading states are ignored. A success with a non-null intent goes to handleJump,
                // and an error with a non-empty message is shown as a toast; anything else,
                // including a null response, does nothing.
                if (response != null && response.status == ResponseStatus.LOADING) {
                    return;
                }
                if (response != null && response.status == ResponseStatus.SUCCESS && response.data != null) {
                    VideoJumpHelper.handleJump(getActivity(), mLoginScopeCoroutines, response.data, mDialogFragmentCenter, mJumpViewModel, "我的追剧");
                }
                if (response != null && response.status == ResponseStatus.ERROR && !TextUtils.isEmpty(response.message)) {
                    ToastUtils2.show(response.message);
                }
            }
        });
        // On success the refresh ends with a success toast and the adapter and empty state are
        // reloaded; on error only the refresh is ended. Both cases are skipped when there is no
        // pull layout.
        FavoriteProvider.getInstance().getChangeData().observe(getViewLifecycleOwner(), new ResultObserver<Boolean>() {
            @Override
            public void onSuccess(@NonNull Boolean t) {
                if (mPtrFL != null) {
                    mPtrFL.completeRefreshWithToast(true);
                    mRecordAdapter.refresh();
                    handleNoSeries();
                }
            }

            @Override
            public void onError(@Nullable Boolean t) {
                if (mPtrFL != null) {
                    mPtrFL.completeRefreshWithToast(false);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Scoped to the activity, so any fragment of that activity that requests
        // VideoJumpViewModel shares the same instance.
        mJumpViewModel = ViewModelProviders.of(getActivity()).get(VideoJumpViewModel.class);
        mDialogFragmentCenter = new DialogFragmentCenter(this);
        mLoginScopeCoroutines = new LoginScopeCoroutines(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_video_play_record, container, false);
        mPtrFL = (FixHorizontalScrollPtrLayout) root.findViewById(R.id.play_record_ptr_layout);
        mRecyclerView = (LeftSlideRecyclerView) root.findViewById(R.id.play_record_rv);
        mNoSeriesView = root.findViewById(R.id.play_record_no_series_ll);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HistoryUpdateResult result) {
        if (mRecordAdapter != null) {
            mRecordAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onModeChanged(int newMode) {
        mRecordAdapter.setMode(newMode);
        mRecyclerView.closeMenu();
        // Mode 1 turns swipe menus on and other modes turn them off; any open menu is closed first
        // so that none stays open across the switch.
        if (newMode == 1) {
            mRecyclerView.allowSlide(true);
        } else {
            mRecyclerView.allowSlide(false);
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Pull the history from the server when logged in and the last sync is older than a day
        long lastHisSyncTime = AppPref.getLong("last_sync_history_time", 0L);
        // The threshold is 24*60*60*1000 = 86,400,000 ms, which fits in an int. A last sync 25
        // hours ago gives 90,000,000 ms and triggers autoRefresh, while 23 hours gives 82,800,000
        // ms and only reloads the local list.
        if (UserSession.isLogin() && System.currentTimeMillis() - lastHisSyncTime > 24 * 60 * 60 * 1000) {
            mPtrFL.autoRefresh();
        } else {
            mRecordAdapter.refresh();
        }
        // Runs at once on both paths, so after autoRefresh it reflects the list as it was before
        // the sync; the change-data observer computes it again when the sync succeeds.
        handleNoSeries();
    }
    @Override
    public void onSelectDelete(int selectCount, boolean allSelected) {
        if (mEditListener != null) {
            mEditListener.onSelectItemCountChanged(selectCount, allSelected);
        }
    }

    /**
     * Builds the id string from the adapter and hands it to HistorySyncHelper.sync; skipped when
     * the adapter does not exist yet or the string is empty.
     */
    public void requestHistoryRefreshTime() {
        if (mRecordAdapter != null) {
            String sidArrStr = mRecordAdapter.getSidString();
            if (!TextUtils.isEmpty(sidArrStr)) {
                HistorySyncHelper.sync(sidArrStr);
            }
        }
    }

    @Override
    public void selectAll() {
        mRecordAdapter.selectAll();
    }

    public void setRecordCountCallback(PlayHistoryFragment.HistoryCallback historyCallback) {
        this.mRecordCountCallback = historyCallback;
    }

    public void startLogin(String source) {
        // The dialog center is created in onCreate, so a login request made before then is
        // dropped.
        if (mDialogFragmentCenter == null) {
            return;
        }
        // The result callback is empty, so nothing here reacts to how the login turns out.
        mLoginScopeCoroutines.loginWithAli(getContext(), source, mDialogFragmentCenter, true, isLogin -> {});
    }
}
