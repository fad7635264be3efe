/*
 * Supplies the backend base URL by calling ApiModule.backendBaseUrl() again on every get(); if the
 * module returns null, checkNotNullFromProvides throws a NullPointerException instead of letting
 * null be injected.
 */
package app.di3;

public final class ProvideBaseUrlFactory implements dagger.internal.Factory<String> {
  private final ApiModule module;

  public ProvideBaseUrlFactory(ApiModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return provideBaseUrl(module);
  }

  public static ProvideBaseUrlFactory create(ApiModule module) {
    return new ProvideBaseUrlFactory(module);
  }

  public static String provideBaseUrl(final ApiModule instance) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.backendBaseUrl());
  }
}
