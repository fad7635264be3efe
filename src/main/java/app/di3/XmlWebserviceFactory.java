/*
 * Dagger factory that supplies the XmlWebservice. It gathers a Retrofit builder, an OkHttp
 * builder, the topic header interceptor and a base URL, then hands them to
 * ApiModule.createXmlWebservice.
 */
package app.di3;

import de.elmenex.messeapp.core.update.xml.XmlWebservice;

import app.network.TopicHeaderInterceptor;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class XmlWebserviceFactory implements dagger.internal.Factory<XmlWebservice> {
  private final ApiModule module;

  /**
   * Yields the XML Retrofit builder.
   */
  private final Provider<Retrofit.Builder> provider;

  /**
   * Yields the OkHttp builder that gets the topic header interceptor added before it is built.
   */
  private final Provider<okhttp3.OkHttpClient.Builder> provider1;

  /**
   * Yields the interceptor added to that builder.
   */
  private final Provider<TopicHeaderInterceptor> provider2;

  /**
   * Yields the base URL set on the Retrofit builder.
   */
  private final Provider<String> provider3;

  public XmlWebserviceFactory(ApiModule module, Provider<Retrofit.Builder> provider,
      Provider<okhttp3.OkHttpClient.Builder> provider1, Provider<TopicHeaderInterceptor> provider2,
      Provider<String> provider3) {
    this.module = module;
    this.provider = provider;
    this.provider1 = provider1;
    this.provider2 = provider2;
    this.provider3 = provider3;
  }

  @Override
  public XmlWebservice get() {
    // All four providers are read on each get(), so each call builds a new client and service from
    // whatever they return.
    return provideXmlWebservice(module, provider.get(), provider1.get(), provider2.get(), provider3.get());
  }

  public static XmlWebserviceFactory create(ApiModule module,
      Provider<Retrofit.Builder> provider, Provider<okhttp3.OkHttpClient.Builder> provider1,
      Provider<TopicHeaderInterceptor> provider2, Provider<String> provider3) {
    return new XmlWebserviceFactory(module, provider, provider1, provider2, provider3);
  }

  /**
   * A null service from createXmlWebservice throws a NullPointerException from
   * checkNotNullFromProvides.
   */
  public static XmlWebservice provideXmlWebservice(ApiModule instance,
      Retrofit.Builder xmlRetrofitBuilder, okhttp3.OkHttpClient.Builder httpClientBuilder,
      TopicHeaderInterceptor topicHeaderInterceptor, String baseUrl) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.createXmlWebservice(xmlRetrofitBuilder, httpClientBuilder, topicHeaderInterceptor, baseUrl));
  }
}
