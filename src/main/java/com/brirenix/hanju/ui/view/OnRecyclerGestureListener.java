/*
 * Reports long presses on list rows to a subclass. Each touch event handed to this item-touch
 * listener is fed to a gesture detector. When the detector recognises a long press, the row view
 * under the press point is resolved to its ViewHolder and passed to onItemLongClick. Returning
 * false from onInterceptTouchEvent never takes events away from the list, so scrolling and clicks
 * proceed normally.
 */
package com.brirenix.hanju.ui.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

public abstract class OnRecyclerGestureListener implements RecyclerView.OnItemTouchListener {
    private GestureDetectorCompat mGestureDetector;
    private RecyclerView mRecycler;

    public OnRecyclerGestureListener(RecyclerView recyclerView) {
        mRecycler = recyclerView;
        mGestureDetector = new GestureDetectorCompat(mRecycler.getContext(), new LongPressListener());
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public abstract void onItemLongClick(RecyclerView.ViewHolder vh);

    class LongPressListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);

            // Presses between rows or below the last row find no child and are ignored.
            View itemView = mRecycler.findChildViewUnder(e.getX(), e.getY());
            if (itemView != null) {
                RecyclerView.ViewHolder vh = mRecycler.getChildViewHolder(itemView);
                onItemLongClick(vh);
            }
        }
    }

}
