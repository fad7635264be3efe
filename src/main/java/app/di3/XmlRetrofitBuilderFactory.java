/*
 * Dagger factory that supplies the XML Retrofit builder from ApiModule, fed with an OkHttp client
 * from its provider.
 */
package app.di3;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class XmlRetrofitBuilderFactory implements dagger.internal.Factory<Retrofit.Builder> {
  private final ApiModule module;

  /**
   * Yields the client that createXmlRetrofitBuilder puts on the builder; createXmlWebservice later
   * puts its own client in place of it.
   */
  private final Provider<okhttp3.OkHttpClient> provider;

  public XmlRetrofitBuilderFactory(ApiModule module, Provider<okhttp3.OkHttpClient> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public Retrofit.Builder get() {
    return provideXmlRetrofitBuilder(module, provider.get());
  }

  public static XmlRetrofitBuilderFactory create(ApiModule module,
      Provider<okhttp3.OkHttpClient> provider) {
    return new XmlRetrofitBuilderFactory(module, provider);
  }

  /**
   * The builder returned here has no base URL yet, and a null builder fails the check.
   */
  public static Retrofit.Builder provideXmlRetrofitBuilder(ApiModule instance,
      okhttp3.OkHttpClient httpClient) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.createXmlRetrofitBuilder(httpClient));
  }
}
