/*
 * Holds a strip of tab titles. setData copies the tabs into mTabs, and setSelectPos records which
 * position is highlighted. Each bind compares its own position with mSelectPos to choose the
 * selected state and the text colour. A tap goes out through the ItemClickListener as the tapped
 * row's position. The adapter never moves the highlight itself, so it changes only when
 * setSelectPos is called.
 */
package com.brirenix.hanju.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.model2.data.parse.SvrHotTab;
import com.bsy.hz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab strip of the hot page: one title per column, the selected one highlighted; a tap gives
 * the tab's position to the listener.
 */
public class HotTabAdapter extends RecyclerView.Adapter<HotTabAdapter.TabViewHolder> {

    /**
     * The adapter owns this list; setData refills it, so later changes to the caller's list object
     * do not reach the rows.
     */
    private final List<SvrHotTab> mTabs = new ArrayList<>();
    private int mSelectPos;
    private ItemClickListener<Integer> mListener;

    public void setData(List<SvrHotTab> tabs) {
        mTabs.clear();
        // A null list clears the strip to zero tabs instead of failing.
        if (tabs != null) {
            mTabs.addAll(tabs);
        }
        notifyDataSetChanged();
    }

    public void setSelectPos(int pos) {
        // A position outside the list leaves no tab highlighted.
        mSelectPos = pos;
        // Rebinds the whole list so both the old and the new highlighted tab redraw, e.g. moving
        // from 0 to 2 recolours both rows.
        notifyDataSetChanged();
    }

    public void setTabListener(ItemClickListener<Integer> listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public TabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_tab, parent, false);
        return new TabViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TabViewHolder holder, int position) {
        boolean selected = position == mSelectPos;
        holder.mTitleTV.setText(mTabs.get(position).getTitle());
        holder.mTitleTV.setSelected(selected);
        // The colour is set on every bind because a recycled holder would otherwise keep the
        // colour of the tab it showed before.
        holder.mTitleTV.setTextColor(holder.itemView.getResources().getColor(selected
                ? R.color.title_color_ff5593_dark_80_ff5593 : R.color.title1_color_afafaf_dark_cccccc));
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                // The position is read from the holder at tap time rather than captured at bind,
                // so it matches the list after items move.
                mListener.onItemClicked(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mTabs.size();
    }

    static class TabViewHolder extends RecyclerView.ViewHolder {
        final TextView mTitleTV;

        TabViewHolder(View itemView) {
            super(itemView);
            mTitleTV = itemView.findViewById(R.id.hot_tab_title_tv);
        }
    }
}
