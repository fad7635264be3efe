/*
 * Dagger factory that supplies a REST URL for a sot id, built by ApiModule.sotUrl.
 */
package app.di3;

import javax.inject.Provider;

public final class SotUrlFactory implements dagger.internal.Factory<String> {
  private final ApiModule module;

  /**
   * Yields the backend base URL, the first argument to sotUrl.
   */
  private final Provider<String> provider;

  /**
   * Yields the sot id, the second argument to sotUrl.
   */
  private final Provider<String> provider1;

  public SotUrlFactory(ApiModule module, Provider<String> provider,
      Provider<String> provider1) {
    this.module = module;
    this.provider = provider;
    this.provider1 = provider1;
  }

  @Override
  public String get() {
    return provideSotUrl(module, provider.get(), provider1.get());
  }

  public static SotUrlFactory create(ApiModule module, Provider<String> provider,
      Provider<String> provider1) {
    return new SotUrlFactory(module, provider, provider1);
  }

  public static String provideSotUrl(ApiModule instance, String backendBaseUrl,
      String sotId) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.sotUrl(backendBaseUrl, sotId));
  }
}
