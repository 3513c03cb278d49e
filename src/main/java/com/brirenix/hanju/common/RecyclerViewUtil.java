/*
 * Forwards to RecyclerViewUtils.setup, which turns off change animations and focus.
 */
package com.brirenix.hanju.common;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewUtil {
    public static void configure(RecyclerView recyclerView) {
        RecyclerViewUtils.setup(recyclerView);
    }
}
