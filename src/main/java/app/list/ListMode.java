/*
 * Two list modes, one for favorites and one for scheduled entries.
 */
package app.list;

public enum ListMode {
    FAVORITES,
    SCHEDULED
}
