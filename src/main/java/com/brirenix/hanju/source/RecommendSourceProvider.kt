package com.brirenix.hanju.source

import com.brirenix.hanju.mode.ModeHelper

/**
 * The mode the follow page asks recommended users in.
 */
class RecommendSourceProvider private constructor() {

    fun get(): String = ModeHelper.recommendMode()

    companion object {
        // One shared instance. get() asks ModeHelper on every call and caches nothing.
        val instance = RecommendSourceProvider()
    }
}
