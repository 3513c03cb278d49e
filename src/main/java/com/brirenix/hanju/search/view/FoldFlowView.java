/*
 * Lays out children left to right in wrapping rows and treats the last child as a fold button that
 * can end the rows early. onMeasure runs first on each pass: it measures the button, places every
 * other child into rows, and stores the row lists and their heights in fields. onLayout reads
 * those fields to position each row, so it relies on the measure pass that came before it. Before
 * fold() is called, content that would overflow row collapseRows is cut there and the button ends
 * that row; after it, the fold check is skipped and rows may run up to maxRows.
 */
package com.brirenix.hanju.search.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirenix.hanju.R;

import java.util.ArrayList;
import java.util.List;

public class FoldFlowView extends ViewGroup {

    /**
     * 1-based row where the unfolded layout may cut content and show the button; set only by the
     * attribute constructor, default 2.
     */
    private int collapseRows;
    /**
     * Most rows ever placed, folded or not; set from attributes with default 4.
     */
    private int maxRows;
    /**
     * Once true it stays true, as nothing here clears it.
     */
    private boolean folded;

    /**
     * Height of each row including the children's vertical margins, matched to rows by index.
     */
    private final List<Integer> rowHeights = new ArrayList<>();
    /**
     * Row being filled during measure; replaced by a fresh list on each wrap because the old one
     * stays inside rows.
     */
    private List<View> currentRow = new ArrayList<>();
    private final List<List<View>> rows = new ArrayList<>();

    public FoldFlowView(Context context) {
        super(context);
    }

