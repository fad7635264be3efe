package solrarix.googlemaps;

/**
 * Static setters for the GMSolrarixFragment factory fields; each call overwrites the field with no
 * check.
 */
public final class SolrarixInjector {
  public static void injectSessionFactory(GMSolrarixFragment instance,
      GMSolrarixDataManager.Factory mSessionFactory) {
    instance.mSessionFactory = mSessionFactory;
  }

  public static void injectOverlayFactory(GMSolrarixFragment instance,
      MapOverlayManager.ItemFactory mOverlayFactory) {
    instance.mOverlayFactory = mOverlayFactory;
  }

  public static void injectMarkerFactory(GMSolrarixFragment instance,
      MapMarkerManager.ItemFactory mMarkerFactory) {
    instance.mMarkerFactory = mMarkerFactory;
  }

  public static void injectTrackFactory(GMSolrarixFragment instance,
      MapTrackManager.ItemFactory mTrackFactory) {
    instance.mTrackFactory = mTrackFactory;
  }
}
