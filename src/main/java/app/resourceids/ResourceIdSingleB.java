/*
 * Holds a single public static int constant in a final class.
 */
package app.resourceids;

public final class ResourceIdSingleB {
    public static final int resourceId = 2131428116;
}
