/*
 * Dagger factory that supplies a CustomNavigationValueProvider made by AppModule from the
 * AppSettings that its provider yields.
 */
package app.di3;

import app2.AppSettings;
import app2.CustomNavigationValueProvider;

import javax.inject.Provider;

public final class DataSourceFactory implements dagger.internal.Factory<CustomNavigationValueProvider> {
  private final AppModule module;

  private final Provider<AppSettings> provider;

  public DataSourceFactory(AppModule module, Provider<AppSettings> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public CustomNavigationValueProvider get() {
    return provideDataSource(module, provider.get());
  }

  public static DataSourceFactory create(AppModule module,
      Provider<AppSettings> provider) {
    return new DataSourceFactory(module, provider);
  }

  /**
   * The AppSettings is fetched anew on every get(), and a null result from
   * provideCustomNavigationValueProvider fails fast with a NullPointerException from
   * checkNotNullFromProvides.
   */
  public static CustomNavigationValueProvider provideDataSource(AppModule instance,
      AppSettings appSettings) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideCustomNavigationValueProvider(appSettings));
  }
}
