/*
 * Injectable factory that creates a new GMSolrarixDataManager for the given GoogleMap. It takes a
 * Context from the injected provider on each create call, not at construction.
 */
package solrarix.googlemaps;

import android.content.Context;

import javax.inject.Inject;
import javax.inject.Provider;

import com.google.android.gms.maps.GoogleMap;

public final class MapSessionFactoryImpl implements GMSolrarixDataManager.SolrarixDataManagerFactory {
  private final Provider<Context> contextProvider;

  @Inject
  public MapSessionFactoryImpl(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public GMSolrarixDataManager create(GoogleMap mapSession) {
    return new GMSolrarixDataManager(contextProvider.get(), mapSession);
  }
}
