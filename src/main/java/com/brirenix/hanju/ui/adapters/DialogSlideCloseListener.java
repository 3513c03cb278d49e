package com.brirenix.hanju.ui.adapters;

/**
 * Told whether a dialog page's list is scrolled to its top, so the dialog may be dragged down to
 * close only then.
 */
public interface DialogSlideCloseListener {

    /**
     * isTop is true only while the list is scrolled fully to its top.
     */
    void onTopStateChanged(boolean isTop);
}
