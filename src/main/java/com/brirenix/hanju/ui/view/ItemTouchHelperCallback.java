/*
 * Drives drag-and-drop reordering, plus drag-to-bottom deletion, for an ItemTouchHelper over a
 * list shared with an adapter. getMovementFlags allows four-way drag except while the keyboard
 * shows or on the trailing add cell. onMove reorders the list by adjacent swaps. onChildDraw tests
 * whether the dragged item is near the screen bottom and, once released, removes it.
 * getAnimationDuration sets the released flag that ties the drop to deletion, and initListener
 * reports state and indices to the DragListener and then resets that flag; swiping is disabled.
 */
package com.brirenix.hanju.ui.view;

import android.app.Activity;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {

    /**
     * The adapter and the list come from the caller. This class changes the list in place and
     * notifies the adapter itself.
     */
    private RecyclerView.Adapter mAdapter;
    private List                 mList;
    private boolean              released       = false;                 //是否已经释放了item，该状态会影响删除的实现
    private boolean              needDelete     = true;                  //是否需要删除功能，跟released参数影响删除实现
    private boolean              hasAddMenu     = true;                  //是否有添加菜单，该参数会影响最后一个是否可以拖拽
    private int                  mStartIndex    = -1;                    //拖拽开始和结束的下标
    private int                  mEndIndex      = -1;
    private int                  mDragFlag;                              //拖拽的标志
    private DragListener         mListener;
    /**
     * Both values are read once from the activity's display metrics and used only for the
     * delete-zone test.
     */
    private float                deviceDensity;
    private int                  deviceHeight;

    public ItemTouchHelperCallback(RecyclerView.Adapter adapter, List list, Activity activity) {
        mAdapter = adapter;
        mList = list;
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        deviceDensity = metrics.density;
        deviceHeight = metrics.heightPixels;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        //当显示键盘的时候，点击item，键盘会自动隐藏
        if (mListener.isKeyboardShow()) {
            // mListener is used here directly, so setDragListener must be called before the helper
            // receives touches. Returning no flags means the touch starts no drag.
            mListener.hideKeyboard();
            return makeMovementFlags(0, 0);
        }
        //当长度<9的时候，有添加菜单，然后添加按钮不可以拖拽
        if (mList.size() < 9 && hasAddMenu && viewHolder.getAdapterPosition() == mList.size()) {
            // With fewer than 9 items the cell at index mList.size() is the add button and cannot
            // be picked up. For example, 5 images put it at position 5.
            return makeMovementFlags(0, 0);
        }
        //开启四个方向的拖拽
        mDragFlag = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        return makeMovementFlags(mDragFlag, 0);
    }

    @Override
    public long getAnimationDuration(@NonNull RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
        // The helper asks for this duration when it starts the recover animation after a release,
        // so this marks the drop. onChildDraw then deletes the item if it is still in the delete
        // zone.
        released = true;
        return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy);
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (mListener == null) {
            return;
        }
        int[] location = new int[2];
        viewHolder.itemView.getLocationOnScreen(location);
        // The delete zone holds when the item's screen top is within its own height plus
        // 58*density/3 px of the screen bottom. With density 3, a screen height of 2400 and a 300
        // px item, it holds once the top passes 2400-300-58=2042.
        if (deviceHeight - location[1] < viewHolder.itemView.getHeight() + 58 * deviceDensity / 3) {
            //说明达到了删除界别
            mListener.deleteState(true);
            //当released为true，说明已经释放了点击的item，此时会做删除操作
            if (released && needDelete && viewHolder.getAdapterPosition() != -1) {
                // The view is hidden and super.onChildDraw is skipped, so the removed item is not
                // drawn again at its drag offset. initListener clears released, so the removal
                // runs once per drop.
                viewHolder.itemView.setVisibility(View.INVISIBLE);
                mList.remove(viewHolder.getAdapterPosition());
                mAdapter.notifyItemRemoved(viewHolder.getAdapterPosition());
                initListener();
                return;
            }
        } else {
            //还没到删除的地步
            mListener.deleteState(false);
        }
        //如果不触发上面的布局变化，会默认执行父类方法。
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        int from = source.getAdapterPosition();
        int to = target.getAdapterPosition();
        // Tracks the latest target, so initListener can report the start and end indices when the
        // drag ends.
        mEndIndex = to;
        //使添加按钮的位置是固定的
        if (mList.size() < 9 && (from == mList.size() || to == mList.size())) {
            return true;
        }
        //交换位置
        if (from < to) {
            // Adjacent swaps shift the run between the two indices by one. For example, from 1 to
            // 3 turns [a,b,c,d] into [a,c,d,b], which matches what notifyItemMoved describes.
            for (int i = from; i < to; i++) {
                Collections.swap(mList, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(mList, i, i - 1);
            }
        }
        mAdapter.notifyItemMoved(from, to);
        return true;
    }

    /**
     * 状态改变的监听
     */
    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (viewHolder != null) {
            // The helper also calls this with null when the drag ends, so mStartIndex keeps the
            // index from the pick-up.
            mStartIndex = viewHolder.getAdapterPosition();
        }
        if (ItemTouchHelper.ACTION_STATE_DRAG == actionState) {
            if (mListener != null) {
                mListener.dragState(true);
                //执行选中动画
                viewHolder.itemView.setScaleX(1.2f);
                viewHolder.itemView.setScaleY(1.2f);
            }
        }
    }

    /**
     * 因为ClearView（）执行的情况有许多，所以将初始化的方法单拿出来，初始化监听
     */
    private void initListener() {
        if (mListener != null) {
            mListener.deleteState(false);
            mListener.dragState(false);
            mListener.getStartAndEndIndex(mStartIndex, mEndIndex);
            mListener.clearView();
        }
        // Clearing released stops later draws from deleting until the next drop.
        released = false;
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Rebinds every item once the interaction ends, so positions bound during the moves are
        // refreshed.
        mAdapter.notifyDataSetChanged();
        initListener();
        //恢复Item的状态
        viewHolder.itemView.setScaleY(1);
        viewHolder.itemView.setScaleX(1);
    }

    public interface DragListener {
        /**
         * 拖拽状态
         *
         * @param draging true为开始拖拽
         */
        void dragState(boolean draging);

        /**
         * 删除状态
         *
         * @param delete 是否删除
         */
        void deleteState(boolean delete);

        /**
         * 拖拽结束，获取开始的下标和之后的下标
         *
         * @param startIndex 拖拽开始的下标
         * @param endIndex   拖拽结束的下标
         */
        void getStartAndEndIndex(int startIndex, int endIndex);

        /**
         * Called from initListener, after the indices are reported, both on a normal drag end and
         * after a deletion.
         */
        void clearView();

        void hideKeyboard();

        /**
         * Queried in every getMovementFlags. True blocks the drag and triggers hideKeyboard.
         */
        boolean isKeyboardShow();
    }

    //设置监听，将处理的结果告知调用者
    public void setDragListener(DragListener listener) {
        this.mListener = listener;
    }

    public void setHasAddMenu(boolean hasAddMenu) {
        this.hasAddMenu = hasAddMenu;
    }

    public void setNeedDelete(boolean needDelete) {
        this.needDelete = needDelete;
    }
}
