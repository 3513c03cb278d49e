/*
 * Rebuilds a flow layout from a list of search words. It always empties the layout first, so a
 * null list leaves it blank. It then inflates one text chip per word in list order and adds it.
 * Each chip's click hands its own word to the callback, and with a null callback the chips do
 * nothing.
 */
package com.brirenix.hanju.module.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.brirenix.hanju.tv_library.view.FlowLayout;
import com.bsy.hz.R;

import java.util.List;

/**
 * Lays the search history out as chips in a flow layout; a tapped chip gives its word back.
 */
public class HistoryFlowHelper {

    public interface HistoryClickCallback {
        void onHistoryClickListener(String keyword);
    }

    public static void fillHistory(Context context, FlowLayout flowLayout, List<String> history,
                                   HistoryClickCallback callback) {
        flowLayout.removeAllViews();
        if (history == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        for (String word : history) {
            // attachToRoot is false because the chip is added by addView below.
            TextView chip = (TextView) inflater.inflate(R.layout.item_search_history, flowLayout, false);
            chip.setText(word);
            chip.setOnClickListener(v -> {
                if (callback != null) {
                    callback.onHistoryClickListener(word);
                }
            });
            flowLayout.addView(chip);
        }
    }
}
