/*
 * Lists hot search words with their rank, folded to the first FOLDED_COUNT until fullDisplay()
 * unfolds them. Nothing here folds the list again. setData replaces the list and redraws, and a
 * tap passes the row's word to the listener.
 */
package com.brirenix.hanju.search.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bsy.hz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot search words, numbered; the first ten until fullDisplay() shows all. A tap hands the
 * word to the listener.
 */
public class HotSearchAdapter extends RecyclerView.Adapter<HotSearchAdapter.HotWordHolder> {

    private static final int FOLDED_COUNT = 10;

    private List<String> mWords = new ArrayList<>();
    private boolean mFullDisplay;
    private HotSearchListener mListener;

    public void setData(List<String> words) {
        // A null list becomes an empty one, so getItemCount never sees null. A non-null list is
        // kept as given, not copied.
        mWords = words == null ? new ArrayList<>() : words;
        notifyDataSetChanged();
    }

    public void fullDisplay() {
        mFullDisplay = true;
        notifyDataSetChanged();
    }

    public void setListener(HotSearchListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        // Folded, a list of 25 words shows 10 rows and a list of 4 shows 4; unfolded, all 25 show.
        // The count never exceeds the list size, so get stays in range.
        return mFullDisplay ? mWords.size() : Math.min(FOLDED_COUNT, mWords.size());
    }

    @NonNull
    @Override
    public HotWordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HotWordHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_hot_search, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HotWordHolder holder, int position) {
        String word = mWords.get(position);
        // Ranks count from 1, so position 0 shows 1, and positions 0 to 2 get the pink.
        holder.rankText.setText(String.valueOf(position + 1));
        // The first three are marked in the app's pink.
        holder.rankText.setTextColor(position < 3 ? Color.parseColor("#FF5593") : Color.parseColor("#999999"));
        holder.wordText.setText(word);
        // The listener is read at tap time, so one set after binding still hears taps. With no
        // listener set, the tap does nothing.
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onHotSearchClick(word);
            }
        });
    }

    static class HotWordHolder extends RecyclerView.ViewHolder {

        final TextView rankText;
        final TextView wordText;

        HotWordHolder(View itemView) {
            super(itemView);
            rankText = itemView.findViewById(R.id.hot_rank_tv);
            wordText = itemView.findViewById(R.id.hot_word_tv);
        }
    }

    public interface HotSearchListener {

        void onHotSearchClick(String str);
    }
}
