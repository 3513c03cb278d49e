package com.brirenix.hanju.ui.adapters;

/**
 * Told by a list inside a slide-to-close dialog whether it sits at its top: only then may a drag
 * down move the dialog instead of scrolling the list.
 */
public interface DialogSlideCloseListener {
    void onCanDragDownChanged(boolean dragable);
}
