package com.brirenix.hanju.media

import android.widget.ImageView
import com.brirenix.hanju.model.db.bean.HotVideoItem
import com.bumptech.glide.Glide

/**
 * Shows a short video's cover in the view its player stands on until the video plays.
 */
object ThumbnailLoader {

    @JvmStatic
    fun loadThumb(video: HotVideoItem?, view: ImageView?) {
        // Without a view there is nothing to show.
        view ?: return
        val thumb = video?.thumb
        if (thumb.isNullOrEmpty()) {
            // Cleared, so a reused view does not keep another video's cover.
            view.setImageDrawable(null)
            return
        }
        Glide.with(view).load(thumb).into(view)
    }
}
