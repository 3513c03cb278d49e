/*
 * Shows one fixed row inflated from the layout passed in, with nothing to bind, placed by a
 * SingleLayoutHelper.
 */
package com.brirenix.hanju.ui.adapters.sub;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;

/**
 * 纯粹一行
 */

public class BlandAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    @LayoutRes
    private int mLayoutRes;

    public BlandAdapter(int layoutRes) {
        mLayoutRes = layoutRes;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching lets the layout's own params apply.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(mLayoutRes, parent, false);
        return new BlandViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // Always exactly one row; to hide it, remove the adapter.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the constant 12 for its only row, the same value InlineErrorInfoAdapter returns.
        return 12;
    }

    class BlandViewHolder extends RecyclerView.ViewHolder {

        BlandViewHolder(View itemView) {
            super(itemView);
        }
    }
}
