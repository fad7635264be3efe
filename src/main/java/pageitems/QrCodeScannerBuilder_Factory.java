/*
 * Dagger Factory for QrCodeScannerBuilder: it holds the QrCodeScannerScreen provider it receives
 * and passes it to a fresh builder on every get(), so each caller gets its own builder.
 */
package pageitems;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class QrCodeScannerBuilder_Factory implements Factory<QrCodeScannerBuilder> {
  private final Provider<QrCodeScannerScreen> providerProvider;

  public QrCodeScannerBuilder_Factory(Provider<QrCodeScannerScreen> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public QrCodeScannerBuilder get() {
    return newInstance(providerProvider);
  }

  public static QrCodeScannerBuilder_Factory create(
      Provider<QrCodeScannerScreen> providerProvider) {
    return new QrCodeScannerBuilder_Factory(providerProvider);
  }

  /**
   * get() goes through this static method, which can also be called directly with any screen
   * provider.
   */
  public static QrCodeScannerBuilder newInstance(Provider<QrCodeScannerScreen> provider) {
    return new QrCodeScannerBuilder(provider);
  }
}
