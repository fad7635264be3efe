// Stands in for android-maps-utils' com.google.maps.android.data.Geometry (the library is served, but its
// GeoJSON layer draws on the real GoogleMap, which can't be had here: see GeoJsonLayer).
package com.google.maps.android.data;

public interface Geometry {
    String getGeometryType();
}
