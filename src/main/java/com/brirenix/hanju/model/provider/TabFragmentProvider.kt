/*
 * Maps a navigation tab's type number to a page created anew on every call, so the caller owns the
 * returned fragment and gets a different instance each time.
 */
package com.brirenix.hanju.model.provider

import androidx.fragment.app.Fragment
import com.brirenix.hanju.model2.data.parse.SvrNavigationTab
import com.brirenix.hanju.ui.fragments.RecommendHanjuFragment2
import com.brirenix.hanju.ui.fragments.RecommendIndexFragment2
import com.brirenix.hanju.ui.fragments.RecommendStarFragment
import com.brirenix.hanju.ui.fragments.TopicSquareABTestFragment

/**
 * The page of each home tab the server's navigation names, by its type; null for a type this
 * version has no page for, which the home leaves out.
 */
object TabFragmentProvider {

    const val TYPE_RECOMMEND = 1
    const val TYPE_HANJU = 2
    const val TYPE_SQUARE = 3
    const val TYPE_STAR = 4

    @JvmStatic
    fun createFragment(tab: SvrNavigationTab): Fragment? {
        // Only the type is read; a type outside 1 to 4 yields null, e.g. a tab of type 5 is left
        // out.
        return when (tab.type) {
            TYPE_RECOMMEND -> RecommendIndexFragment2()
            TYPE_HANJU -> RecommendHanjuFragment2()
            TYPE_SQUARE -> TopicSquareABTestFragment.create()
            TYPE_STAR -> RecommendStarFragment()
            else -> null
        }
    }
}
