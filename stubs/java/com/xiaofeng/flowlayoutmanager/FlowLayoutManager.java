// Stands in for com.xiaofeng.flowlayoutmanager.FlowLayoutManager (com.xiaofeng.android:flowlayoutmanager is
// not served): a small RecyclerView LayoutManager that places the items in rows, from the left or the right
// side, and wraps to a new row where the next item doesn't fit; it scrolls vertically. It lays out every
// item at once, with the tree's flowlayout helpers (FlowLayoutHelper, ItemState, LineState), which are
// shaped like that library's internals.
package com.xiaofeng.flowlayoutmanager;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import flowlayout.FlowLayoutHelper;
import flowlayout.ItemState;
import flowlayout.LineState;

public class FlowLayoutManager extends RecyclerView.LayoutManager {
    private final LineState line = new LineState();
    private FlowLayoutHelper helper;
    private int scrollOffset;
    private int contentHeight;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        helper = new FlowLayoutHelper(this, view);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        contentHeight = helper == null ? 0 : layoutRows(recycler, state.getItemCount());
        // Items removed since the last layout may leave less to scroll.
        scrollOffset = Math.max(0, Math.min(contentHeight - visibleHeight(), scrollOffset));
        offsetChildrenVertical(-scrollOffset);
    }

    /** Lays out every item, row by row from the top bound, and returns the height of the rows. */
    private int layoutRows(RecyclerView.Recycler recycler, int count) {
        ItemState item = ItemState.ofLine(line);
        Point start = helper.getStartPoint(item);
        boolean fromRight = line.alignment == Alignment.RIGHT;
        int x = start.x;
        int y = start.y;
        int rowHeight = 0;
        for (int i = 0; i < count; i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int width = getDecoratedMeasuredWidth(child) + params.leftMargin + params.rightMargin;
            int height = getDecoratedMeasuredHeight(child) + params.topMargin + params.bottomMargin;
            // An item wider than the row still gets a row of its own.
            if (item.index > 0 && FlowLayoutHelper.isLineFull(x, width, helper.getLeftBound(), helper.getRightBound(), item)) {
                x = start.x;
                y += rowHeight;
                rowHeight = 0;
                item.index = 0;
            }
            int left = fromRight ? x - width : x;
            layoutDecoratedWithMargins(child, left, y, left + width, y + height);
            x = fromRight ? left : left + width;
            rowHeight = Math.max(rowHeight, height);
            item.index++;
        }
        return y + rowHeight - start.y;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int target = Math.max(0, Math.min(contentHeight - visibleHeight(), scrollOffset + dy));
        int moved = target - scrollOffset;
        scrollOffset = target;
        offsetChildrenVertical(-moved);
        return moved;
    }

    private int visibleHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }
}
