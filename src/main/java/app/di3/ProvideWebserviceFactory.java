/*
 * Builds a JsonS3Webservice from just a Retrofit.Builder and a server URL. get() reads both
 * providers and calls ApiModule.createJsonS3Webservice, then returns the service or throws a
 * NullPointerException if it is null. Unlike ProvideUpdateWebserviceFactory, it gives the module
 * no OkHttpClient.
 */
package app.di3;

import de.elmenex.messeapp.core.update.json.JsonS3Webservice;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ProvideWebserviceFactory implements dagger.internal.Factory<JsonS3Webservice> {
  private final ApiModule module;

  private final Provider<Retrofit.Builder> builderProvider;

  /**
   * The URL string is passed on to the module as seriesSpecificServerName.
   */
  private final Provider<String> urlProvider;

  public ProvideWebserviceFactory(ApiModule module, Provider<Retrofit.Builder> builderProvider,
      Provider<String> urlProvider) {
    this.module = module;
    this.builderProvider = builderProvider;
    this.urlProvider = urlProvider;
  }

  @Override
  public JsonS3Webservice get() {
    return provideWebservice(module, builderProvider.get(), urlProvider.get());
  }

  public static ProvideWebserviceFactory create(ApiModule module,
      Provider<Retrofit.Builder> builderProvider, Provider<String> urlProvider) {
    return new ProvideWebserviceFactory(module, builderProvider, urlProvider);
  }

  /**
   * get() delegates here once both providers are resolved.
   */
  public static JsonS3Webservice provideWebservice(final ApiModule instance,
      final Retrofit.Builder builder, final String seriesSpecificServerName) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.createJsonS3Webservice(builder, seriesSpecificServerName));
  }
}
