package com.brirenix.hanju.ui.adapters;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;

import java.util.Collections;

/**
 * A vlayout list whose last row is the load-more footer once a load state is set; adapters added
 * later go above it the next time the state is set.
 */
public class BaseLoadMoreDelegateAdapter extends DelegateAdapter {
    /** More pages may follow: the footer shows the loading text. */
    public static final int LOAD_MORE_STATE_MORE = 0;
    /** The last page failed to load. */
    public static final int LOAD_MORE_STATE_ERROR = 1;
    /** Everything is loaded. */
    public static final int LOAD_MORE_STATE_FINISH = 2;

    private final LoadMoreAdapter mLoadMoreAdapter = new LoadMoreAdapter();

    public BaseLoadMoreDelegateAdapter(VirtualLayoutManager layoutManager) {
        super(layoutManager);
    }

    public void setLoadMoeState(int state) {
        // Only FINISH hides "more". ERROR keeps more pages possible but marks the footer as
        // failed.
        mLoadMoreAdapter.setHasMore(state != LOAD_MORE_STATE_FINISH);
        mLoadMoreAdapter.setSuccessOrError(state == LOAD_MORE_STATE_ERROR);
        // Re-added at the end, so it stays below the adapters added since the last state.
        removeAdapter(mLoadMoreAdapter);
        addAdapters(Collections.singletonList(mLoadMoreAdapter));
        notifyDataSetChanged();
    }
}
