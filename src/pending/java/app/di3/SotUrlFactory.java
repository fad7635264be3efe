package app.di3;

import javax.inject.Provider;

public final class SotUrlFactory implements e6.c_2<String> {
  private final ApiModule module;

  private final Provider<String> provider;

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
    return e6.e_2.d(instance.sotUrl(backendBaseUrl, sotId));
  }
}
