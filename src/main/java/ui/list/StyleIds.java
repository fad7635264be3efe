/*
 * Holds two fixed int constants, styleMain and styleSecondary.
 */
package ui.list;

public final class StyleIds {
    public static final int styleMain = 2131952247;
    public static final int styleSecondary = 2131952248;
}
