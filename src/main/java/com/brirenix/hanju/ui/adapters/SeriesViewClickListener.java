package com.brirenix.hanju.ui.adapters;

/**
 * Clicks in the parts of a series page: type tells which item was clicked (episode, forecast,
 * tidbit, live program, recommended video...) or which dialog to open.
 */
public interface SeriesViewClickListener {

    void onItemViewClick(int type, Object data, int position);

    /**
     * data may be null; SeriesIntroduceAdapter passes null.
     */
    void onShowDialogFragment(int type, Object data);
}
