/*
 * Injectable factory that creates a new MapMarkerManager for the given GoogleMap on each call.
 */
package solrarix.googlemaps;

import javax.inject.Inject;

import com.google.android.gms.maps.GoogleMap;

public final class MarkerFactoryImpl implements MapMarkerManager.MapMarkerManagerFactory {

  @Inject
  public MarkerFactoryImpl() {
  }

  @Override
  public MapMarkerManager create(GoogleMap mapSession) {
    return new MapMarkerManager(mapSession);
  }
}