    public FoldFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by index, so their order in the FoldFlowView styleable decides which
        // value is which.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FoldFlowView);
        collapseRows = typedArray.getInteger(0, 2);
        maxRows = typedArray.getInteger(1, 4);
        typedArray.recycle();
    }

    public FoldFlowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void fold() {
        folded = true;
        requestLayout();
    }

    /**
     * onMeasure and onLayout cast each child's params to MarginLayoutParams, so XML and converted
     * params are built as that type.
     */
    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() < 1) {
            return;
        }

        // Once folded, any child that is not a TextView is hidden.
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (!(child instanceof TextView) && folded) {
                child.setVisibility(GONE);
            }
            if (!isInRows(child)) {
                child.layout(0, 0, 0, 0);
            }
        }

        // Rows stack from the view's own origin; padding and the l, t arguments do not shift them.
        int top = 0;
        // Children left out of rows during measure were given empty bounds above.
        for (int indexRow = 0; indexRow < rows.size(); indexRow++) {
            final List<View> row = rows.get(indexRow);
            int left = 0;
            for (int index = 0; index < row.size(); index++) {
                View child = row.get(index);
                MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
                int startX = left + params.leftMargin;
                int startY = top + params.topMargin;
                child.layout(startX, startY, startX + child.getMeasuredWidth(),
                        startY + child.getMeasuredHeight());
                // The advance includes both horizontal margins: a 100px child with margins 8 and 8
                // moves the next one 116px right.
                left += child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            }
            int rowHeight = rowHeights.get(indexRow);
            top += rowHeight;
        }
    }

    private boolean isInRows(View child) {
        for (List<View> row : rows) {
            if (row.contains(child)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no children, the size set by super stands and rows from an earlier pass are not
        // cleared.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() < 1) {
            return;
        }

        rowHeights.clear();
        currentRow.clear();
        rows.clear();

        int flowWidth = 0;
        int flowHeight = 0;
        int rowWidth = 0;
        int rowHeight = 0;
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int childCount = getChildCount();
        // Index of the button; the loop below visits only the children before it.
        int position = childCount - 1;
        // 最后一个子 View 是折叠按钮，先测量它
        View nextChild = getChildAt(position);
        measureChild(nextChild, widthMeasureSpec, heightMeasureSpec);
        MarginLayoutParams nextLp = (MarginLayoutParams) nextChild.getLayoutParams();
        int nextMeasuredWidth = nextChild.getMeasuredWidth() + nextLp.leftMargin + nextLp.rightMargin;
        int nextMeasuredHeight = nextChild.getMeasuredHeight() + nextLp.topMargin + nextLp.bottomMargin;

        // 1-based number of the row being filled.
        int rowIndex = 1;
        for (int i = 0; i < position; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childMeasuredWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childMeasuredHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // A child wider than the row minus the button is shrunk through its LayoutParams and
            // measured again, so the button always fits beside it: row 300, button 60, margins 4+4
            // gives lp.width 232. The change stays in the child's params.
            int maxChildWidth = measuredWidth - nextMeasuredWidth;
            if (childMeasuredWidth > maxChildWidth) {
                lp.width = maxChildWidth - lp.leftMargin - lp.rightMargin;
                child.setLayoutParams(lp);

                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                childMeasuredWidth = lp.width + lp.leftMargin + lp.rightMargin;
            }

            // Tests in order: child plus button overflows, the button alone still fits after the
            // row, and either this is not the last content child or the child overflows even
            // without the button. With width 300, row 200, button 60 and child 80, the sums are
            // 340 > 300 and 260 <= 300, so the button closes the row; if this is the last child,
            // 280 fits and the child is placed instead.
            if (!folded && rowIndex == collapseRows) {
                // 在折叠区域内
                if (rowWidth + childMeasuredWidth + nextMeasuredWidth > measuredWidth
                        && rowWidth + nextMeasuredWidth <= measuredWidth
                        && (i != childCount - 2 || rowWidth + childMeasuredWidth > measuredWidth)) {
                    // 放不下当前子项但放得下折叠按钮，就在本行末尾放折叠按钮并结束
                    final int foldRowHeight = Math.max(rowHeight, nextMeasuredHeight);
                    // Content width counts the button, not the child that was dropped.
                    flowWidth = Math.max(flowWidth, rowWidth + nextMeasuredWidth);
                    flowHeight += foldRowHeight;
                    currentRow.add(nextChild);
                    rows.add(currentRow);
                    rowHeights.add(foldRowHeight);
                    break;
                }
            }

            // At maxRows the open row is closed, and this child and every later one are left out
            // of rows.
            if (rowWidth + childMeasuredWidth > measuredWidth) {
                // 超屏就要换行
                if (rowIndex == maxRows) {
                    // 已到最大行数，不再换行
                    flowWidth = Math.max(flowWidth, rowWidth);
                    flowHeight += rowHeight;
                    rows.add(currentRow);
                    rowHeights.add(rowHeight);
                    break;
                } else {
                    // 至少小于最大行数，就换行
                    rowIndex++;
                    flowWidth = Math.max(flowWidth, rowWidth);
                    flowHeight += rowHeight;
                    rows.add(currentRow);
                    rowHeights.add(rowHeight);
                    currentRow = new ArrayList<>();
                    currentRow.add(child);

                    rowWidth = childMeasuredWidth;
                    rowHeight = childMeasuredHeight;
                }
            } else {
                rowWidth += childMeasuredWidth;
                rowHeight = Math.max(rowHeight, childMeasuredHeight);
                currentRow.add(child);
            }

            // Closes the open row after the last content child; a break path has already closed
            // its row and never reaches here.
            if (i == childCount - 2 && !currentRow.isEmpty()) {
                // 最后一个子项，收尾当前行
                flowWidth = Math.max(flowWidth, rowWidth);
                flowHeight += rowHeight;
                rows.add(currentRow);
                rowHeights.add(rowHeight);
            }
        }

        // EXACTLY takes the spec size; other modes use the summed content size without capping it
        // to the spec. With only the button, no rows are built and that sum is 0.
        flowWidth = widthMode == MeasureSpec.EXACTLY ? measuredWidth : flowWidth;
        flowHeight = heightMode == MeasureSpec.EXACTLY ? measuredHeight : flowHeight;
        setMeasuredDimension(flowWidth, flowHeight);
    }
}
