package app.di3;

/**
 * Supplies the module's backendBaseUrl. get() asks the module again on every call.
 */
public final class ProvideBaseUrlFactory implements e6.c_2<String> {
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
    return e6.e_2.d(instance.backendBaseUrl());
  }
}
