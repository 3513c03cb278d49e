/*
 * Keeps the paging state of one post's secondary comments: the current and total page numbers, a
 * next-page flag and a map from page number to that page's comments. The fields are independent;
 * nothing here keeps them consistent.
 */
package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.post.model.data.parse.SvrSecondaryCommentBrief;
import java.util.List;
import java.util.Map;

/**
 * Pages of secondary comments loaded under one post, kept so expanding and collapsing can reuse them.
 */
public class SecondaryCommentPageData {

    private int currentPage;
    private int totalPage;
    private boolean hasNextPage;
    /**
     * Starts null, and the setter stores the caller's map itself, so later changes to that map
     * show here.
     */
    private Map<Integer,List<SvrSecondaryCommentBrief>> pageMapData;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public boolean getHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public Map<Integer,List<SvrSecondaryCommentBrief>> getPageMapData() {
        return pageMapData;
    }

    public void setPageMapData(Map<Integer,List<SvrSecondaryCommentBrief>> pageMapData) {
        this.pageMapData = pageMapData;
    }
}
