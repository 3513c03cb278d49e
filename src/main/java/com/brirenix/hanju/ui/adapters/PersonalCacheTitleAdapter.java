/*
 * Vlayout delegate adapter for a single fixed title row in the personal cache section. It always
 * reports one item, binds no data, and only attaches the click listener given through
 * setOnClickListener.
 */
package com.brirenix.hanju.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.bsy.hz.R;

public class PersonalCacheTitleAdapter extends DelegateAdapter.Adapter<PersonalCacheTitleAdapter.CacheTitleViewHolder> {
    
    private View.OnClickListener mClickListener;

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // 现在只做一个布局
        return new SingleLayoutHelper();
    }

    /**
     * The listener is read only in the CacheTitleViewHolder constructor, so it must be set before
     * the row's holder is created; a later call does not reach an existing row.
     */
    public void setOnClickListener(View.OnClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    @NonNull
    @Override
    public CacheTitleViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.person_cache_title_layout, viewGroup, false);
        return new CacheTitleViewHolder(itemView);
    }

    /**
     * Nothing to bind; the title layout is static.
     */
    @Override
    public void onBindViewHolder(@NonNull CacheTitleViewHolder cacheTitleViewHolder, int i) {

    }

    @Override
    public int getItemCount() {
        return 1;
    }

    public class CacheTitleViewHolder extends RecyclerView.ViewHolder {

        public CacheTitleViewHolder(@NonNull View itemView) {
            super(itemView);

            // A null listener leaves the row without a click handler.
            if (mClickListener != null) {
                itemView.setOnClickListener(mClickListener);
            }
        }
    }
}
