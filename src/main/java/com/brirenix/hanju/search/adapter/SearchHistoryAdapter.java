/*
 * Shows the stored search history, one TextView per row. The list is read from
 * SearchHistory.historyStore only in refreshData, so a word saved later appears only after the
 * next refresh. A tap passes the row's word to the listener.
 */
package com.brirenix.hanju.search.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.search.history.SearchHistory;
import com.bsy.hz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The words searched before, newest first; a tap hands the word to the listener.
 */
public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.HistoryHolder> {

    private List<String> mHistory = new ArrayList<>();
    private OnHistoryItemClickListener mListener;

    /**
     * Reads the history again from the store.
     */
    public void refreshData() {
        // The store's list replaces the held one as returned; until the first refresh the adapter
        // shows no rows.
        mHistory = SearchHistory.historyStore.getAll();
        notifyDataSetChanged();
    }

    public void setHistoryItemClickListener(OnHistoryItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mHistory.size();
    }

    @NonNull
    @Override
    public HistoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The item layout's root must itself be a TextView, because it is cast and used as the
        // word view.
        return new HistoryHolder((TextView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_search_history, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryHolder holder, int position) {
        String word = mHistory.get(position);
        holder.wordText.setText(word);
        // The listener is read at tap time, not bind time; with none set, the tap does nothing.
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onHistoryItemClick(word);
            }
        });
    }

    static class HistoryHolder extends RecyclerView.ViewHolder {

        final TextView wordText;

        HistoryHolder(TextView itemView) {
            super(itemView);
            wordText = itemView;
        }
    }

    public interface OnHistoryItemClickListener {

        void onHistoryItemClick(String text);
    }
}
