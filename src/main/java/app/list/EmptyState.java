package app.list;

import androidx.annotation.ColorInt;

/**
 * How the list draws the space around the items of one type: the header above an item, the
 * divider below it, their padding and background. Every factory returns a new instance, so a
 * caller may change the one it gets.
 */
public class EmptyState {

    public static class Size {
        public int height;
    }

    public static class Spacing {
        public int top;
    }

    public static class Style {
        @ColorInt
        public int backgroundColor;
    }

    public final Size header = new Size();
    public final Size divider = new Size();
    public final Spacing padding = new Spacing();
    public final Style style = new Style();

    public static EmptyState create() {
        return new EmptyState();
    }
}
