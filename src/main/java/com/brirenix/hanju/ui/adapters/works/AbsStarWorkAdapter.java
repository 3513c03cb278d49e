package com.brirenix.hanju.ui.adapters.works;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.model.net.bean.Works;
import com.brirenix.hanju.model2.tools.page.IPagePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract star works adapter.
 */
public abstract class AbsStarWorkAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH>
        implements IPagePresenter<Works> {

    /**
     * Backing list for all subclasses; setPageItems swaps the reference, so a caller that later mutates
     * the passed list changes what is shown.
     */
    protected List<Works> mWorksList = new ArrayList<>();

    /**
     * Appends a page and redraws everything; items must not be null.
     */
    public void appendPageItems(List<Works> items) {
        mWorksList.addAll(items);
        notifyDataSetChanged();
    }

    public void setPageItems(List<Works> items) {
        // Keeps the caller's list as is; a null list here makes getItemCount throw.
        mWorksList = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mWorksList.size();
    }

}
