package app.di3;

import android.content.Context;

import javax.inject.Provider;

import app.lookup.KeyValueLookup;

import org.jetbrains.annotations.Nullable;

public abstract class OptionalServiceFactory implements e6.c_2<KeyValueLookup> {

  /**
   * This may return null. Context stays behind its Provider, so it is resolved only if
   * createClient asks for it.
   */
  @Nullable
  public static KeyValueLookup provideOptionalService(ClientFactory clientFactory, ee.d0_2 httpClient,
                                                      Provider<Context> context) {

    return clientFactory.createClient(httpClient, context);
  }
}
