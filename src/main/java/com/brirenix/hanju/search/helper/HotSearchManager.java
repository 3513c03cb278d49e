package com.brirenix.hanju.search.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.brirenix.hanju.model2.data.parse.SvrHotSearchResult;
import com.brirenix.hanju.tv_library.view.FlowLayout;
import com.bsy.hz.R;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Shows the hot search words as chips in a flow layout of the search page; a chip click searches
 * its word.
 */
public class HotSearchManager {

    /**
     * A weak reference, so this static field does not keep the page's view alive. Once the view is
     * gone, refreshLayout does nothing.
     */
    private static WeakReference<FlowLayout> sFlowLayout = new WeakReference<>(null);

    /**
     * Empties the layout until the words arrive.
     */
    public static void initHotWords(FlowLayout flowLayout, OnHotWorkClickListener listener) {
        // Remembers the layout that refreshLayout lays out again.
        sFlowLayout = new WeakReference<>(flowLayout);
        flowLayout.removeAllViews();
    }

    /**
     * A failed or empty answer leaves the layout empty.
     */
    public static void showHotWords(FlowLayout flowLayout, SvrHotSearchResult result, OnHotWorkClickListener listener) {
        flowLayout.removeAllViews();
        // A nonzero rescode counts as a failure, the same as no answer.
        if (result == null || result.getRescode() != 0 || result.getHotWords() == null) {
            return;
        }
        List<String> words = result.getHotWords();
        LayoutInflater inflater = LayoutInflater.from(flowLayout.getContext());
        for (String word : words) {
            // The chips reuse the history item layout, whose root must be a TextView.
            TextView chip = (TextView) inflater.inflate(R.layout.item_search_history, flowLayout, false);
            chip.setText(word);
            // The listener is called without a null check, so it must be non-null by the time a
            // chip is clicked.
            chip.setOnClickListener(v -> listener.onHotWordClick(word));
            flowLayout.addView(chip);
        }
    }

    /**
     * Lays the words out again (the width changed).
     */
    public static void refreshLayout(Context context) {
        FlowLayout flowLayout = sFlowLayout.get();
        if (flowLayout != null) {
            flowLayout.requestLayout();
        }
    }

    public interface OnHotWorkClickListener {

        void onHotWordClick(String word);
    }
}
