package com.brirenix.hanju.search.adapter

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager

/**
 * The 明星 tab of the search results: the whole list of matching stars.
 */
class SearchStarDelegateAdapter(manager: VirtualLayoutManager?) : DelegateAdapter(manager) {

    val starAdapter = SearchStarAdapter(1)

    init {
        // This is the tab's only section, so its layout helper lays out the whole page.
        addAdapter(starAdapter)
    }
}
