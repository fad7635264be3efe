package app.di3;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class XmlRetrofitBuilderFactory implements e6.c_2<Retrofit.Builder> {
  private final ApiModule module;

  private final Provider<ee.d0_2> provider;

  public XmlRetrofitBuilderFactory(ApiModule module, Provider<ee.d0_2> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public Retrofit.Builder get() {
    return provideXmlRetrofitBuilder(module, provider.get());
  }

  public static XmlRetrofitBuilderFactory create(ApiModule module,
      Provider<ee.d0_2> provider) {
    return new XmlRetrofitBuilderFactory(module, provider);
  }

  /**
   * The returned builder has a client and an XML converter but no base URL. Retrofit's build()
   * throws until baseUrl() is set, which createXmlWebservice does.
   */
  public static Retrofit.Builder provideXmlRetrofitBuilder(ApiModule instance,
      ee.d0_2 httpClient) {
    return e6.e_2.d(instance.createXmlRetrofitBuilder(httpClient));
  }
}
