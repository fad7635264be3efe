// Stands in for Google Maps' com.google.android.gms.maps.Projection (play-services-maps, see GoogleMap):
// places on the map as pixels in the map's view, in Web Mercator at the camera of the moment it is taken.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final double worldSize;
    private final double centerX;
    private final double centerY;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height, float density) {
        worldSize = worldSize(camera.zoom, density);
        centerX = x(camera.target, worldSize);
        centerY = y(camera.target, worldSize);
        this.width = width;
        this.height = height;
    }

    /** Pixels around the world at this zoom: 256 dp at zoom 0, doubling with each level. */
    static double worldSize(float zoom, float density) {
        return 256.0 * density * Math.pow(2, zoom);
    }

    static double x(LatLng point, double worldSize) {
        return (point.longitude + 180) / 360 * worldSize;
    }

    static double y(LatLng point, double worldSize) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, point.latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
    }

    public Point toScreenLocation(LatLng location) {
        return new Point((int) Math.round(x(location, worldSize) - centerX + width / 2.0),
                (int) Math.round(y(location, worldSize) - centerY + height / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = point.x + centerX - width / 2.0;
        double y = point.y + centerY - height / 2.0;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize))));
        return new LatLng(latitude, x / worldSize * 360 - 180);
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(fromScreenLocation(new Point(width, height)));
    }
}
