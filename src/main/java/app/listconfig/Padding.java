package app.listconfig;

/**
 * Padding in pixels that a list applies to its recycler view.
 */
public final class Padding {

    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    private Padding(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public static Padding of(int left, int top, int right, int bottom) {
        return new Padding(left, top, right, bottom);
    }
}
