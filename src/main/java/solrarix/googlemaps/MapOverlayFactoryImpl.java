/*
 * Injectable factory that creates a new StandLogoManager for the given GoogleMap on each call.
 */
package solrarix.googlemaps;

import javax.inject.Inject;

import com.google.android.gms.maps.GoogleMap;

public final class MapOverlayFactoryImpl implements StandLogoManager.Factory {

  @Inject
  public MapOverlayFactoryImpl() {
  }

  @Override
  public StandLogoManager create(GoogleMap mapSession) {
    return new StandLogoManager(mapSession);
  }
}
