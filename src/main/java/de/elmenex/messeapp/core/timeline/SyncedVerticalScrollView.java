/*
 * A vertical scroll view that forwards each scroll-position change to one registered
 * ScrollListener, naming itself as the source; it mirrors the horizontal variant.
 */
package de.elmenex.messeapp.core.timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import scroll.ScrollListener;
import scroll.ScrollSyncable;

public class SyncedVerticalScrollView extends ScrollView implements ScrollSyncable {

    private ScrollListener scrollListener = null;


    public SyncedVerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollListener getScrollListener() {
        return scrollListener;
    }

    @Override
    protected void onScrollChanged(int newX, int newY, int oldX, int oldY) {
        super.onScrollChanged(newX, newY, oldX, oldY);
        // The listener may be null, and then the change goes only to the platform handler.
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, newX, newY, oldX, oldY);
        }
    }


    @Override
    public void setScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }
}
