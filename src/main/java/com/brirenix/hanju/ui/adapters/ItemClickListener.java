package com.brirenix.hanju.ui.adapters;

/**
 * Told which item of a list was clicked (the item, or its position).
 */
public interface ItemClickListener<T> {

    /**
     * In HotTabAdapter, T is Integer and data is the tapped tab's adapter position.
     */
    void onItemClicked(T data);
}
