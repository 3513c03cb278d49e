package com.brirenix.hanju.ui.adapters;

/**
 * A slide-to-close dialog's child page: reports whether its list is at the top, and asks the dialog
 * to close once the user picked something.
 */
public interface CloseListener extends DialogSlideCloseListener {
    void onClose();
}
