package com.brirenix.hanju.model2.tools.page;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.brirenix.hanju.refresh.HJRefreshLayout;

import java.util.List;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * Pages a list: asks for the first page on a pull to refresh and for the next page when the list
 * is scrolled near its end (a number of items, or of screens, before it), and hands each loaded
 * page to the presenter. The owner loads the page asked for in requestPage and answers with
 * onPageLoaded or onLoadFailed.
 */
public abstract class PageRequestAgent<T> {

    private static final int DEFAULT_PAGE_SIZE = 10;

    private IPagePresenter<T> mPresenter;
    private int mPageSize = DEFAULT_PAGE_SIZE;
    private int mSmallPageSize;
    /**
     * With the default of 1, the next page is asked for once at most one item is left below the
     * last shown one.
     */
    private int mPreloadCount = 1;
    /**
     * At 0 (the default) preloading goes by item count. A positive value makes nearEnd measure the
     * distance in screens instead.
     */
    private int mPreloadScreens;
    private int mPage;
    private boolean mHasMore = true;
    /**
     * Set while a request is out. loadMore does nothing until onPageLoaded, onLoadFailed or
     * onLoadEnd clears it.
     */
    private boolean mLoading;

    /**
     * Loads the page asked for; a refresh asks for page 1 and replaces the list.
     */
    protected abstract void requestPage(int pageSize, int page, boolean isRefresh);

    public void bindAdapter(IPagePresenter<T> presenter) {
        mPresenter = presenter;
    }

    public void bindRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                if (nearEnd(rv)) {
                    loadMore();
                }
            }
        });
    }

    public void bindRefreshLayout(HJRefreshLayout refreshLayout) {
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }
        });
    }

    public int getPageSize() {
        return mPageSize;
    }

    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }

    /**
     * A page with fewer items than this is the last one (by default, fewer than the page size).
     */
    public void setSmallPageSize(int smallPageSize) {
        mSmallPageSize = smallPageSize;
    }

    /**
     * Loads the next page when no more than this many items are left below the last shown one.
     */
    public void setPreloadCount(int count) {
        mPreloadCount = count;
    }

    /**
     * Loads the next page when no more than this many screen heights are left to scroll.
     */
    public void setPreloadScreens(int screens) {
        mPreloadScreens = screens;
    }

    public void refresh() {
        // A refresh is sent even while another page is loading.
        mLoading = true;
        requestPage(mPageSize, 1, true);
    }

    public void loadMore() {
        if (mLoading || !mHasMore) {
            return;
        }
        loadPage(mPage + 1);
    }

    public void loadPage(int page) {
        mLoading = true;
        // Any page at or below 1 is sent as a refresh, so its answer replaces the list.
        requestPage(mPageSize, page, page <= 1);
    }

    /**
     * Asks again for the page that failed.
     */
    public void retry() {
        mLoading = false;
        loadMore();
    }

    /**
     * Forgets the pages loaded so far and asks for page 1 again (as a refresh).
     */
    public void reset() {
        mPage = 0;
        // Undoes onLoadEnd, so scrolling can load more after the new first page.
        mHasMore = true;
        refresh();
    }

    /**
     * A page is shown: page 1 replaces the list, a later page is appended. More pages are asked
     * for while a page says so or comes full.
     */
    public void onPageLoaded(PageItem<?, T> pageItem) {
        mLoading = false;
        List<T> items = pageItem.getItems();
        // The page number comes from the reply, so loadMore goes on from the page actually
        // answered.
        mPage = pageItem.getPage();
        // Example: with page size 20 and small page size 15, a page of 15 or more items means more
        // may follow. Without a small page size, 20 are needed.
        int fullPage = mSmallPageSize > 0 ? mSmallPageSize : mPageSize;
        // A page that doesn't set hasMore still counts as non-final when it is full. A null item
        // list ends paging unless the page says otherwise.
        mHasMore = pageItem.getHasMore() || (items != null && items.size() >= fullPage);
        // The paging state above is updated even when nothing can be shown.
        if (mPresenter == null || items == null) {
            return;
        }
        if (mPage <= 1) {
            mPresenter.setPageItems(items);
        } else {
            mPresenter.appendPageItems(items);
        }
    }

    public void onLoadFailed() {
        mLoading = false;
    }

    public void stopLoading() {
        onLoadFailed();
    }

    /**
     * No more pages follow.
     */
    public void onLoadEnd() {
        mLoading = false;
        mHasMore = false;
    }

    public void onVideoEmpty() {
        onLoadEnd();
    }

    private boolean nearEnd(RecyclerView rv) {
        if (mPreloadScreens > 0) {
            // This is the pixels left below the visible part. Example: range 5000, offset 3000 and
            // extent 1000 leave 1000, which is near the end at 1 screen for a view 1000 px or
            // taller.
            int left = rv.computeVerticalScrollRange() - rv.computeVerticalScrollOffset()
                    - rv.computeVerticalScrollExtent();
            return left <= mPreloadScreens * rv.getHeight();
        }
        RecyclerView.LayoutManager manager = rv.getLayoutManager();
        if (manager == null) {
            return false;
        }
        int last = -1;
        if (manager instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            // Each span reports its own last visible position, and the furthest one is used.
            for (int position : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
        }
        // Example: with 30 items and preload count 1, this is true once item 28 or 29 is the last
        // shown. With any other layout manager last stays -1, so it holds only when the list has
        // at most mPreloadCount items.
        return last >= manager.getItemCount() - 1 - mPreloadCount;
    }
}
