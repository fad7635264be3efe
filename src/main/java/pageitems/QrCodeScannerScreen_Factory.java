/*
 * Dagger Factory for QrCodeScannerScreen: create() returns one shared factory held in a holder
 * class that is loaded on first use, and every get() builds a new screen.
 */
package pageitems;

import dagger.internal.Factory;

public final class QrCodeScannerScreen_Factory implements Factory<QrCodeScannerScreen> {
  @Override
  public QrCodeScannerScreen get() {
    return newInstance();
  }

  public static QrCodeScannerScreen_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static QrCodeScannerScreen newInstance() {
    return new QrCodeScannerScreen();
  }

  private static final class InstanceHolder {
    private static final QrCodeScannerScreen_Factory INSTANCE = new QrCodeScannerScreen_Factory();
  }
}
