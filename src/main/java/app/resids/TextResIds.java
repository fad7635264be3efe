/*
 * Holds an integer resource id constant for a string.
 */
package app.resids;

public final class TextResIds {

    public static final int stringRes = 2131951643;
}
