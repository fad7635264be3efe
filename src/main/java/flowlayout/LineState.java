package flowlayout;

import com.xiaofeng.flowlayoutmanager.a_2;

public class LineState {
    public a_2 alignment;
    public int itemCount;

    public LineState() {
        alignment = a_2.LEFT;
        itemCount = 0;
    }

    /**
     * Copies the alignment and count as they are, so later changes to either object do not affect
     * the other.
     */
    public static LineState copy(LineState source) {
        LineState result = new LineState();
        result.alignment = source.alignment;
        result.itemCount = source.itemCount;

        return result;
    }
}
