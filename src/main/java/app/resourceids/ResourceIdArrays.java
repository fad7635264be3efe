/*
 * Holds two single-element int arrays, each paired with an int constant of zero.
 */
package app.resourceids;

public final class ResourceIdArrays {
    public static final int[] idsFirst = new int[]{2130969503};
    public static final int noneFirst = 0;
    public static final int[] idsSecond = new int[]{2130969504};
    public static final int noneSecond = 0;
}
