package com.brirenix.hanju.model2.data.bean;

import java.io.Serializable;

/**
 * Where a play or detail request came from (refer), and for a search the search refer and word;
 * sent along with the request.
 */
public class ClickSource implements Serializable {

    /**
     * There are no setters, so a source is fixed once built.
     */
    private String refer;
    private String searchRefer;
    private String searchWord;

    public String getRefer() {
        return refer;
    }

    public String getSearchRefer() {
        return searchRefer;
    }

    public String getSearchWord() {
        return searchWord;
    }

    public ClickSource(String refer) {
        this.refer = refer;
    }

    /**
     * Search form; the one-argument constructor leaves searchRefer and searchWord null.
     */
    public ClickSource(String refer, String searchRefer, String searchWord) {
        this.refer = refer;
        this.searchRefer = searchRefer;
        this.searchWord = searchWord;
    }
}
