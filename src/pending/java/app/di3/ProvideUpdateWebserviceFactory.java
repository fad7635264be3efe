package app.di3;

import de.elmenex.messeapp.core.update.json.JsonS3Webservice;

import retrofit2.Retrofit;

/**
 * Never instantiated. Unlike ProvideWebserviceFactory, it also passes a request chain to the
 * module.
 */
public abstract class ProvideUpdateWebserviceFactory implements e6.c_2<JsonS3Webservice> {
  public static JsonS3Webservice provideUpdateWebservice(final ApiModule instance,
      final Retrofit.Builder builder, final ee.d0_2 requestChain,
      final String seriesSpecificServerName) {
    return e6.e_2.d(instance.createJsonS3WebserviceWithClient(builder, requestChain, seriesSpecificServerName));
  }
}
