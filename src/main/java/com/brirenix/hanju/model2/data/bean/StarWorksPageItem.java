/*
 * Adapts one star-works reply to a page and carries two values set from outside: firstPage and the
 * offset the page was loaded from.
 */
package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.model.net.bean.StarWorksResult;
import com.brirenix.hanju.model.net.bean.Works;
import com.brirenix.hanju.model2.tools.page.PageItem;

import java.util.List;

/**
 * One loaded page of a star's works, from offset; the first page (offset 0) replaces the list.
 */
public class StarWorksPageItem extends PageItem<StarWorksResult, Works> {

    private boolean firstPage;
    /**
     * offset and firstPage are independent fields; nothing here derives one from the other, so
     * callers must set both.
     */
    private int offset;

    @Override
    public List<Works> getItems() {
        return getData() == null ? null : getData().getWorks();
    }

    @Override
    public boolean getHasMore() {
        return getData() != null && getData().getMore() == 1;
    }

    public boolean isFirstPage() {
        return firstPage;
    }

    public void setFirstPage(boolean firstPage) {
        this.firstPage = firstPage;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
