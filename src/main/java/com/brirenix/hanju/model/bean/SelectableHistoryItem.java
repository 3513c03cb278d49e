/*
 * Pairs one play-history row with the inherited edit-mode selected flag; setData keeps the given
 * object itself, not a copy.
 */
package com.brirenix.hanju.model.bean;

import com.brirenix.hanju.model.db.VideoPlayHistoryView;

/**
 * A play-history row, selectable in edit mode.
 */
public class SelectableHistoryItem extends SelectableItem {

    private VideoPlayHistoryView data;

    public VideoPlayHistoryView getData() {
        return data;
    }

    public void setData(VideoPlayHistoryView data) {
        this.data = data;
    }
}
