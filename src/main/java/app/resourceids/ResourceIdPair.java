/*
 * Holds two public static int constants in a final class.
 */
package app.resourceids;

public final class ResourceIdPair {
    public static final int firstResourceId = 2131165186;
    public static final int secondResourceId = 2131165774;
}
