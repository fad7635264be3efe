/*
 * Offers a static helper that builds a JsonS3SeriesOfTopicsWebservice through ApiModule from a
 * Retrofit.Builder, an already built OkHttpClient and a server name string, and rejects a null
 * service.
 */
package app.di3;

import de.elmenex.messeapp.core.update.json.JsonS3SeriesOfTopicsWebservice;

import retrofit2.Retrofit;

public abstract class ProvideTopicsWebserviceFactory implements dagger.internal.Factory<JsonS3SeriesOfTopicsWebservice> {
  public static JsonS3SeriesOfTopicsWebservice provideTopicsWebservice(final ApiModule instance,
      final Retrofit.Builder builder, final okhttp3.OkHttpClient requestChain,
      final String seriesSpecificServerName) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.createJsonS3SeriesOfTopicsWebservice(builder, requestChain, seriesSpecificServerName));
  }
}
