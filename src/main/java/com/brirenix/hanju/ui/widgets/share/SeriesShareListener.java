package com.brirenix.hanju.ui.widgets.share;

/** What the share panel reports: the platform chosen (as ShareManager numbers them), or that it was closed. */
public interface SeriesShareListener {
    /**
     * This is called after the panel is dismissed, and onClose is not reported for that dismissal.
     */
    void onShareClick(int platform);

    void onClose();
}
