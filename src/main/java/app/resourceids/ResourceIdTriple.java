/*
 * Holds three public static int constants in one final class.
 */
package app.resourceids;

public final class ResourceIdTriple {
    public static final int firstResourceId = 2130968583;
    public static final int secondResourceId = 2130968825;
    public static final int thirdResourceId = 2130969468;
}
