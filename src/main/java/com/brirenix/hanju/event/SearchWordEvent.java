/*
 * A mutable holder of one word, which stays null until setSearchWord is called.
 */
package com.brirenix.hanju.event;

/**
 * 开始搜索一个词的事件
 */
public class SearchWordEvent {
    private String searchWord;

    public String getSearchWord() {
        return searchWord;
    }

    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }
}
