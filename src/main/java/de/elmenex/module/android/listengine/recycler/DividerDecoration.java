/*
 * Reserves and paints the space around each item row of a RecyclerListAdapter. getItemOffsets
 * leaves room below each item for its divider and, when the item has a style, above it for header
 * space plus top padding. onDraw then fills the style's background across the row and that room
 * and draws a translucent line in the space below. Both passes look up the row's style by adapter
 * position. Section and banner rows, and lists whose adapter is of another type, get neither space
 * nor drawing.
 */
package de.elmenex.module.android.listengine.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.list.EmptyState;

/**
 * Spaces and divider lines between the rows of the list. An item's EmptyState (from the item
 * callback) gives its header space, divider height, top padding and background; without one a
 * line of the default height is drawn below each item row.
 *
 * @param <T> Item type in list.
 */
public class DividerDecoration<T> extends RecyclerView.ItemDecoration {

    private final int defaultHeight;
    private final Paint paint = new Paint();

    /**
     * @param heightDp default divider height in dp
     */
    public DividerDecoration(Context context, int heightDp) {
        // Rounds dp to pixels: 1 dp at density 2.75 gives round(2.75) = 3 px.
        this.defaultHeight = Math.round(heightDp * context.getResources().getDisplayMetrics().density);
        // Black with alpha 0x1F out of 0xFF, so the line is a faint shade over the list
        // background.
        paint.setColor(0x1F000000);
    }

    private EmptyState styleOf(RecyclerView parent, View view) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        int position = parent.getChildAdapterPosition(view);
        // A view that is being removed or is not yet bound has no adapter position, so it gets no
        // style.
        if (!(adapter instanceof RecyclerListAdapter) || position == RecyclerView.NO_POSITION) {
            return null;
        }
        return ((RecyclerListAdapter<T>) adapter).getItemStyle(position);
    }

    private boolean isItem(RecyclerView parent, View view) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        int position = parent.getChildAdapterPosition(view);
        // getItemAt gives null for section and banner rows and for positions out of range such as
        // NO_POSITION, which keeps those rows undecorated.
        return adapter instanceof RecyclerListAdapter && ((RecyclerListAdapter<T>) adapter).getItemAt(position) != null;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (!isItem(parent, view)) {
            return;
        }
        EmptyState style = styleOf(parent, view);
        if (style == null) {
            outRect.set(0, 0, 0, defaultHeight);
        } else {
            // With header 24, top padding 8 and divider 1, the row gets 32 px above and 1 px
            // below.
            outRect.set(0, style.header.height + style.padding.top, 0, style.divider.height);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!isItem(parent, child)) {
                continue;
            }
            EmptyState style = styleOf(parent, child);
            int height = style == null ? defaultHeight : style.divider.height;
            // A background color of 0 means none; otherwise the fill runs from the top of the
            // header space down to the bottom of the divider space.
            if (style != null && style.style.backgroundColor != 0) {
                Paint background = new Paint();
                background.setColor(style.style.backgroundColor);
                canvas.drawRect(child.getLeft(), child.getTop() - style.header.height - style.padding.top,
                    child.getRight(), child.getBottom() + height, background);
            }
            // A divider height of 0 draws nothing; otherwise the line exactly fills the space
            // reserved below the row.
            if (height > 0) {
                canvas.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + height, paint);
            }
        }
    }
}
