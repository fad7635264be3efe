/*
 * Injectable factory that creates a new PolygonManager for the given GoogleMap on each call.
 */
package solrarix.googlemaps;

import javax.inject.Inject;

import com.google.android.gms.maps.GoogleMap;

public final class TrackFactoryImpl implements PolygonManager.Factory {

  @Inject
  public TrackFactoryImpl() {
  }

  @Override
  public PolygonManager create(GoogleMap session) {
    return new PolygonManager(session);
  }
}
