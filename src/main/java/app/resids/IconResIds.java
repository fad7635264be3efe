/*
 * Holds an integer resource id constant for an icon.
 */
package app.resids;

public final class IconResIds {

    public static final int menuRes = 2131689490;
}
