/*
 * Dagger factory that supplies the topic URL, built by ApiModule.buildTopicUrl from a
 * StorageConfig and a base URL.
 */
package app.di3;

import app2.StorageConfig;

import javax.inject.Provider;

public final class TopicUrlFactory implements dagger.internal.Factory<String> {
  private final ApiModule module;

  /**
   * Yields the StorageConfig, which comes first here, unlike in TicketUrlFactory.
   */
  private final Provider<StorageConfig> provider;

  /**
   * Yields the backend base URL, the second argument to buildTopicUrl.
   */
  private final Provider<String> provider1;

  public TopicUrlFactory(ApiModule module, Provider<StorageConfig> provider,
      Provider<String> provider1) {
    this.module = module;
    this.provider = provider;
    this.provider1 = provider1;
  }

  @Override
  public String get() {
    return provideTopicUrl(module, provider.get(), provider1.get());
  }

  public static TopicUrlFactory create(ApiModule module, Provider<StorageConfig> provider,
      Provider<String> provider1) {
    return new TopicUrlFactory(module, provider, provider1);
  }

  /**
   * Base B and topic id 42 give B42/, so B must end in "/".
   */
  public static String provideTopicUrl(ApiModule instance, StorageConfig storageConfig,
      String backendBaseUrl) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.buildTopicUrl(storageConfig, backendBaseUrl));
  }
}
