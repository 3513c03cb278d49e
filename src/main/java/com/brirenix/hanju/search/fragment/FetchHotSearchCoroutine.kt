/*
 * Suspending helper that builds a HotSearchApi service through ServiceFactory and returns its
 * hot-search response, used by SearchFragment.
 */
package com.brirenix.hanju.search.fragment

import com.brirenix.hanju.model2.data.parse.SvrHotSearchResult
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.network.api.HotSearchApi

internal suspend fun fetchHotSearch(): SvrHotSearchResult {
    return ServiceFactory.create(HotSearchApi::class.java).getHotSearch()
}
