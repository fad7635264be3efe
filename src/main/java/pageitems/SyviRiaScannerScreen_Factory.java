/*
 * Dagger Factory for SyviRiaScannerScreen: create() hands out one shared factory from a holder
 * class loaded on first use, while each get() makes a new screen.
 */
package pageitems;

import dagger.internal.Factory;

public final class SyviRiaScannerScreen_Factory implements Factory<SyviRiaScannerScreen> {
  @Override
  public SyviRiaScannerScreen get() {
    return newInstance();
  }

  public static SyviRiaScannerScreen_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SyviRiaScannerScreen newInstance() {
    return new SyviRiaScannerScreen();
  }

  private static final class InstanceHolder {
    private static final SyviRiaScannerScreen_Factory INSTANCE = new SyviRiaScannerScreen_Factory();
  }
}
