package de.elmenex.module.android.listengine.recycler;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Touch listener of the list: a long press on a selectable row selects it, which starts the
 * selection mode; while that mode is on, taps toggle rows (through the rows' click listeners).
 *
 * @param <T> Item type in list.
 */
public class TouchHandler<T> implements RecyclerView.OnItemTouchListener {

    /**
     * Decides whether rows can be selected and hears of every change.
     */
    public interface SelectionListener<T> {
        boolean isSelectionEnabled();

        void onItemStateChanged(int id, T item, RecyclerListAdapter.SelectionState state);
    }

    /**
     * Hears of rows moved by dragging.
     */
    public interface DragListener<T> {
    }

    private final SelectionListener<T> selectionListener;
    private final RecyclerListAdapter<T> adapter;
    private final GestureDetector gestureDetector;
    private RecyclerView recyclerView;

    public TouchHandler(Context context, SelectionListener<T> selectionListener, RecyclerListAdapter<T> adapter) {
        this.selectionListener = selectionListener;
        this.adapter = adapter;
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                onRowLongPressed(e);
            }
        });
    }

    private void onRowLongPressed(MotionEvent e) {
        if (recyclerView == null || selectionListener == null || !selectionListener.isSelectionEnabled()) {
            return;
        }
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child == null) {
            return;
        }
        int position = recyclerView.getChildAdapterPosition(child);
        if (position != RecyclerView.NO_POSITION && !adapter.isInSelectionMode()) {
            adapter.toggleSelection(position);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        recyclerView = rv;
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
