package de.elmenex.module.android.listengine.recycler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A handle at the list's side that scrolls it by dragging; while dragged, a bubble shows the
 * section title of the row at that place.
 */
public class RecyclerViewFastScroller extends LinearLayout {

    private RecyclerView recyclerView;
    private TextView bubble;
    private View handle;
    private int height;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
            if (handle == null || handle.isSelected()) {
                return;
            }
            int offset = rv.computeVerticalScrollOffset();
            int range = rv.computeVerticalScrollRange() - rv.computeVerticalScrollExtent();
            setPosition(range <= 0 ? 0f : height * (float) offset / range);
        }
    };

    public RecyclerViewFastScroller(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setClipChildren(false);
    }

    public RecyclerViewFastScroller(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setClipChildren(false);
    }

    /**
     * Inflates the scroller's layout into this view and takes its bubble and handle.
     */
    public void setupViews(@LayoutRes int layoutResId, @IdRes int bubbleResId, @IdRes int handleResId) {
        LayoutInflater.from(getContext()).inflate(layoutResId, this, true);
        bubble = (TextView) findViewById(bubbleResId);
        if (bubble != null) {
            bubble.setVisibility(INVISIBLE);
        }
        handle = findViewById(handleResId);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
        }
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        height = h;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (handle == null || recyclerView == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (event.getX() < handle.getX() - handle.getPaddingLeft()) {
                    return false;
                }
                handle.setSelected(true);
                if (bubble != null) {
                    bubble.setVisibility(VISIBLE);
                }
                // falls through: the list follows the finger at once
            case MotionEvent.ACTION_MOVE:
                setPosition(event.getY());
                scrollToFinger(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handle.setSelected(false);
                if (bubble != null) {
                    bubble.setVisibility(INVISIBLE);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void scrollToFinger(float y) {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0 || height == 0) {
            return;
        }
        float proportion = Math.max(0f, Math.min(1f, y / height));
        int position = Math.min(adapter.getItemCount() - 1, Math.round(proportion * (adapter.getItemCount() - 1)));
        recyclerView.scrollToPosition(position);
        if (bubble != null && adapter instanceof RecyclerListAdapter) {
            String title = ((RecyclerListAdapter<?>) adapter).getSectionTitle(position);
            bubble.setText(title != null ? title : "");
        }
    }

    private void setPosition(float y) {
        if (handle == null || height == 0) {
            return;
        }
        float handleY = Math.max(0, Math.min(height - handle.getHeight(), y - handle.getHeight() / 2f));
        handle.setY(handleY);
        if (bubble != null) {
            bubble.setY(Math.max(0, Math.min(height - bubble.getHeight(), handleY - bubble.getHeight())));
        }
    }
}
