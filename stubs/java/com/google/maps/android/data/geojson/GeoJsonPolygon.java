// Stands in for android-maps-utils' com.google.maps.android.data.geojson.GeoJsonPolygon (see
// GeoJsonLayer): a polygon's rings, the outline first, then any holes.
package com.google.maps.android.data.geojson;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.data.Geometry;

import java.util.List;

public class GeoJsonPolygon implements Geometry {
    private final List<? extends List<LatLng>> coordinates;

    public GeoJsonPolygon(List<? extends List<LatLng>> coordinates) {
        this.coordinates = coordinates;
    }

    public List<? extends List<LatLng>> getCoordinates() {
        return coordinates;
    }

    @Override
    public String getGeometryType() {
        return "Polygon";
    }
}
