package solrarix.googlemaps;

import javax.inject.Inject;

import maps.MapSession;

/**
 * Holds no state; each create returns a new marker manager for the session.
 */
public final class MarkerFactoryImpl implements MapMarkerManager.ItemFactory {

  @Inject
  public MarkerFactoryImpl() {
  }

  @Override
  public MapMarkerManager create(MapSession mapSession) {
    return new MapMarkerManager(mapSession);
  }
}
