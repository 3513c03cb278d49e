package com.brirenix.hanju.model.bean;

import com.brirenix.hanju.model.db.DownloadCacheView;

/**
 * A cached episode on the cache detail page, selectable in edit mode.
 */
public class SelectableCacheItem extends SelectableItem {

    /**
     * Null until set. The selection state lives in SelectableItem.
     */
    private DownloadCacheView cacheView;

    public DownloadCacheView getCacheView() {
        return cacheView;
    }

    public void setCacheView(DownloadCacheView cacheView) {
        this.cacheView = cacheView;
    }
}
