/*
 * Holds a single public static int constant in a final class.
 */
package app.resourceids;

public final class ResourceIdSingleD {
    public static final int resourceId = 2132018040;
}
