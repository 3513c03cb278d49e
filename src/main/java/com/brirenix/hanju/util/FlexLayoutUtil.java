package com.brirenix.hanju.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Danmaku setting items: in the flexible (wrapping) panel an item is as tall as its content; in
 * the fixed panel it fills the height of its container.
 */
public class FlexLayoutUtil {
    public static void adjustLayout(View itemView, View container, boolean isFlex) {
        if (itemView == null) {
            return;
        }
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        if (lp == null) {
            return;
        }
        // A container not yet laid out reports a height of 0. In that case the item wraps its
        // content instead of collapsing to 0.
        int height = isFlex || container == null || container.getHeight() == 0
                ? ViewGroup.LayoutParams.WRAP_CONTENT : container.getHeight();
        // setLayoutParams requests a new layout, so it is called only when the height actually
        // changes.
        if (lp.height != height) {
            lp.height = height;
            itemView.setLayoutParams(lp);
        }
    }

    public static void adjustViewHeight(View itemView, View container, boolean isFlex) {
        adjustLayout(itemView, container, isFlex);
    }
}
