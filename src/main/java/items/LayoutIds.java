/*
 * Holds two fixed layout ids as public constants.
 */
package items;

public final class LayoutIds {

  public static final int PRIMARY_LAYOUT = 2131427805;

  public static final int SECONDARY_LAYOUT = 2131427806;
}
