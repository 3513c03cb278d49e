/*
 * Adds one notice row under a follow or fans list in a vlayout DelegateAdapter while the list is
 * limited, and no row otherwise. setLimit switches the row count between 1 and 0. The row is a
 * static layout, so binding sets nothing.
 */
package com.brirenix.hanju.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.bsy.hz.R;

/**
 * The row under a follow or fans list telling that the server shows only part of the list; there
 * only while the list is limited.
 */
public class FollowOrFansLimitAdapter extends DelegateAdapter.Adapter<FollowOrFansLimitAdapter.LimitViewHolder> {
    private boolean mLimit = false;

    public void setLimit(boolean limit) {
        // Refreshes only when the value changes, so repeated calls with the same value redraw
        // nothing.
        if (mLimit != limit) {
            mLimit = limit;
            notifyDataSetChanged();
        }
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }

    @Override
    public LimitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LimitViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_follow_or_fans_limit, parent, false));
    }

    @Override
    public void onBindViewHolder(LimitViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return mLimit ? 1 : 0;
    }

    static class LimitViewHolder extends RecyclerView.ViewHolder {
        LimitViewHolder(View itemView) {
            super(itemView);
        }
    }
}
