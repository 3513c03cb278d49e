package com.brirenix.hanju.model.provider

import com.brirenix.hanju.media.tools.TopicVideoPlayUtil
import java.lang.ref.WeakReference

/**
 * Holds the topic square's video player, so a topic detail page opened over the square can pause
 * it and let it go on. Only a weak reference is kept: the square's fragment owns the player.
 */
object SquareVideoTool {

    /**
     * Weak, so this process-long object does not keep a closed square's player alive.
     */
    private var mSquarePlayUtil: WeakReference<TopicVideoPlayUtil>? = null

    fun bindSquarePlayUtil(util: TopicVideoPlayUtil?) {
        // Passing null unbinds the player.
        mSquarePlayUtil = if (util == null) null else WeakReference(util)
    }

    fun pauseSquarePlay() {
        // Does nothing when no player is bound or the player has been collected.
        mSquarePlayUtil?.get()?.pausePlayWithEnterTopicDetail()
    }

    /**
     * Nothing starts while the square still counts a detail page in front of it; the square picks
     * up again when the detail page is closed.
     */
    fun continueSquarePlay() {
        mSquarePlayUtil?.get()?.handleOnResume()
    }
}
