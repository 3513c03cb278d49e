package com.brirenix.hanju.util.source

/**
 * The page name a player reports as its source ("play_source_page") for the code a topic list
 * is opened with (its "src"); other codes are reported as they are.
 */
fun String?.toPlaySource(): String {
    return when (this) {
        // A missing src is reported as empty, never as "null".
        null -> ""
        "topic_square" -> "广场"
        "collection" -> "我的收藏"
        else -> this
    }
}
