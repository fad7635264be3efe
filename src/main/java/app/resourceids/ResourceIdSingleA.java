/*
 * Holds a single public static int constant in a final class.
 */
package app.resourceids;

public final class ResourceIdSingleA {
    public static final int resourceId = 2131099893;
}
