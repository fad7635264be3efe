// Stands in for Google Maps' com.google.android.gms.maps.GoogleMap (play-services-maps: its map is drawn
// by Google Play services on the device, which can't be had here). A plain map object: it keeps the
// polygons, markers, ground overlays, style, settings and listeners that the code gives it, and a camera
// that moves in Web Mercator over the size of its fragment's view. After each camera change it tells the
// move and idle listeners on the main looper, as the real map does once it has drawn. Its fragment's view draws
// its polygons and markers; tap(tag) is a finger's tap on a polygon, for the host (the launcher).
package com.google.android.gms.maps;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private static final float MAX_ZOOM = 21f;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnPolygonClickListener {
        void onPolygonClick(Polygon polygon);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final Fragment fragment;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Polygon> polygons = new ArrayList<>();
    private final List<Marker> markers = new ArrayList<>();
    private final List<GroundOverlay> groundOverlays = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0f, 0f, 0f);
    private float minZoom;
    private LatLngBounds targetBounds;
    private boolean indoorEnabled = true;
    private boolean buildingsEnabled = true;
    private MapStyleOptions style;
    private OnMapClickListener mapClickListener;
    private OnCameraMoveListener cameraMoveListener;
    private OnCameraIdleListener cameraIdleListener;
    private OnPolygonClickListener polygonClickListener;
    private OnMarkerClickListener markerClickListener;

    /** Made by SupportMapFragment, whose view gives the map its size. */
    GoogleMap(Fragment fragment) {
        this.fragment = fragment;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options, polygons);
        polygons.add(polygon);
        return polygon;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        GroundOverlay overlay = new GroundOverlay(options, groundOverlays);
        groundOverlays.add(overlay);
        return overlay;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public void setMinZoomPreference(float minZoom) {
        this.minZoom = minZoom;
    }

    public void setLatLngBoundsForCameraTarget(LatLngBounds bounds) {
        targetBounds = bounds;
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update.move.apply(this), null);
    }

    /** Moves at once; the callback's onFinish comes on the main looper with the camera listeners. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        setCamera(update.move.apply(this), callback);
    }

    private void setCamera(CameraPosition position, CancelableCallback callback) {
        LatLng target = position.target;
        if (targetBounds != null) {
            target = new LatLng(
                    Math.max(targetBounds.southwest.latitude, Math.min(targetBounds.northeast.latitude, target.latitude)),
                    Math.max(targetBounds.southwest.longitude, Math.min(targetBounds.northeast.longitude, target.longitude)));
        }
        float zoom = Math.max(minZoom, Math.min(MAX_ZOOM, position.zoom));
        camera = new CameraPosition(target, zoom, position.tilt, position.bearing);
        handler.post(() -> {
            if (cameraMoveListener != null) cameraMoveListener.onCameraMove();
            if (callback != null) callback.onFinish();
            if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
        });
    }

    /** The camera that shows the bounds in the view, less padding pixels on each side. */
    CameraPosition fit(LatLngBounds bounds, int padding) {
        int[] size = size();
        double world = Projection.worldSize(0f, density());
        double width = Math.abs(Projection.x(bounds.northeast, world) - Projection.x(bounds.southwest, world));
        double height = Math.abs(Projection.y(bounds.southwest, world) - Projection.y(bounds.northeast, world));
        double zoomX = Math.log(Math.max(1, size[0] - 2 * padding) / Math.max(width, 1e-9)) / Math.log(2);
        double zoomY = Math.log(Math.max(1, size[1] - 2 * padding) / Math.max(height, 1e-9)) / Math.log(2);
        return new CameraPosition(bounds.getCenter(), (float) Math.min(zoomX, zoomY), 0f, camera.bearing);
    }

    public Projection getProjection() {
        int[] size = size();
        return new Projection(camera, size[0], size[1], density());
    }

    /** The view's size, or the screen's while the view is not laid out. */
    private int[] size() {
        View view = fragment.getView();
        if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
            return new int[] {view.getWidth(), view.getHeight()};
        }
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return new int[] {metrics.widthPixels, metrics.heightPixels};
    }

    private float density() {
        View view = fragment.getView();
        return (view != null ? view.getResources() : Resources.getSystem()).getDisplayMetrics().density;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public boolean setMapStyle(MapStyleOptions style) {
        this.style = style;
        return true;
    }

    public boolean isIndoorEnabled() {
        return indoorEnabled;
    }

    public void setIndoorEnabled(boolean enabled) {
        indoorEnabled = enabled;
    }

    public boolean isBuildingsEnabled() {
        return buildingsEnabled;
    }

    public void setBuildingsEnabled(boolean enabled) {
        buildingsEnabled = enabled;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        cameraMoveListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void setOnPolygonClickListener(OnPolygonClickListener listener) {
        polygonClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** A finger's tap (the host's part) in the middle of the polygon of that tag: the topmost clickable polygon at that
     *  place goes to the polygon click listener, a place without one to the map click listener. */
    public void tap(Object tag) {
        Polygon tapped = null;
        for (Polygon polygon : polygons) if (tag.equals(polygon.getTag())) tapped = polygon;
        if (tapped == null) throw new IllegalArgumentException("no polygon " + tag + " on the map");
        LatLngBounds.Builder bounds = LatLngBounds.builder();
        for (LatLng point : tapped.getPoints()) bounds.include(point);
        LatLng place = bounds.build().getCenter();
        Polygon hit = null;
        for (Polygon polygon : polygons) {
            if (polygon.isClickable() && inside(place, polygon.getPoints()) && (hit == null || polygon.getZIndex() >= hit.getZIndex())) hit = polygon;
        }
        if (hit != null && polygonClickListener != null) polygonClickListener.onPolygonClick(hit);
        else if (hit == null && mapClickListener != null) mapClickListener.onMapClick(place);
    }

    /** Whether the place lies inside the outline: a ray from it to the east crosses the outline an odd number of times. */
    private static boolean inside(LatLng place, List<LatLng> outline) {
        boolean inside = false;
        for (int i = 0, j = outline.size() - 1; i < outline.size(); j = i++) {
            LatLng a = outline.get(i), b = outline.get(j);
            if ((a.latitude > place.latitude) != (b.latitude > place.latitude) && place.longitude
                    < (b.longitude - a.longitude) * (place.latitude - a.latitude) / (b.latitude - a.latitude) + a.longitude) {
                inside = !inside;
            }
        }
        return inside;
    }

    /** The map's view's content: its polygons by z-index, then its markers. */
    void draw(Canvas canvas) {
        Projection projection = getProjection();
        List<Polygon> byZIndex = new ArrayList<>(polygons);
        byZIndex.sort((a, b) -> Float.compare(a.getZIndex(), b.getZIndex()));
        for (Polygon polygon : byZIndex) polygon.draw(canvas, projection);
        for (Marker marker : markers) marker.draw(canvas, projection);
    }

    /** What the map holds: its tagged polygons (clickable ones with "*") and its shown markers, by tag or place. */
    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("polygons");
        for (Polygon polygon : polygons) if (polygon.getTag() != null) out.append(' ').append(polygon.getTag()).append(polygon.isClickable() ? "*" : "");
        out.append(", markers");
        for (Marker marker : markers) {
            if (marker.getAlpha() > 0) out.append(' ').append(marker.getTag() != null ? marker.getTag() : marker.getPosition());
        }
        return out.toString();
    }
}
