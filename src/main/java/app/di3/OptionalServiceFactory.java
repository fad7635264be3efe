/*
 * Static provider that builds an optional KeyValueLookup through ClientFactory from a shared HTTP
 * client.
 */
package app.di3;

import android.content.Context;

import javax.inject.Provider;

import app.lookup.KeyValueLookup;

import org.jetbrains.annotations.Nullable;

public abstract class OptionalServiceFactory implements dagger.internal.Factory<KeyValueLookup> {

  /**
   * The result may be null and skips the null check. Context arrives as a Provider, so
   * createClient decides whether and when to call get().
   */
  @Nullable
  public static KeyValueLookup provideOptionalService(ClientFactory clientFactory, okhttp3.OkHttpClient httpClient,
                                                      Provider<Context> context) {

    return clientFactory.createClient(httpClient, context);
  }
}
