package com.brirenix.hanju.tools.listVisibility.f;

import android.view.View;

/**
 * Views of the list's items by adapter position.
 */
public interface ItemsPositionGetter {
    /** The view of the item at the adapter position, or null when it is not laid out. */
    View getViewAt(int position);
}
