/*
 * Geometry helpers for a flow layout: the bounds come from the padding of the layout manager and
 * the recycler view, and a line's alignment picks both the start corner and the overflow test.
 * isLineFull decides when the next child has to wrap to a new line.
 */
package flowlayout;

import android.graphics.Point;

import androidx.recyclerview.widget.RecyclerView;

public class FlowLayoutHelper {

    RecyclerView.LayoutManager layoutManager;

    RecyclerView recyclerView;

    public FlowLayoutHelper(RecyclerView.LayoutManager layoutManager, RecyclerView recyclerView) {
        this.layoutManager = layoutManager;
        this.recyclerView = recyclerView;
    }

    public static boolean hasItems(LineState line) {
        return line.itemCount > 0;
    }


    /**
     * Full when the line already holds items and the item index has reached the line's count, or
     * when the child would cross an edge; right-aligned lines grow leftwards, so tmpX 300, child
     * 120 and usedWidth 200 give 180 < 200 and a full line.
     */
    public static boolean isLineFull(int tmpX, int childWidth, int usedWidth, int usableWidth, ItemState itemState) {
        boolean hasItems = hasItems(itemState.line);
        if (hasItems && itemState.index == itemState.line.itemCount) {
            return true;
        }
        switch (itemState.line.alignment) {
            case RIGHT:
                if (tmpX - childWidth < usedWidth)
                    return true;
                break;
            default:
                if (tmpX + childWidth > usableWidth)
                    return true;
                break;
        }
        return false;
    }

    public Point getStartPoint(ItemState itemState) {
        switch (itemState.line.alignment) {
            case RIGHT:
                return new Point(getRightBound(), getTopBound());
            default:
                return new Point(getLeftBound(), getTopBound());
        }
    }

    public int getLeftBound() {
        return recyclerView.getPaddingLeft();
    }

    public int getRightBound() {
        return layoutManager.getWidth() - layoutManager.getPaddingRight();
    }

    public int getTopBound() {
        return layoutManager.getPaddingTop();
    }

    public int getAvailableWidth() {
        return getRightBound() - getLeftBound();
    }
}
