/*
 * Keeps a list of selectable items for a RecyclerView and tracks one selected position through
 * each item's own selected flag; subclasses bind the views and can report clicks through the
 * position listener.
 */
package com.brirenix.hanju.ui.adapters;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.model.bean.SelectableItem;
import com.brirenix.hanju.ui.adapters.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsPositionSelectAdapter<T extends SelectableItem> extends RecyclerView.Adapter <RecyclerView.ViewHolder> {
    protected List<T> mData = new ArrayList<>();
    protected ItemClickListener<Integer> mPosListener;

    public void setData(List<T> list){
        if (list != null){
            mData = list;
            notifyDataSetChanged();
        }
    }

    /**
     * Scans from the front and returns the first flagged index. When nothing is flagged or the
     * list is empty it returns 0, which a caller cannot tell apart from the first item being
     * selected.
     */
    public int getSelectedData() {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).isSelected()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Every flag is cleared before one is set, so at most one item stays selected. A position
     * outside the list throws from get after the flags are already cleared.
     */
    public void setSelectedData(int position) {
        for (T data : mData) {
            data.setSelected(false);
        }
        mData.get(position).setSelected(true);
        notifyDataSetChanged();
    }

    public void setPosListener(ItemClickListener<Integer> listener) {
        this.mPosListener = listener;
    }

}
