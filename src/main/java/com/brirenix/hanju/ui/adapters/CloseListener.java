package com.brirenix.hanju.ui.adapters;

/**
 * A slide-to-close dialog's child page: reports whether the dialog may be dragged down (its list
 * is at the top), and asks the dialog to close once the user picked something.
 */
public interface CloseListener {
    /**
     * True while the page's list is at the top and the dialog may be dragged down.
     */
    void onCanDragDownChanged(boolean dragable);

    void onClose();
}
