package solrarix.googlemaps;

import android.content.Context;

import javax.inject.Inject;
import javax.inject.Provider;

import maps.MapSession;

/**
 * The Context is taken from the provider on each create call, not at construction, so each data
 * manager gets the current one.
 */
public final class MapSessionFactoryImpl implements GMSolrarixDataManager.Factory {
  private final Provider<Context> contextProvider;

  @Inject
  public MapSessionFactoryImpl(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public GMSolrarixDataManager create(MapSession mapSession) {
    return new GMSolrarixDataManager(contextProvider.get(), mapSession);
  }
}
