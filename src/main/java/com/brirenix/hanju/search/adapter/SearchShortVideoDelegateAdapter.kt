package com.brirenix.hanju.search.adapter

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager

/**
 * The 短视频 tab of the search results: the whole, paged list of matching short videos.
 */
class SearchShortVideoDelegateAdapter(manager: VirtualLayoutManager?) : DelegateAdapter(manager) {

    /**
     * Type 1 makes its click events report the 短视频 tab.
     */
    val shortVideoAdapter = SearchShortVideoAdapter(1)

    init {
        addAdapter(shortVideoAdapter)
    }
}
