package com.brirenix.hanju.ui.adapters;

/**
 * Told which item of a list was clicked, with its position.
 */
public interface ItemClickListener2<T> {

    /**
     * Unlike ItemClickListener, this gives both the item and its position in one call.
     */
    void onItemClick(T item, int position);
}
