package app.di3;

import de.elmenex.messeapp.core.update.json.JsonS3SeriesOfTopicsWebservice;

import retrofit2.Retrofit;

/**
 * Never instantiated. Callers pass the builder, request chain and series server name to the static
 * method directly.
 */
public abstract class ProvideTopicsWebserviceFactory implements e6.c_2<JsonS3SeriesOfTopicsWebservice> {
  public static JsonS3SeriesOfTopicsWebservice provideTopicsWebservice(final ApiModule instance,
      final Retrofit.Builder builder, final ee.d0_2 requestChain,
      final String seriesSpecificServerName) {
    return e6.e_2.d(instance.createJsonS3SeriesOfTopicsWebservice(builder, requestChain, seriesSpecificServerName));
  }
}
