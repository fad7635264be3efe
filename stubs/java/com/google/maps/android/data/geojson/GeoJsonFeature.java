// Stands in for android-maps-utils' com.google.maps.android.data.geojson.GeoJsonFeature (see
// GeoJsonLayer): one feature of a GeoJSON file, with its geometry and id.
package com.google.maps.android.data.geojson;

import com.google.maps.android.data.Geometry;

public class GeoJsonFeature {
    private final Geometry geometry;
    private final String id;

    public GeoJsonFeature(Geometry geometry, String id) {
        this.geometry = geometry;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public Geometry getGeometry() {
        return geometry;
    }
}
