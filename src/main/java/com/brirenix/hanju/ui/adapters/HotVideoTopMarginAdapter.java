package com.brirenix.hanju.ui.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.brirenix.hanju.util.res.DimenUtils;
import com.bsy.hz.R;

/**
 * An empty row that keeps the video list of the video tab apart from the banner and columns above.
 */
public class HotVideoTopMarginAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private boolean mShow;

    /** The margin row shows only while isShow is true. */
    public void setShow(boolean isShow) {
        // Notifies on every call, even when the value has not changed.
        mShow = isShow;
        notifyDataSetChanged();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A bare view whose fixed px20_750 height is the whole margin, so bind has nothing to do.
        View view = new View(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) DimenUtils.getDimension(R.dimen.px20_750)));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // Zero items while hidden means the gap takes no space at all.
        return mShow ? 1 : 0;
    }
}
