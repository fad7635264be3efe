/*
 * Gives Dagger the favorites URL as a String by passing an id and a StorageConfig to
 * ApiModule.favoritesUrl. The constructor and get() handle the providers, and the static
 * favoritesUrl calls the module.
 */
package app.di3;

import app2.StorageConfig;

import javax.inject.Provider;

public final class FavoritesUrlFactory implements dagger.internal.Factory<String> {
  private final ApiModule module;

  private final Provider<String> idProvider;

  private final Provider<StorageConfig> storageConfigProvider;

  public FavoritesUrlFactory(ApiModule module, Provider<String> idProvider,
      Provider<StorageConfig> storageConfigProvider) {
    this.module = module;
    this.idProvider = idProvider;
    this.storageConfigProvider = storageConfigProvider;
  }

  @Override
  public String get() {
    // Both providers are read on every get(), so the favorites URL is rebuilt from their current
    // values each time.
    return favoritesUrl(module, idProvider.get(), storageConfigProvider.get());
  }

  /**
   * Same as the constructor; callers that already hold both values can call the static
   * favoritesUrl without a factory.
   */
  public static FavoritesUrlFactory create(ApiModule module, Provider<String> idProvider,
      Provider<StorageConfig> storageConfigProvider) {
    return new FavoritesUrlFactory(module, idProvider, storageConfigProvider);
  }

  public static String favoritesUrl(final ApiModule instance, final String id,
      final StorageConfig storageConfig) {
    // A null URL from the module fails here with a NullPointerException, so a Provider backed by
    // this factory never hands out null.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.favoritesUrl(id, storageConfig));
  }
}
