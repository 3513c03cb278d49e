package com.brirenix.hanju.search.helper

import android.content.Context
import android.content.Intent
import com.brirenix.hanju.search.activity.SearchResultActivity2

/**
 * The intent of the search result page; the caller adds the word ("search_word") and where it came
 * from ("search_refer", "from").
 */
class SearchIntentFactory {

    companion object {
        /**
         * Only the target is set; no extras or flags are added here.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, SearchResultActivity2::class.java)
        }
    }
}
