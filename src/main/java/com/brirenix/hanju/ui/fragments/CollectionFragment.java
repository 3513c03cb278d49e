/*
 * Shows one of three kinds of saved favorites (topics, short videos or drama albums) in a paged,
 * pull-to-refresh list that can switch into an edit mode for multi-select deletion. The kind comes
 * from the "WhichFragment" argument and is read into mType in onCreate. Every later method
 * branches on it to pick the one adapter that onActivityCreated created. Page requests go from a
 * PageRequestAgent to CollectionViewModel, and its LiveData results come back through
 * ResultObserver callbacks into the agent. After loads, deletes, resume and clicks, handleNoSeries
 * toggles the empty placeholder and reports to the host through SeriesCountCallback.
 */
package com.brirenix.hanju.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.model2.tools.page.PageRequestAgent;
import com.brirenix.hanju.media.MediaLauncher;
import com.brirenix.hanju.media.tools.TopicVideoPlayUtil;
import com.brirenix.hanju.model.bean.CollectionDramaItem;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model.net.bean.TopicInfo;
import com.brirenix.hanju.model2.data.bean.CollectDramaListBean;
import com.brirenix.hanju.model2.data.bean.CollectDramas;
import com.brirenix.hanju.model2.data.bean.CollectTopicItem;
import com.brirenix.hanju.model2.data.bean.CollectionList;
import com.brirenix.hanju.model2.data.bean.TopicCollection;
import com.brirenix.hanju.model2.data.parse.DramaAlbum;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.lifecycle.CollectionViewModel;
import com.brirenix.hanju.model2.tools.data.ResultObserver;
import com.brirenix.hanju.refresh.FixHorizontalScrollPtrLayout;
import com.brirenix.hanju.util.res.DimenUtils;
import com.brirenix.hanju.tv_library.view.ConfirmDialog;
import com.brirenix.hanju.ui.adapters.CollectionDramasAdapter;
import com.brirenix.hanju.ui.adapters.ShortVideoCollectionAdapter;
import com.brirenix.hanju.ui.adapters.TopicCollectionAdapter;
import com.brirenix.hanju.ui.adapters.ItemClickListener;
import com.brirenix.hanju.ui.fragments.base.editable.EditableAdapter;
import com.brirenix.hanju.ui.fragments.base.editable.EditableFragment;
import com.ralmeza.common.base.stat.EventTracker;
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView;
import com.bsy.hz.R;

import java.util.ArrayList;
import java.util.List;

