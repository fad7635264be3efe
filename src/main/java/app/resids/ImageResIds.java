/*
 * Holds integer resource id constants for two layout images.
 */
package app.resids;

public final class ImageResIds {

    public static final int hallLayoutRes = 2131231024;
    public static final int standLayoutRes = 2131231102;
}
