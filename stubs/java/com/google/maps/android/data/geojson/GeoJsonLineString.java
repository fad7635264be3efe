// Stands in for android-maps-utils' com.google.maps.android.data.geojson.GeoJsonLineString (see
// GeoJsonLayer): a line's points in order.
package com.google.maps.android.data.geojson;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.data.Geometry;

import java.util.List;

/**
 * Keeps the points; a null list isn't rejected, unlike android-maps-utils, which throws.
 */
public class GeoJsonLineString implements Geometry {
    private final List<LatLng> coordinates;

    public GeoJsonLineString(List<LatLng> coordinates) {
        this.coordinates = coordinates;
    }

    public List<LatLng> getCoordinates() {
        return coordinates;
    }

    @Override
    public String getGeometryType() {
        return "LineString";
    }
}
