package com.brirenix.hanju.model2.tools.page;

import com.brirenix.hanju.model2.data.parse.SvrBaseBean;

import java.util.List;

/**
 * One loaded page: the reply it came from, its number, whether more pages follow, and its items.
 */
public abstract class PageItem<D, T> {

    private D data;
    private int page;
    private boolean hasMore;

    /**
     * May return null. The agent then updates its paging state but shows nothing.
     */
    public abstract List<T> getItems();

    /**
     * A page came with a reply, and one the server answered with rescode 0 where it carries one.
     */
    public boolean isSuccess() {
        // A reply that carries a rescode counts only when it is 0. Any other reply counts just by
        // being non-null.
        if (data instanceof SvrBaseBean) {
            return ((SvrBaseBean) data).getRescode() == 0;
        }
        return data != null;
    }

    public D getData() {
        return data;
    }

    public void setData(D data) {
        this.data = data;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public boolean getHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
