package solrarix.googlemaps;

import javax.inject.Inject;

import maps.MapSession;

/**
 * Holds no state; each create returns a new track manager for the session.
 */
public final class TrackFactoryImpl implements MapTrackManager.ItemFactory {

  @Inject
  public TrackFactoryImpl() {
  }

  @Override
  public MapTrackManager create(MapSession session) {
    return new MapTrackManager(session);
  }
}
