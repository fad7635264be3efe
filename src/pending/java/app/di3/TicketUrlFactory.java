package app.di3;

import app2.StorageConfig;

import javax.inject.Provider;

public final class TicketUrlFactory implements e6.c_2<String> {
  private final ApiModule module;

  private final Provider<String> provider;

  private final Provider<StorageConfig> provider1;

  public TicketUrlFactory(ApiModule module, Provider<String> provider,
      Provider<StorageConfig> provider1) {
    this.module = module;
    this.provider = provider;
    this.provider1 = provider1;
  }

  @Override
  public String get() {
    return provideTicketUrl(module, provider.get(), provider1.get());
  }

  public static TicketUrlFactory create(ApiModule module, Provider<String> provider,
      Provider<StorageConfig> provider1) {
    return new TicketUrlFactory(module, provider, provider1);
  }

  public static String provideTicketUrl(ApiModule instance, String backendBaseUrl,
      StorageConfig storageConfig) {
    return e6.e_2.d(instance.ticketUrl(backendBaseUrl, storageConfig));
  }
}
