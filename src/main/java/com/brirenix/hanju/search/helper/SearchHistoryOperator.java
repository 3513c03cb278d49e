package com.brirenix.hanju.search.helper;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brirenix.hanju.search.history.SearchHistory;
import com.brirenix.hanju.search.view.FoldFlowView;
import com.bsy.hz.R;

import java.util.List;

/**
 * Shows the search history as chips in a FoldFlowView, the fold button last; a chip click searches
 * its word again.
 */
public class SearchHistoryOperator {

    private final FoldFlowView mFlowView;
    private HistoryListener mListener;

    public SearchHistoryOperator(FoldFlowView flowView) {
        mFlowView = flowView;
    }

    public void setListener(HistoryListener listener) {
        mListener = listener;
    }

    /**
     * Reads the history again (a search made meanwhile shows up first).
     */
    public void resume() {
        List<String> words = SearchHistory.historyStore.getAll();
        // Cleared first, so that repeated resumes do not stack the chips twice.
        mFlowView.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(mFlowView.getContext());
        for (String word : words) {
            TextView chip = (TextView) inflater.inflate(R.layout.item_search_history, mFlowView, false);
            chip.setText(word);
            // The listener is read at click time, so a listener set later still gets the word.
            chip.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onHistoryClick(word);
                }
            });
            mFlowView.addView(chip);
        }
        // The fold button comes only with at least one chip, and it is always added after them.
        if (!words.isEmpty()) {
            View foldButton = inflater.inflate(R.layout.item_search_history_fold, mFlowView, false);
            foldButton.setOnClickListener(v -> mFlowView.fold());
            mFlowView.addView(foldButton);
        }
        // Called on every resume, even when emptiness has not changed.
        if (mListener != null) {
            mListener.onEmptyChanged(words.isEmpty());
        }
    }

    /**
     * Lays the chips out again (the width may have changed).
     */
    public void refresh() {
        mFlowView.requestLayout();
    }

    public void clear() {
        // The store is emptied first; the listener is then told the history is empty without
        // reading the store again.
        SearchHistory.historyStore.clear();
        mFlowView.removeAllViews();
        if (mListener != null) {
            mListener.onEmptyChanged(true);
        }
    }

    public interface HistoryListener {

        void onHistoryClick(String str);

        void onEmptyChanged(boolean empty);
    }
}
