package com.brirenix.hanju.common

import android.content.Context
import android.view.View
import com.brirenix.hanju.media.view.VideoGuideView

/**
 * Shows the player's gesture guide the first time a video plays in full screen (state 1).
 */
object VideoGuideHelper {

    private const val PREFS = "video_guide"
    private const val KEY_SHOWN = "gesture_guide_shown"

    fun showVideoGuide(videoView: View, guideView: VideoGuideView?, state: Int) {
        // Any state but 1, or no guide view, leaves the guide as it is.
        if (guideView == null || state != 1) {
            return
        }
        val prefs = videoView.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        if (prefs.getBoolean(KEY_SHOWN, false)) {
            return
        }
        // Marked before showing, so the guide appears only once even if the page goes away at
        // once.
        prefs.edit().putBoolean(KEY_SHOWN, true).apply()
        guideView.visibility = View.VISIBLE
    }
}
