package scroll;

import android.view.View;

/**
 * Told of each scroll change of a synced scroll view, so that the other views of its group can
 * follow.
 */
public interface ScrollListener {

    void onScrollChanged(View view, int x, int y, int oldX, int oldY);
}
