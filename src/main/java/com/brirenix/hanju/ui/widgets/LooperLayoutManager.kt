/*
 * Lays items out horizontally end to end in an endless loop, so the last item is followed by item
 * 0 and item 0 is preceded by the last. onLayoutChildren rebuilds the row starting at
 * mCurrentSelectPos until the width is filled. scrollHorizontallyBy calls fill to add at most one
 * view at the exposed edge, shifts all children, then calls recyclerHideView to drop views that
 * have left the screen. A scroll listener added in init snaps the first visible item to the left
 * edge when scrolling stops, through smoothScrollToTop, which records the position used by the
 * next full layout and notifies OnSelectListener. setScaleAnimate runs after each layout and
 * scroll and scales the first two children by how far the second has moved toward the left edge.
 */
package com.brirenix.hanju.ui.widgets

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class LooperLayoutManager(context: Context, recyclerView: RecyclerView) : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {

    /**
     * Position placed at the left edge by the next onLayoutChildren; only smoothScrollToTop
     * changes it.
     */
    private var mCurrentSelectPos: Int = 0

    private var mSelectListener: OnSelectListener? = null

    /**
     * The view scaled as child 0 last time, kept so its scale can be reset to 1 once another view
     * takes its place.
     */
    private var mOldChild0: View? = null

    init {
        // On idle the first visible item is snapped: with width 300 and left -100, 100 < 150 so it
        // scrolls back to that item; with left -200 it scrolls to the next position, wrapping from
        // the last to 0.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                super.onScrollStateChanged(rv, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    var selectPos = findFirstVisibleItemPosition()
                    if (selectPos == RecyclerView.NO_POSITION) {
                        return
                    }
                    var selectedV = findViewByPosition(selectPos)
                    // A left of exactly 0 means the item is already aligned, so no snap starts.
                    if (selectedV != null && Math.abs(selectedV.left) != 0) {     //判断第一个Item滚过了什么位置
                        if (selectPos != RecyclerView.NO_POSITION && Math.abs(selectedV.left) < selectedV.width / 2) {  //第一个Item滚出不到一半，滚回到它
                            smoothScrollToTop(rv, selectPos)
                        } else {
                            if (selectPos == itemCount - 1) {
                                smoothScrollToTop(rv, 0)              //往左滚必然是第一个Item补位
                            } else {
                                smoothScrollToTop(rv, ++selectPos)                //往右滚必然是下一个item补位
                            }
                        }
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                setScaleAnimate()               //放大缩小 Item 动画
            }


        })
    }

    /***
     * 动态判断添加及回收View
     */
    private fun fill(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {

        // Positive dx moves content left and opens space on the right; one view at most is added
        // per call, flush against the current last child, with the position wrapping from
        // itemCount - 1 to 0.
        if (dx > 0) {  //向左滚
            val lastView = getChildAt(childCount - 1)
            if (lastView == null) {
                return 0
            } else {
                var lastPosition = getPosition(lastView)
                //右边最后一个可见view的的right if  小于Recyclerview的宽度，则说明右边有空缺,需要填充
                if (lastView.right < width) {
                    val newView: View?
                    if (lastPosition == itemCount - 1) {  //如果是最后一个view，则需要在他后面添加第一个view
                        newView = recycler.getViewForPosition(0)
                    } else {  //在最后一个view的后面添加一个view
                        newView = recycler.getViewForPosition(lastPosition + 1)
                    }

                    newView?.let {
                        addView(newView)
                        measureChildWithMargins(newView, 0, 0)
                        val newViewWidth = getDecoratedMeasuredWidth(newView)
                        val newViewHeight = getDecoratedMeasuredHeight(newView)
                        // Top is fixed at 0 and the height comes from the measured size.
                        layoutDecorated(newView, lastView.right, 0, lastView.right + newViewWidth, newViewHeight)
                    }
                }
                // The full dx is returned whether or not a view was added, so scrolling has no
                // end; only an empty layout returns 0.
                return dx
            }
        } else {  //向右滚
            //获取第一个可见View
            var firstView = getChildAt(0)
            if (firstView == null) {
                return 0
            } else {
                var firstPosition = getPosition(firstView)
                //左边第一个可见view的的left if  大于等于0，则说明左边有空缺,需要填充
                if (firstView.left >= 0) {
                    val newView: View?
                    if (firstPosition == 0) {  //如果是第一个view，则需要在他前面添加最后一个view
                        newView = recycler.getViewForPosition(itemCount - 1)
                    } else { //在第一个item前面添加新Item
                        newView = recycler.getViewForPosition(firstPosition - 1)
                    }
                    newView?.let {
                        addView(newView, 0)
                        measureChildWithMargins(newView, 0, 0)
                        val newViewWidth = getDecoratedMeasuredWidth(newView)
                        val newViewHeight = getDecoratedMeasuredHeight(newView)
                        // The new view ends exactly where the current first child begins.
                        layoutDecorated(newView, firstView.left - newViewWidth, 0, firstView.left, newViewHeight)
                    }
                }
            }

            return dx
        }
    }

    /**
     * 自动循环,把看不见的view回收（当dx>0时，控制左边。当dx<0，控制右边）
     */
    private fun recyclerHideView(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        // For dx < 0 any child whose left is past the width is recycled; for dx > 0 the loop
        // returns after child 0, so only child 0 can be recycled, once its right is below 0.
        var childCount = childCount
        for (i in 0 until childCount) {
            var child = getChildAt(i)
            if (child == null) {
                continue
            } else {
                if (dx > 0) {   //向左滚动
                    if (child.right < 0) {
                        removeAndRecycleView(child, recycler)
                    }
                    return
                } else {
                    if (child.left > width) {
                        removeAndRecycleView(child, recycler)
                    }
                }
            }
        }

    }

    /***
     * 限制左边的View放大，中间的View缩小
     */
    private fun setScaleAnimate() {
        // With child1 left L and decorated width W, child0 scales to 1 + 0.1·L/W and child1 to 1.1
        // − 0.1·L/W; for W = 200, L = 200 gives 1.1 and 1.0, L = 100 gives 1.05 for both, and L =
        // 0 gives 1.0 and 1.1.
        if (childCount > 1) {
            val child0 = getChildAt(0)
            if (child0 == null) {
                return
            }
            var child1 = getChildAt(1)
            if (child1 == null) {
                return
            }
            if (mOldChild0 != child0) {
                mOldChild0?.let {
                    it.scaleX = 1.0f
                    mOldChild0!!.scaleY = 1.0f
                }
            }

            mOldChild0 = child0

            //child0 放大
            val child0Scale = 1 + (0.1f * child1.left / getDecoratedMeasuredWidth(child1))
            child0.scaleX = child0Scale
            child0.scaleY = child0Scale

            //child1 缩小
            val child1Scale = 1 + (0.1f - (0.1f * child1.left / getDecoratedMeasuredWidth(child1)))
            child1.scaleX = child1Scale
            child1.scaleY = child1Scale

            // Fires on every scroll event while child 0 is more than half of child1's width off
            // the left edge, so the same position can be reported many times.
            if (getPosition(child0) != RecyclerView.NO_POSITION && getPosition(child1) != RecyclerView.NO_POSITION && Math.abs(child0.left) > child1.width / 2) { //开始滑动第二个Item替代第一个
                mSelectListener?.onItemSelected(getPosition(child1))
            }

        }
    }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        if (itemCount <= 0) {
            return
        }
        // No views are laid out during pre-layout.
        if (state.isPreLayout) {
            return
        }
        // Every layout pass rebuilds the row from scratch.
        detachAndScrapAttachedViews(recycler)
        var left = 0
        var index = mCurrentSelectPos
        // Positions wrap past the end; with 5 items and mCurrentSelectPos 3 they go 3, 4, 0, 1, 2,
        // … and can run to index 9.
        while (index < itemCount * 2) {   //初始化的时候是否需要多次布局子view，这样初始化的时候不用管dx正负性
            val newPosition = if (index > itemCount - 1) index - itemCount else index
            val newView: View = recycler.getViewForPosition(newPosition)
            addView(newView)
            measureChildWithMargins(newView, 0, 0)
            val newViewWidth = getDecoratedMeasuredWidth(newView)
            val newViewHeight = getDecoratedMeasuredHeight(newView)
            val newLeft = left + newViewWidth
            layoutDecorated(newView, left, 0, newLeft, newViewHeight)
            // The view that crosses the width is kept, partly off screen, and the loop stops.
            if (newLeft > width) {  //当新加入的Item的right超过了layout宽度，已经能填充满屏幕，则跳出
                break
            }
            left = newLeft
            index++
        }

        setScaleAnimate()
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        //填充和回收View的动态管理
        var fixDistance = fill(dx, recycler, state)
        // Zero comes back only when there are no children, and then nothing moves.
        if (fixDistance == 0) {
            return 0
        }
        // The sign is flipped because a positive dx moves the content to the left.
        offsetChildrenHorizontal(-fixDistance)
        //回收不在屏幕上可见的View
        recyclerHideView(dx, recycler, state)

        return fixDistance
    }

    override fun canScrollHorizontally(): Boolean {
        return true
    }

    fun setListener(listener: OnSelectListener?) {
        mSelectListener = listener
    }

    /**
     * The position is stored and the listener told at once, before the scroll animation ends.
     */
    fun smoothScrollToTop(recyclerView: RecyclerView, position: Int) {
        val context = recyclerView.context
        var smoothScroller: LinearSmoothScroller = TopSmoothScroller(context)
        smoothScroller.targetPosition = position
        startSmoothScroll(smoothScroller)
        mCurrentSelectPos = position
        mSelectListener?.onItemSelected(position)
    }

    /**
     * Aligns the target's left edge with the parent's left edge, moving at 0.3 ms per pixel, so
     * 1000 px takes about 300 ms.
     */
    private class TopSmoothScroller(context: Context) : LinearSmoothScroller(context) {

        override fun getHorizontalSnapPreference(): Int {
            return SNAP_TO_START
        }

        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            return 0.3f
        }
    }

    interface OnSelectListener {
        fun onItemSelected(selectPos: Int)
    }
}
