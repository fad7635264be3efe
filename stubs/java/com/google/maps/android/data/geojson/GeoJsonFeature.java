// Stands in for android-maps-utils' com.google.maps.android.data.geojson.GeoJsonFeature (see
// GeoJsonLayer): one feature of a GeoJSON file.
package com.google.maps.android.data.geojson;

import com.google.maps.android.data.Geometry;

public class GeoJsonFeature {
    private final Geometry geometry;

    public GeoJsonFeature(Geometry geometry) {
        this.geometry = geometry;
    }

    public Geometry getGeometry() {
        return geometry;
    }
}
