/*
 * Static provider that passes its backendBaseUrl argument to dynamicTopicScreenUrl as the web URL
 * and rejects a null result.
 */
package app.di3;

public abstract class DynamicTopicScreenUrlFactory implements dagger.internal.Factory<String> {

  public static String provideDynamicTopicScreenUrl(ApiModule instance, String backendBaseUrl) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.dynamicTopicScreenUrl(backendBaseUrl));
  }
}
