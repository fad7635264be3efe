/*
 * Builds the per-user series-of-topics URL. get() resolves the id and StorageConfig providers and
 * passes both values to ApiModule.seriesOfTopicsUserUrl. A null URL throws instead of being
 * injected. ProvideSyncTaskFactory supplies the StorageConfig type used as input here.
 */
package app.di3;

import app2.StorageConfig;

import javax.inject.Provider;

public final class ProvideEndpointFactory implements dagger.internal.Factory<String> {
  private final ApiModule module;

  private final Provider<String> idProvider;

  private final Provider<StorageConfig> storageConfigProvider;

  public ProvideEndpointFactory(ApiModule module, Provider<String> idProvider,
      Provider<StorageConfig> storageConfigProvider) {
    this.module = module;
    this.idProvider = idProvider;
    this.storageConfigProvider = storageConfigProvider;
  }

  @Override
  public String get() {
    // Takes the same inputs as FavoritesUrlFactory, but asks the module for the series-of-topics
    // user URL instead. Both providers are read on every get().
    return provideEndpoint(module, idProvider.get(), storageConfigProvider.get());
  }

  public static ProvideEndpointFactory create(ApiModule module, Provider<String> idProvider,
      Provider<StorageConfig> storageConfigProvider) {
    return new ProvideEndpointFactory(module, idProvider, storageConfigProvider);
  }

  /**
   * get() delegates here after resolving both providers; callers that already hold an id and a
   * StorageConfig can build the URL without a factory instance.
   */
  public static String provideEndpoint(final ApiModule instance, final String id,
      final StorageConfig storageConfig) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.seriesOfTopicsUserUrl(id, storageConfig));
  }
}
