package com.brirenix.hanju.media.implement.shortVideo.preload;

import android.text.TextUtils;

import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.bumptech.glide.Glide;

import org.litepal.LitePalApplication;

import java.util.List;

/**
 * Loads ahead what the next videos of a vertical feed show first (their covers), so that paging
 * on finds them in the cache.
 */
public class PreloadManager {

    public static void preload(List<HotVideoItem> videos) {
        // A null list is a no-op; null items and items without a thumb are skipped.
        if (videos == null) {
            return;
        }
        for (HotVideoItem video : videos) {
            if (video != null && !TextUtils.isEmpty(video.getThumb())) {
                // Uses the application context, so the preload is not tied to any page's
                // lifecycle.
                Glide.with(LitePalApplication.getContext()).load(video.getThumb()).preload();
            }
        }
    }
}
