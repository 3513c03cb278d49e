package com.brirenix.hanju.search.listener;

import com.brirenix.hanju.model2.data.parse.SvrSearchResult;

/**
 * What a search result page tells the search activity: search again, switch to a tab (by result
 * type), and the result it got.
 */
public interface OnSearchCallback {

    void onRetrySearch();

    void onSwitchTab(int type);

    void onResultCallback(SvrSearchResult result);
}
