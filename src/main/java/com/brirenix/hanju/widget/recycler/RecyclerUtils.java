/*
 * Passes the list to RecyclerViewUtils.setup unchanged and adds no setup of its own.
 */
package com.brirenix.hanju.widget.recycler;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.common.RecyclerViewUtils;

public class RecyclerUtils {
    public static void setup(RecyclerView recyclerView) {
        RecyclerViewUtils.setup(recyclerView);
    }
}
