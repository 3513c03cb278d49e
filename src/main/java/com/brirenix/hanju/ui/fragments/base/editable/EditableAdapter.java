/*
 * Keeps the list of selectable items behind a RecyclerView and runs the bulk edit actions on it:
 * select all, clear all and delete the selected items. Each action changes the items' selected
 * flags or the list itself, redraws every row with notifyDataSetChanged, and then reports the
 * selected count and an all-selected flag to the optional DeleteListener. Switching to mode 1
 * clears every selection, and switching to any other mode only redraws. Subclasses can react to
 * deletions in onItemsRemoved, which runs while the items are still in the list.
 */
package com.brirenix.hanju.ui.fragments.base.editable;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.model.bean.SelectableItem;

import java.util.ArrayList;
import java.util.List;

public abstract class EditableAdapter<T extends SelectableItem, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public interface DeleteListener {

        /**
         * 是否全选状态
         *
         * @param selectCount
         * @param isSelectAll
         */
        void onSelectDelete(int selectCount, boolean isSelectAll);
    }

    protected DeleteListener mDeleteListener;

    /**
     * Starts at 1, the mode that setMode clears selections for; setMode ignores a value equal to
     * the current one.
     */
    protected int mCurrentMode = 1;

    protected List<T> mDataList = new ArrayList<>();

    /**
     * A null list and an empty list are handled the same way, so the bulk actions return without
     * notifying the listener, and getSelectData returns null.
     */
    private boolean isDataListValid() {
        return mDataList != null && mDataList.size() > 0;
    }

    protected int getSelectedCount() {
        if (!isDataListValid()) {
            return 0;
        }
        int count = 0;
        for (T data : mDataList) {
            if (data.isSelected()) {
                count++;
            }
        }
        return count;
    }

    /**
     * 切换编辑模式
     *
     * @param designateMode
     */
    public void setMode(int designateMode) {
        if (mCurrentMode != designateMode) {
            mCurrentMode = designateMode;
            if (mCurrentMode == 1) {
                cancelAll();
            } else {
                notifyDataSetChanged();
            }
        }
    }

    public void selectAll() {
        if (!isDataListValid()) {
            return;
        }
        for (T data : mDataList) {
            data.setSelected(true);
        }
        notifyDataSetChanged();

        if (mDeleteListener != null) {
            // The count is recomputed after selecting, so it equals the list size, for example 5
            // for five items.
            mDeleteListener.onSelectDelete(getSelectedCount(), true);
        }
    }

    public void cancelAll() {
        if (!isDataListValid()){
            return;
        }

        for (T data : mDataList) {
            data.setSelected(false);
        }

        notifyDataSetChanged();
        if (mDeleteListener != null) {
            mDeleteListener.onSelectDelete(0, false);
        }
    }

    public void delete(){
        if (!isDataListValid()){
            return;
        }

        List<T> selectedData = new ArrayList<>();
        for (T data : mDataList) {
            if (data.isSelected()) {
                selectedData.add(data);
            }
        }

        // Runs before removeAll, so an override still finds the deleted items in mDataList.
        onItemsRemoved(selectedData);

        mDataList.removeAll(selectedData);
        notifyDataSetChanged();

        if (mDeleteListener != null) {
            mDeleteListener.onSelectDelete(0, false);
        }
    }

    public List<T> getDataList() {
        return this.mDataList;
    }

    public List<T> getSelectData() {
        if (!isDataListValid()) {
            // With no data this returns null, but a non-empty list with nothing selected gives an
            // empty list.
            return null;
        }
        List<T> selectedData = new ArrayList<>();
        for (T data : mDataList) {
            if (data.isSelected()) {
                selectedData.add(data);
            }
        }
        return selectedData;
    }

    public void setListener(DeleteListener deleteListener) {
        mDeleteListener = deleteListener;
    }

    /**
     * 移除数据，如果有扩展需求用
     *
     * @param deletedData
     */
    protected void onItemsRemoved(List<T> deletedData) {

    }
}
