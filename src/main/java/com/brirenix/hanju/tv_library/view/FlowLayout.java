/*
 * Lays children out left to right and starts a new row when the next child plus its margins would
 * pass the width. onMeasure runs its own wrap pass to size the layout and sets overflow; with
 * showOneLine the measured height counts one row. onLayout groups the children into rows again
 * from their measured widths and places every row, so with showOneLine the rows after the first
 * sit below the measured height.
 */
package com.brirenix.hanju.tv_library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {
    /**
     * Rebuilt on every onLayout; each inner list is one row, and lineHeights holds that row's
     * tallest child plus vertical margins at the same index.
     */
    private List<List<View>> lines = new ArrayList<List<View>>();
    private List<Integer> lineHeights = new ArrayList<Integer>();
    private boolean showOneLine;
    /**
     * Set to true in onMeasure the first time a child wraps; nothing here sets it back.
     */
    private boolean overflow;
    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public boolean getOverflow(){
    	return overflow;
    }

    /**
     * Both passes cast each child's params to MarginLayoutParams to read margins, so every path
     * creates that type.
     */
    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(MarginLayoutParams.MATCH_PARENT,
                MarginLayoutParams.MATCH_PARENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }
    
    public boolean getShowOneLine() {
        return showOneLine;
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        lines.clear();
        lineHeights.clear();
        // 当前ViewGroup的宽度
        int width = getWidth();

        int lineWidth = 0;
        int lineHeight = 0;

        List<View> lineViews = new ArrayList<View>();
        int cCount = getChildCount();

        // 遍历所有的孩子
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            // Wrap example: width 300 with a row already 250 wide; a 40 px child with 5 px margins
            // needs 50, and 300 is not > 300, so it stays. A 51 px need would wrap.
            MarginLayoutParams lp = (MarginLayoutParams) child
                    .getLayoutParams();

            // 如果需要换行
            if (child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin
                    + lineWidth > width) {
                // 记录LineHeight
                lineHeights.add(lineHeight);
                // 记录当前行的Views
                lines.add(lineViews);
                // 重置行的宽高
                lineWidth = 0;
                // A child wider than the layout at the start of a row first closes an empty row of
                // height 0, then takes a row of its own.
                lineHeight = 0;
                // 重置行的Views
                lineViews = new ArrayList<View>();
            }
            // 累加当前行的宽高
            lineWidth += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.topMargin
                    + lp.bottomMargin);
            lineViews.add(child);
        }
        // 处理最后一行
        lineHeights.add(lineHeight);
        // The last row is never closed inside the loop, so it is added here; with no children this
        // adds one empty row of height 0.
        lines.add(lineViews);


        int left = 0;
        int top = 0;
        // 得到总行数
        int lineNums = lines.size();
        for (int i = 0; i < lineNums; i++) {
            // 每一行的所有的views
            lineViews = lines.get(i);
            // 当前行的最大高度
            lineHeight = lineHeights.get(i);
            // 遍历当前行所有的View
            for (int j = 0; j < lineViews.size(); j++) {
                View child = lineViews.get(j);
                // GONE children get no position and don't advance left.
                if (child.getVisibility() == GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                // 计算childView的left,top,right,bottom
                int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();
                child.layout(lc, tc, rc, bc);
                // Advancing by the full margin box makes the next child's leftMargin start after
                // this one's rightMargin.
                left += child.getMeasuredWidth() + lp.rightMargin
                        + lp.leftMargin;
            }
            // Each row starts at x = 0 below the previous row's tallest child, so children in a
            // row are aligned to its top plus their own topMargin.
            left = 0;
            top += lineHeight;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sets a provisional size that setMeasuredDimension below replaces.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 父容器询问自己的宽高，**计算时需要判断widthMode==EXACTLY以及wrap_content的情况**
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int width = 0;
        int height = 0;

        // 记录每一行的宽度与高度
        int lineWidth = 0;
        int lineHeight = 0;
        // 得到内部元素的个数
        int cCount = getChildCount();
        // 记录当前childView需具有的宽高
        int childWidth;
        int childHeight;
        // Example: width 100, children 60, 60 and 30 wide and 20, 30 and 10 tall. The second child
        // wraps (width 60, height 20), the third joins it (row width 90, height 30), and the final
        // size is 90 by 50.
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            // 测量每一个child的宽和高
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // 得到child的lp
            MarginLayoutParams lp = (MarginLayoutParams) child
                    .getLayoutParams();
            // 当前child的实际所占的宽度
            childWidth = child.getMeasuredWidth() + lp.leftMargin
                    + lp.rightMargin;
            // 当前child的实际所占的高度
            childHeight = child.getMeasuredHeight() + lp.topMargin
                    + lp.bottomMargin;
            // 如果加入当前child，则超出最大宽度，则换行
            if (lineWidth + childWidth > widthSize) {
                this.overflow = true;
                // Width keeps the running maximum across this line, this child and earlier lines.
                width = Math.max(width, Math.max(lineWidth, childWidth));
                // With showOneLine a wrap leaves height and lineHeight alone, so only lineWidth
                // restarts. The final height is then the tallest child among those that did not
                // start a new row.
                if (!this.showOneLine) {
                	height += lineHeight;
                	lineHeight = childHeight;
                }
                lineWidth = childWidth;
            } else // 否则累加值lineWidth和lineHeight
            {
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            // 如果是最后一个则将当前的记录的最大宽度和当前lineWidth做比较
            if (i == cCount - 1) {
                // The last child closes the final row; with no children the loop never gets here
                // and both sizes stay 0.
                width = Math.max(width, lineWidth);
                height += lineHeight;
            }

        }
        // Only EXACTLY keeps the parent's size; AT_MOST and UNSPECIFIED take the content size
        // computed above.
        widthSize = widthMode == MeasureSpec.EXACTLY ? widthSize : width;
        heightSize = heightMode == MeasureSpec.EXACTLY ? heightSize : height;
        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * Requests a new measure so the height switches between one row and all rows.
     */
    public void setShowOneLine(boolean oneLine) {
        this.showOneLine = oneLine;
        requestLayout();
    }
}
