/*
 * Dagger factory that supplies the ticket REST URL for the current topic, built by
 * ApiModule.ticketUrl.
 */
package app.di3;

import app2.StorageConfig;

import javax.inject.Provider;

public final class TicketUrlFactory implements dagger.internal.Factory<String> {
  private final ApiModule module;

  /**
   * Yields the backend base URL.
   */
  private final Provider<String> provider;

  /**
   * Yields the StorageConfig whose topic id goes into the path.
   */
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

  /**
   * Base B and topic id 42 give Brest/ticket/topic/42/, with B expected to end in "/".
   */
  public static String provideTicketUrl(ApiModule instance, String backendBaseUrl,
      StorageConfig storageConfig) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.ticketUrl(backendBaseUrl, storageConfig));
  }
}
