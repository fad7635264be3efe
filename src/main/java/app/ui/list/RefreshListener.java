package app.ui.list;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Receives the swipe refresh layout when a list refresh is requested.
 */
public interface RefreshListener {
    void onRefreshLayout(SwipeRefreshLayout refreshLayout);
}
