/*
 * Holds one fixed int constant, styleSheet, for shared use.
 */
package ui.list;

public final class ThemeIds {
    public static final int styleSheet = 2132017385;
}
