/*
 * Position of an item within a line; copy also copies the line, while ofLine shares the given line
 * object, so later changes to that line show through.
 */
package flowlayout;

public class ItemState {
    public int index;
    public LineState line;

    public ItemState() {
    }

    public static ItemState copy(ItemState source) {
        ItemState result = new ItemState();
        result.index = source.index;
        result.line = LineState.copy(source.line);
        return result;
    }

    public static ItemState ofLine(LineState lineState) {
        ItemState result = new ItemState();
        result.line = lineState;
        return result;
    }
}
