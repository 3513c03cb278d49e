/*
 * Lists the user's video drafts, filtered by the status passed in its arguments; -1 means no
 * filter and also shows drafts being uploaded locally. Pages are requested from the
 * activity-scoped DraftViewModel through a PageRequestAgent whose requestPage calls
 * loadOrRefreshDrafts. Results arrive on getDraftList and are accepted only when their type equals
 * this fragment's status. Upload progress arrives as VideoDraftEvent on the main thread through
 * EventBus, registered in onCreate and unregistered in onDestroy. Adapter callbacks toggle the
 * empty view and request deletion of server drafts.
 */
package com.brirenix.hanju.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.brirenix.hanju.contribute.event.VideoDraftEvent;
import com.brirenix.hanju.contribute.model.DraftUploadManager;
import com.brirenix.hanju.contribute.model.DraftViewModel;
import com.brirenix.hanju.contribute.model.bean.DraftListBean;
import com.brirenix.hanju.contribute.model.bean.SvrVideoDraft;
import com.brirenix.hanju.contribute.model.db.DraftDbHelper;
import com.brirenix.hanju.contribute.model.db.VideoDraftEntity;
import com.brirenix.hanju.model.bean.DraftItem;
import com.brirenix.hanju.model2.tools.data.ResultObserver;
import com.brirenix.hanju.model2.tools.page.PageRequestAgent;
import com.brirenix.hanju.refresh.FixHorizontalScrollPtrLayout;
import com.brirenix.hanju.ui.adapters.DraftManageAdapter;
import com.brirenix.hanju.ui.fragments.base.lazy.LazyLoadFragment;
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView;
import com.bsy.hz.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DraftManageFragment extends LazyLoadFragment implements DraftManageAdapter.AdapterCallback {

    private PosWatcherRecyclerView mRecyclerView;
    private FixHorizontalScrollPtrLayout mRefreshLayout;
    private LinearLayout mEmptyLL;
    private DraftViewModel mViewModel;
    private DraftManageAdapter mAdapter;
    private PageRequestAgent<SvrVideoDraft> mPageAgent;
    /**
     * -1 means no status filter: loadOrRefreshDrafts sends null as the status in that case.
     */
    private int mDraftStatus = -1;
    private LinearLayoutManager mLayoutMgr;
    /**
     * Created in onCreate without a looper argument, so it posts to the thread that ran onCreate.
     */
    private android.os.Handler mHandler;

    public DraftManageFragment() {}

    public static com.brirenix.hanju.ui.fragments.DraftManageFragment newInstance(int status) {
        com.brirenix.hanju.ui.fragments.DraftManageFragment fragment = new com.brirenix.hanju.ui.fragments.DraftManageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("draftStatus", status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The layout manager, adapter and page agent used here are all created in onCreateView,
        // which runs earlier.
        mRecyclerView.setLayoutManager(mLayoutMgr);
        // With no item animator, rows changed by updateState or reloads redraw without animation.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setAdapterCallback(com.brirenix.hanju.ui.fragments.DraftManageFragment.this);
        // After a submit, the posted task runs on a later pass of the handler's queue. It reloads
        // the first page with no cursor and no status, then refreshes the local uploading list.
        mAdapter.setSubmitListener(() -> mHandler.post(() -> {
            mViewModel.loadDraftList(null, null);
            loadUploadingDrafts();
        }));
        mViewModel.getDraftList().observe(getViewLifecycleOwner(), new ResultObserver<DraftListBean>() {
            @Override
            public void onSuccess(@NonNull DraftListBean result) {
                // A result whose type differs from mDraftStatus is ignored, and the refresh is not
                // completed for it. A failure, by contrast, always completes the refresh with
                // false.
                if (result.getType() == mDraftStatus) {
                    mRefreshLayout.completeRefreshWithToast(true);
                    mPageAgent.onPageLoaded(result);
                }
            }

            @Override
            public void onFailure(@Nullable DraftListBean failData) {
                mRefreshLayout.completeRefreshWithToast(false);
            }
        });
        mPageAgent.bindRecyclerView(mRecyclerView);
        mPageAgent.bindAdapter(mAdapter);
        // The agent asks for the next page while two items are left before the end of the list.
        mPageAgent.setPreloadCount(2);
        mRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull reloads the first page. For the unfiltered list it also re-reads the
                // uploading drafts.
                loadOrRefreshDrafts(true, null);
                if (mDraftStatus == -1) {
                    loadUploadingDrafts();
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime, paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        mDraftStatus = getArguments().getInt("draftStatus", -1);
        mHandler = new android.os.Handler();

        mViewModel = new ViewModelProvider(getActivity()).get(DraftViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.draft_fragment_layout, container, false);

        mRecyclerView = view.findViewById(R.id.recyclerView);
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mEmptyLL = view.findViewById(R.id.no_draft_ll);

        mLayoutMgr = new LinearLayoutManager(getContext());
        mAdapter = new DraftManageAdapter();
        // requestPage ignores the page number and passes lastId as the cursor; fromRefresh selects
        // the first page instead.
        mPageAgent = new PageRequestAgent<SvrVideoDraft>(){
            @Override
            protected void requestPage(int page, int lastId, boolean fromRefresh) {
                loadOrRefreshDrafts(fromRefresh, lastId);
            }
        };

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VideoDraftEvent event) {
        // Runs on the main thread because of ThreadMode.MAIN, so the adapter can be changed
        // directly.
        mAdapter.updateState(event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the unfiltered list re-reads uploading drafts and restarts the upload manager on
        // each resume.
        if (mDraftStatus == -1) {
            loadUploadingDrafts();
            DraftUploadManager.getInstance().startUpload(getContext(), false, -1L);
        }
    }

    @Override
    public void onShowEmptyView(boolean show) {
        mEmptyLL.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSvrDelete(List<DraftItem> drafts) {
        // Collects the server-side draft id of every selected item, so each item must carry a
        // server draft. The list is not reloaded here.
        List<Integer> dvIds = new ArrayList<>();
        for (DraftItem draftItem : drafts) {
            dvIds.add(draftItem.getSvrDraft().getDvid());
        }
        if (mViewModel != null) {
            mViewModel.deleteDraft(dvIds);
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Each time the fragment becomes visible, the first page is reloaded.
        loadOrRefreshDrafts(true, null);
    }

    /**
     * Maps the arguments onto loadDraftList(cursor, status). For example, status 2 with lastId 57
     * and refresh false sends (57, 2), while status -1 with refresh true sends (null, null).
     */
    private void loadOrRefreshDrafts(boolean refresh, Integer lastId) {
        if (mViewModel == null) {
            return;
        }
        if (refresh) {
            mViewModel.loadDraftList(null, mDraftStatus == -1 ? null : mDraftStatus);
        } else {
            mViewModel.loadDraftList(lastId, mDraftStatus == -1 ? null : mDraftStatus);
        }
    }

    private void loadUploadingDrafts() {
        // Reads uploading drafts from the local database on the calling thread and replaces the
        // adapter's uploading list.
        List<VideoDraftEntity> uploadingDrafts = DraftDbHelper.getUploadingDrafts();
        mAdapter.setUploadingDrafts(uploadingDrafts);
    }
}
