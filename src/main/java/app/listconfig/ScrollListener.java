package app.listconfig;

import java.io.Serializable;

/**
 * Told of every scroll of a list, e.g. to hide a floating button while the content moves down.
 * Serializable, since list fragments keep it in their arguments.
 */
public interface ScrollListener extends Serializable {

    void onScrolled(int dx, int dy);
}
