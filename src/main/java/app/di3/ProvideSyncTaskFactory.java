/*
 * Derives a StorageConfig from AppSettings. get() reads the settings provider, passes the value to
 * AppModule.provideStorageConfig, and returns the result after a null check. ProvideDataFactory
 * supplies AppSettings, and ProvideEndpointFactory takes StorageConfig as an input.
 */
package app.di3;

import app2.AppSettings;

import app2.StorageConfig;

import javax.inject.Provider;

public final class ProvideSyncTaskFactory implements dagger.internal.Factory<StorageConfig> {
  private final AppModule module;

  private final Provider<AppSettings> appSettingsProvider;

  public ProvideSyncTaskFactory(AppModule module, Provider<AppSettings> appSettingsProvider) {
    this.module = module;
    this.appSettingsProvider = appSettingsProvider;
  }

  @Override
  public StorageConfig get() {
    return provideSyncTask(module, appSettingsProvider.get());
  }

  public static ProvideSyncTaskFactory create(AppModule module,
      Provider<AppSettings> appSettingsProvider) {
    return new ProvideSyncTaskFactory(module, appSettingsProvider);
  }

  public static StorageConfig provideSyncTask(final AppModule instance,
      final AppSettings appSettings) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideStorageConfig(appSettings));
  }
}
