package app.widget;

import android.view.View;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

import scroll.ScrollListener;
import scroll.ScrollSyncable;

/**
 * Keeps scroll views in step: when one member scrolls, every other member follows on the axis it
 * scrolls along. Horizontal scroll views take over the new x, vertical ones the new y, so a group
 * may hold both kinds.
 */
public class ScrollSyncGroup implements ScrollListener {

    private final List<View> members = new ArrayList<>();

    /**
     * Set while the others are moved, so their own scroll callbacks do not move the group again.
     */
    private boolean syncing;

    /**
     * Adds the view and makes this group its scroll listener. A null view (one missing from the
     * layout) is ignored.
     */
    public void add(ScrollSyncable view) {
        if (view == null) {
            return;
        }
        view.setScrollListener(this);
        members.add((View) view);
    }

    @Override
    public void onScrollChanged(View view, int x, int y, int oldX, int oldY) {
        if (syncing) {
            return;
        }
        syncing = true;
        try {
            for (View member : members) {
                if (member == view) {
                    continue;
                }
                if (member instanceof HorizontalScrollView) {
                    if (x != oldX && view instanceof HorizontalScrollView) {
                        member.scrollTo(x, member.getScrollY());
                    }
                } else if (y != oldY && !(view instanceof HorizontalScrollView)) {
                    member.scrollTo(member.getScrollX(), y);
                }
            }
        } finally {
            syncing = false;
        }
    }
}
