// Stands in for android-maps-utils' com.google.maps.android.data.geojson.GeoJsonLayer (the library is
// served, but it draws on the real GoogleMap of play-services-maps, whose map comes from Google Play
// services on the device and can't be had here). Reads a GeoJSON FeatureCollection from a raw resource
// with org.json into features for the given map; Polygon geometries become GeoJsonPolygon, features with
// any other geometry have none.
package com.google.maps.android.data.geojson;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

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
        this.map = map;
        JSONArray array = new JSONObject(read(context, resourceId)).getJSONArray("features");
        for (int i = 0; i < array.length(); i++) {
            JSONObject geometry = array.getJSONObject(i).optJSONObject("geometry");
            boolean polygon = geometry != null && "Polygon".equals(geometry.optString("type"));
            features.add(new GeoJsonFeature(polygon ? new GeoJsonPolygon(rings(geometry.getJSONArray("coordinates"))) : null));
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
            JSONArray positions = json.getJSONArray(i);
            List<LatLng> ring = new ArrayList<>();
            for (int j = 0; j < positions.length(); j++) {
                JSONArray position = positions.getJSONArray(j);
                ring.add(new LatLng(position.getDouble(1), position.getDouble(0)));
            }
            rings.add(ring);
        }
        return rings;
    }
}
