package com.brirenix.hanju.model.provider

import android.content.Context
import com.ralmeza.common.base.app.AppContextHolder

/**
 * The videos (by gvid) the user has opened from a list, kept on this device so their titles show
 * as read; only the most recent MAX_COUNT are kept.
 */
object VideoReadStore {

    private const val PREF_NAME = "video_read_store"
    private const val KEY_GVIDS = "gvids"
    private const val MAX_COUNT = 500

    private val mGvids: LinkedHashSet<String> by lazy {
        // The set is stored as one comma-joined string, oldest first. Empty pieces are dropped, so
        // an unset key gives an empty set.
        LinkedHashSet(prefs().getString(KEY_GVIDS, "")!!.split(',').filter { it.isNotEmpty() })
    }

    @JvmStatic
    @Synchronized
    fun isRead(gvid: String?): Boolean = gvid != null && mGvids.contains(gvid)

    @JvmStatic
    @Synchronized
    fun markRead(gvid: String?) {
        if (gvid.isNullOrEmpty()) {
            return
        }
        // Removed and re-added, so a video opened again moves to the newest end.
        mGvids.remove(gvid)
        mGvids.add(gvid)
        while (mGvids.size > MAX_COUNT) {
            // Drops the oldest until MAX_COUNT remain: the 501st gvid pushes out the first.
            mGvids.remove(mGvids.first())
        }
        // apply writes in the background; reads always use the set in memory.
        prefs().edit().putString(KEY_GVIDS, mGvids.joinToString(",")).apply()
    }

    private fun prefs() = AppContextHolder.getInstance().getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
}
