// Stands in for Google Maps' com.google.android.gms.maps.model.VisibleRegion (play-services-maps, see
// LatLng): the corner of the map's view that the code reads.
package com.google.android.gms.maps.model;

public final class VisibleRegion {
    public final LatLng nearRight;

    public VisibleRegion(LatLng nearRight) {
        this.nearRight = nearRight;
    }
}
