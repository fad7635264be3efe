/*
 * Alignment and item count of one layout line, starting left-aligned and empty; copy makes a
 * separate instance with the same two values.
 */
package flowlayout;

import com.xiaofeng.flowlayoutmanager.Alignment;

public class LineState {
    public Alignment alignment;
    public int itemCount;

    public LineState() {
        alignment = Alignment.LEFT;
        itemCount = 0;
    }

    public static LineState copy(LineState source) {
        LineState result = new LineState();
        result.alignment = source.alignment;
        result.itemCount = source.itemCount;

        return result;
    }
}