public class CollectionFragment extends EditableFragment
    implements EditableAdapter.DeleteListener, TopicCollectionAdapter.DeleteListener, ItemClickListener {


    /**
     * Holds "topic_tag", "short_video_tag" or "drama_list_tag". Any other value, including null
     * when no arguments were given, makes every branch on it fall through, so no adapter is
     * created or driven.
     */
    private String mType;
    private RelativeLayout mNoSeriesView;

    private CollectionViewModel mCollectionViewModel;

    private Context mContext;
    /**
     * There is one paging agent per kind: this one serves short videos, and the next two serve
     * drama albums and topics. Each is created in onCreate, but onActivityCreated binds it to an
     * adapter, list and refresh layout only when it matches the current kind.
     */
    private PageRequestAgent<HotVideoItem> mPageAgent;
    private PageRequestAgent<DramaAlbum> mDramasPageAgent;
    private PageRequestAgent<TopicInfo> mTopicPageAgent;
    private CollectionDramasAdapter mCollectionDramasAdapter;
    private TopicCollectionAdapter mTopicCollectionAdapter;
    private ShortVideoCollectionAdapter mShortVideoCollectionAdapter;
    private PosWatcherRecyclerView mRecyclerView;
    /**
     * Built in onActivityCreated around the list. It is given to the topic adapter, passed to
     * MediaLauncher when a topic is opened, and asked to re-check playback after a delete.
     */
    private TopicVideoPlayUtil mVideoPlayUtil;
    /**
     * Set directly on the instance by newInstance rather than through the arguments bundle, so it
     * can be null; handleNoSeries checks for that.
     */
    private SeriesCountCallback mSeriesCallback;

    private FixHorizontalScrollPtrLayout mRefreshLayout;

    /**
     * Shows the empty placeholder when the current kind's adapter has no items and hides it
     * otherwise, then reports the kind to the host. It dereferences that adapter, so it must not
     * run before onActivityCreated has created it; onResume and the load callbacks only run later.
     */
    private void handleNoSeries(){
        if ("topic_tag".equals(mType)) {
            if (mTopicCollectionAdapter.getItemCount() > 0) {
                mNoSeriesView.setVisibility(View.GONE);
            } else {
                mNoSeriesView.setVisibility(View.VISIBLE);
            }
        } else if ("short_video_tag".equals(mType)) {
            if (mShortVideoCollectionAdapter.getItemCount() > 0) {
                mNoSeriesView.setVisibility(View.GONE);
            } else {
                mNoSeriesView.setVisibility(View.VISIBLE);
            }
        } else if("drama_list_tag".equals(mType)){
            if (mCollectionDramasAdapter.getItemCount() > 0) {
                mNoSeriesView.setVisibility(View.GONE);
            } else {
                mNoSeriesView.setVisibility(View.VISIBLE);
            }
        }
        if(mSeriesCallback!=null){
            mSeriesCallback.handleView(mType);
        }
    }

    /**
     * Only the type travels in the arguments bundle; the count callback and edit listener are
     * plain setter calls on this instance.
     */
    public static CollectionFragment newInstance(String type, SeriesCountCallback callback,EditListener editListener) {
        CollectionFragment fragment = new CollectionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("WhichFragment", type);
        fragment.setArguments(bundle);
        fragment.setSeriesCountCallback(callback);
        fragment.setEditListener(editListener);
        return fragment;
    }

    /**
     * Returns false only when the current kind's adapter has at least one item. An empty adapter
     * or an unrecognised type falls into the else branch and returns true. For example,
     * "topic_tag" with 4 topic items gives false, and with 0 items gives true.
     */
    public Boolean adapterSeriesEmpty(){
        if("topic_tag".equals(mType) && mTopicCollectionAdapter.getItemCount() > 0){

        }else if("short_video_tag".equals(mType) && mShortVideoCollectionAdapter.getItemCount() > 0){

        }else if("drama_list_tag".equals(mType) && mCollectionDramasAdapter.getItemCount() > 0){

        }else{
            return true;
        }
        return false;
    }

    /**
     * Forwards the mode chosen by EditableFragment to the adapter that matches mType; the other
     * adapters stay null and are not touched.
     */
    @Override
    protected void onModeChanged(int mode) {
        if ("topic_tag".equals(mType)) {
            mTopicCollectionAdapter.setMode(mode);
        } else if ("short_video_tag".equals(mType)) {
            mShortVideoCollectionAdapter.setMode(mode);
        }else if("drama_list_tag".equals(mType)){
            mCollectionDramasAdapter.setMode(mode);
        }

    }

    @Override
    public void cancelSelectAll() {
        if ("topic_tag".equals(mType)) {
            mTopicCollectionAdapter.cancelAll();
        } else if ("short_video_tag".equals(mType)) {
            mShortVideoCollectionAdapter.cancelAll();
        }else if("drama_list_tag".equals(mType)){
            mCollectionDramasAdapter.cancelAll();
        }
    }

    @Override
    public void selectAll() {
        if ("topic_tag".equals(mType)) {
            mTopicCollectionAdapter.selectAll();
        } else if ("short_video_tag".equals(mType)) {
            mShortVideoCollectionAdapter.selectAll();
        }else if("drama_list_tag".equals(mType)){
            mCollectionDramasAdapter.selectAll();
        }
    }

    /**
     * Asks for confirmation first, and nothing is removed unless the confirm action runs. On
     * confirm, the adapter for the current kind deletes its selected items, and then the screen
     * state is updated.
     */
    @Override
    public void delete() {
        ConfirmDialog.create(getContext(),"删除收藏","是否删除收藏？","取消","确定",null,new Runnable() {
            @Override
            public void run() {
                if ("topic_tag".equals(mType)) {
                    if (mTopicCollectionAdapter != null) {
                        mTopicCollectionAdapter.delete();
                    }
                } else if ("short_video_tag".equals(mType)) {
                    if (mShortVideoCollectionAdapter != null) {
                        mShortVideoCollectionAdapter.delete();
                    }
                } else if ("drama_list_tag".equals(mType)) {
                    if (mCollectionDramasAdapter != null) {
                        mCollectionDramasAdapter.delete();
                    }
                }
                // Resets the edit mode with switchMode(1) before the empty-state check and the
                // listener callback run.
                switchMode(1);
                handleNoSeries();
                if(mEditListener!=null){
                    mEditListener.onDeleteFinish();
                }
                // Queued with post so the playback check runs on a later pass of the UI thread,
                // after the adapter has already applied the deletion.
                mRecyclerView.post(() -> {
                    if (mVideoPlayUtil != null) {
                        mVideoPlayUtil.checkPlayWhenUpdateTopics();
                    }
                });
            }
        }, false).show();
    }

    /**
     * Relays the adapter's selected count, and whether everything is selected, to the host's edit
     * listener if one was set.
     */
    @Override
    public void onSelectDelete(int count,boolean isAll) {
        if(mEditListener!=null){
            mEditListener.onSelectItemCountChanged(count,isAll);
        }
    }

    /**
     * Runs after onCreate (view model, agents, mType) and onCreateView (list, placeholder, refresh
     * layout), and needs both. It builds only the adapter for the current kind, wires it to its
     * paging agent, then observes all three collection results.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created before the adapters because the topic adapter is given it.
        mVideoPlayUtil = new TopicVideoPlayUtil(mRecyclerView, 0, "collection", this);
        mRecyclerView.setItemAnimator(null);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        if ("topic_tag".equals(mType)) {
            mTopicCollectionAdapter = new TopicCollectionAdapter(this);
            mTopicCollectionAdapter.setMVideoPlayUtil(mVideoPlayUtil);
            mTopicCollectionAdapter.setListener(this);
            mRecyclerView.setAdapter(mTopicCollectionAdapter);
            mTopicCollectionAdapter.setDeleteListener(this);
            mTopicPageAgent.bindAdapter(mTopicCollectionAdapter);
            mTopicPageAgent.bindRefreshLayout(mRefreshLayout);
            // Asks the agent to request the next page while about three screen heights of content
            // remain below the visible area.
            mTopicPageAgent.setPreloadScreens(3);
            mTopicPageAgent.bindRecyclerView(mRecyclerView);
            mTopicCollectionAdapter.setItemClickListener(item->{//点击话题时
                // A null item from the topic adapter only triggers a recount of the empty state. A
                // real topic opens its page with a source label and the shared play helper.
                if(item == null){
                    handleNoSeries();
                    return;
                }
                MediaLauncher.openTopic(getActivity(), item, null, "我的收藏", false,mVideoPlayUtil);
            });
        } else if ("short_video_tag".equals(mType)) {
            mShortVideoCollectionAdapter = new ShortVideoCollectionAdapter();
            mShortVideoCollectionAdapter.setListener(this);
            mShortVideoCollectionAdapter.setItemClickListener(this);
            mRecyclerView.setAdapter(mShortVideoCollectionAdapter);
            // The cast assumes the list's parent gives it margin layout params. Only the
            // short-video list gets this extra top margin.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)mRecyclerView.getLayoutParams();
            params.topMargin = (int)DimenUtils.getDimension(R.dimen.px30_750);
            mRecyclerView.setLayoutParams(params);
            mPageAgent.bindAdapter(mShortVideoCollectionAdapter);
            mPageAgent.setPreloadScreens(3);
            mPageAgent.bindRecyclerView(mRecyclerView);
            mPageAgent.bindRefreshLayout(mRefreshLayout);
        } else if("drama_list_tag".equals(mType)){
            mCollectionDramasAdapter = new CollectionDramasAdapter();
            mCollectionDramasAdapter.setListener(this);
            mCollectionDramasAdapter.setItemClickListener(this);
            // Drama deletions are sent to the server by album id (getAid). Each item's getAlbum()
            // must be non-null.
            mCollectionDramasAdapter.setDeleteCollectListener(new CollectionDramasAdapter.DeleteCollectListener() {
                @Override
                public void onDelete(List<? extends CollectionDramaItem> list) {
                    // Each selected item contributes one album id. Deleting 3 dramas therefore
                    // sends a single request whose id list has 3 entries, with the bean's first
                    // argument left null.
                    List<Integer> ids = new ArrayList<>();
                    for(CollectionDramaItem item : list){
                        ids.add(item.getAlbum().getAid());
                    }
                    mCollectionViewModel.cancelCollectDramaList(new CollectDramaListBean(null,ids));
                }
            });
            mRecyclerView.setAdapter(mCollectionDramasAdapter);
            mDramasPageAgent.bindAdapter(mCollectionDramasAdapter);
            mDramasPageAgent.bindRefreshLayout(mRefreshLayout);
            mDramasPageAgent.setPreloadScreens(3);
            mDramasPageAgent.bindRecyclerView(mRecyclerView);
        }
        // All the result observers are registered whatever the type. Each load observer passes its
        // result to its own agent and re-runs handleNoSeries on both success and failure, so the
        // placeholder follows the latest state.
        mCollectionViewModel.getCollection().observe(getViewLifecycleOwner(), new ResultObserver<CollectionList>() {
            @Override
            public void onSuccess(@NonNull CollectionList collectionList) {
                // Ends the pull-to-refresh state, passing true on success and false on failure.
                mRefreshLayout.completeRefreshWithToast(true);
                mPageAgent.onPageLoaded(collectionList);
                handleNoSeries();
            }

            @Override
            public void onFailure(@Nullable CollectionList data) {
                mRefreshLayout.completeRefreshWithToast(false);
                mPageAgent.onLoadFailed();
                handleNoSeries();
            }
        });
        mCollectionViewModel.getTopicCollection().observe(getViewLifecycleOwner(), new ResultObserver<TopicCollection>() {
            @Override
            public void onSuccess(@NonNull TopicCollection topic) {
                mRefreshLayout.completeRefreshWithToast(true);
                mTopicPageAgent.onPageLoaded(topic);
                handleNoSeries();
            }

            @Override
            public void onFailure(@Nullable TopicCollection data) {
                mRefreshLayout.completeRefreshWithToast(false);
                mTopicPageAgent.onLoadFailed();
                handleNoSeries();
            }
        });
        mCollectionViewModel.getDeleteTopicResult().observe(getViewLifecycleOwner(), new ResultObserver<SvrBaseBean>() {
            @Override
            public void onSuccess(@NonNull SvrBaseBean bean) {
            }

            @Override
            public void onFailure(@Nullable SvrBaseBean data) {
            }
        });
        mCollectionViewModel.getCollectDramas().observe(getViewLifecycleOwner(), new ResultObserver<CollectDramas>() {
            @Override
            public void onSuccess(@NonNull CollectDramas dramas) {
                mRefreshLayout.completeRefreshWithToast(true);
                mDramasPageAgent.onPageLoaded(dramas);
                handleNoSeries();
            }

            @Override
            public void onFailure(@Nullable CollectDramas data) {
                mRefreshLayout.completeRefreshWithToast(false);
                mDramasPageAgent.onLoadFailed();
                handleNoSeries();
            }
        });
        // The first page of each of the three kinds is requested only for a logged-in user;
        // otherwise nothing is loaded here.
        if (UserSession.isLogin()) {
            mCollectionViewModel.loadCollection(1);
            mCollectionViewModel.loadTopicCollection(1);
            mCollectionViewModel.loadCollectionDramas(1);
        }
    }

    public interface SeriesCountCallback{
        void handleView(String which);
    }

    public void setSeriesCountCallback(SeriesCountCallback seriesCallback){
        mSeriesCallback = seriesCallback;
    }

    /**
     * Reads mType first so later lifecycle methods can branch on it. Then it creates the view
     * model, scoped to this fragment, and the three paging agents.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        if (getArguments() != null) {
            mType = getArguments().getString("WhichFragment");
        }
        mCollectionViewModel = ViewModelProviders.of(this).get(CollectionViewModel.class);
        // For every agent, an initial request (isInit true) always loads page 1, and a later one
        // loads whatever page the agent asks for. If the agent asks for page 2, loadCollection(2)
        // runs. pageSize is not forwarded.
        mPageAgent = new PageRequestAgent<HotVideoItem>() {
            @Override
            protected void requestPage(int pageSize,int page, boolean isInit) {
                if (isInit) {
                    mCollectionViewModel.loadCollection(1);
                } else {
                    mCollectionViewModel.loadCollection(page);
                }
            }
        };
        mDramasPageAgent = new PageRequestAgent<DramaAlbum>() {
            @Override
            protected void requestPage(int pageSize,int page, boolean isInit) {
                if (isInit) {
                    mCollectionViewModel.loadCollectionDramas(1);
                } else {
                    mCollectionViewModel.loadCollectionDramas(page);
                }
            }
        };
        mTopicPageAgent = new PageRequestAgent<TopicInfo>() {
            @Override
            protected void requestPage(int pageSize,int page, boolean isInit) {
                if (isInit) {
                    mCollectionViewModel.loadTopicCollection(1);
                } else {
                    mCollectionViewModel.loadTopicCollection(page);
                }
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only looks up the views; the adapter and observers are set up in onActivityCreated once
        // these references exist.
        View view = inflater.inflate(R.layout.fragment_collection, container, false);
        mRecyclerView = view.findViewById(R.id.collection_rv);
        mNoSeriesView = view.findViewById(R.id.collection_no_series_rl);
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        return view;
    }

    @Override
    public void onResume() {
        // Re-checks the empty state each time the fragment resumes. If this is the topic kind, the
        // topic adapter also updates its topics.
        super.onResume();
        handleNoSeries();
        if (mTopicCollectionAdapter != null) {
            mTopicCollectionAdapter.updateTopic();
        }
    }

    /**
     * Called by the topic adapter with the removed topics. It sends all their topic ids to the
     * view model in one deleteTopic call, and needs each item's getTopicInfo() to be non-null.
     */
    @Override
    public void onDelete(List<? extends CollectTopicItem> list) {
        int size = list.size();
        List<Integer> ids = new ArrayList<>();
        for (CollectTopicItem item : list) {
            ids.add(item.getTopicInfo().getTid());
        }
        mCollectionViewModel.deleteTopic(ids);
        // Logs one unfavorite event per removed topic, so deleting 3 topics records the event 3
        // times.
        for(int i=0;i<size;i++){
            EventTracker.track(mContext,"bbs_topic_unfav_count");
        }
    }

    /**
     * Clicks on short-video and drama items only refresh the empty state here. handleNoSeries
     * needs no arguments because it reads the adapter count itself.
     */
    @Override
    public void onItemClicked(Object item) {
        handleNoSeries();
    }
}
