/*
 * Dagger factory for a String: each get() resolves a string and the StorageConfig, passes both to
 * ApiModule.qrCodeUrl, and rejects a null result.
 */
package app.di3;

import app2.StorageConfig;
import dagger.internal.Preconditions;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class QrCodeUrlFactory implements Factory<String> {
  private final ApiModule module;

  /**
   * Supplies the first argument of qrCodeUrl, resolved again on each get().
   */
  private final Provider<String> valueProvider;

  private final Provider<StorageConfig> storageConfigProvider;

  public QrCodeUrlFactory(
      ApiModule module,
      Provider<String> valueProvider,
      Provider<StorageConfig> storageConfigProvider) {
    this.module = module;
    this.valueProvider = valueProvider;
    this.storageConfigProvider = storageConfigProvider;
  }

  @Override
  public String get() {
    return provideQrCodeUrl(module, valueProvider.get(), storageConfigProvider.get());
  }

  public static QrCodeUrlFactory create(
      ApiModule module,
      Provider<String> valueProvider,
      Provider<StorageConfig> storageConfigProvider) {
    return new QrCodeUrlFactory(module, valueProvider, storageConfigProvider);
  }

  public static String provideQrCodeUrl(
      ApiModule module, String valueProvider, StorageConfig storageConfigProvider) {
    // A null URL from the module throws NullPointerException instead of reaching the caller.
    return Preconditions.checkNotNullFromProvides(module.qrCodeUrl(valueProvider, storageConfigProvider));
  }
}
