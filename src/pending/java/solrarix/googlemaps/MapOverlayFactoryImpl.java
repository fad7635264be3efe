package solrarix.googlemaps;

import javax.inject.Inject;

import maps.MapSession;

/**
 * Holds no state; each create returns a new overlay manager for the session.
 */
public final class MapOverlayFactoryImpl implements MapOverlayManager.ItemFactory {

  @Inject
  public MapOverlayFactoryImpl() {
  }

  @Override
  public MapOverlayManager create(MapSession mapSession) {
    return new MapOverlayManager(mapSession);
  }
}
