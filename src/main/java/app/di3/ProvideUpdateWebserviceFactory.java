/*
 * Offers a static helper that builds a JsonS3Webservice through
 * ApiModule.createJsonS3WebserviceWithClient from a Retrofit.Builder, an already built
 * OkHttpClient and a server name, and rejects a null service.
 */
package app.di3;

import de.elmenex.messeapp.core.update.json.JsonS3Webservice;

import retrofit2.Retrofit;

public abstract class ProvideUpdateWebserviceFactory implements dagger.internal.Factory<JsonS3Webservice> {
  public static JsonS3Webservice provideUpdateWebservice(final ApiModule instance,
      final Retrofit.Builder builder, final okhttp3.OkHttpClient requestChain,
      final String seriesSpecificServerName) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.createJsonS3WebserviceWithClient(builder, requestChain, seriesSpecificServerName));
  }
}
