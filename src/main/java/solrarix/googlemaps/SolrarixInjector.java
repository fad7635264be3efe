/*
 * Each method writes one factory field of a GMSolrarixFragment. The four fields hold the data
 * manager, stand logo, marker and polygon factories, and the shown implementations of these build
 * one manager per GoogleMap.
 */
package solrarix.googlemaps;

/**
 * Static setters for the GMSolrarixFragment factory fields; each call overwrites the field with no
 * check.
 */
public final class SolrarixInjector {
  /**
   * The session factory goes into solrarixDataManagerFactory.
   */
  public static void injectSessionFactory(GMSolrarixFragment instance,
      GMSolrarixDataManager.SolrarixDataManagerFactory mSessionFactory) {
    instance.solrarixDataManagerFactory = mSessionFactory;
  }

  public static void injectOverlayFactory(GMSolrarixFragment instance,
      StandLogoManager.Factory mOverlayFactory) {
    instance.standLogoManagerFactory = mOverlayFactory;
  }

  public static void injectMarkerFactory(GMSolrarixFragment instance,
      MapMarkerManager.MapMarkerManagerFactory mMarkerFactory) {
    instance.mapMarkerManagerFactory = mMarkerFactory;
  }

  /**
   * The track factory goes into polygonManagerFactory.
   */
  public static void injectTrackFactory(GMSolrarixFragment instance,
      PolygonManager.Factory mTrackFactory) {
    instance.polygonManagerFactory = mTrackFactory;
  }
}
