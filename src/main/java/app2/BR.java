package app2;

/**
 * The data-binding ids that the data-binding compiler generates for the app's layouts: _all first,
 * then the bindable names in alphabetical order.
 */
public class BR {
  public static final int _all = 0;

  public static final int footerText = 1;

  public static final int icon = 2;

  public static final int image = 3;

  public static final int text = 4;

  public static final int titleText = 5;

  public static final int valueText = 6;
}
