// Stands in for android-maps-utils' com.google.maps.android.data.geojson.GeoJsonLayer (the library is
// served, but it draws on the real GoogleMap of play-services-maps, whose map comes from Google Play
// services on the device and can't be had here). Reads a GeoJSON FeatureCollection from a raw resource
// (or takes a parsed one) with org.json into features for the given map; Polygon geometries become
// GeoJsonPolygon, LineString geometries GeoJsonLineString, features with any other geometry have none.
package com.google.maps.android.data.geojson;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.data.Geometry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class GeoJsonLayer {
    private final GoogleMap map;
    private final List<GeoJsonFeature> features = new ArrayList<>();

    public GeoJsonLayer(GoogleMap map, int resourceId, Context context) throws IOException, JSONException {
        this(map, new JSONObject(read(context, resourceId)));
    }

    public GeoJsonLayer(GoogleMap map, JSONObject geoJsonFile) throws JSONException {
        this.map = map;
        JSONArray array = geoJsonFile.getJSONArray("features");
        for (int i = 0; i < array.length(); i++) {
            JSONObject feature = array.getJSONObject(i);
            JSONObject geometry = feature.optJSONObject("geometry");
            String type = geometry == null ? null : geometry.optString("type");
            Geometry shape = null;
            if ("Polygon".equals(type)) {
                shape = new GeoJsonPolygon(rings(geometry.getJSONArray("coordinates")));
            } else if ("LineString".equals(type)) {
                shape = new GeoJsonLineString(positions(geometry.getJSONArray("coordinates")));
            }
            features.add(new GeoJsonFeature(shape, feature.has("id") ? feature.getString("id") : null));
        }
    }

    public Iterable<GeoJsonFeature> getFeatures() {
        return features;
    }

    private static String read(Context context, int resourceId) throws IOException {
        try (InputStream in = context.getResources().openRawResource(resourceId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }

    /** GeoJSON positions are [longitude, latitude]. */
    private static List<List<LatLng>> rings(JSONArray json) throws JSONException {
        List<List<LatLng>> rings = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) {
            rings.add(positions(json.getJSONArray(i)));
        }
        return rings;
    }

    private static List<LatLng> positions(JSONArray json) throws JSONException {
        List<LatLng> positions = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) {
            JSONArray position = json.getJSONArray(i);
            positions.add(new LatLng(position.getDouble(1), position.getDouble(0)));
        }
        return positions;
    }
}
