// Stands in for Google Maps' com.google.android.gms.maps.model.Marker (play-services-maps, see LatLng): a
// marker on the map, kept by the map until it is removed.
package com.google.android.gms.maps.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.google.android.gms.maps.Projection;

import java.util.Collection;

public final class Marker {
    private final Collection<Marker> map;
    final LatLng position;
    final BitmapDescriptor icon;
    final float anchorU;
    final float anchorV;
    private float alpha;
    private Object tag;

    /** Made by GoogleMap.addMarker, which passes the collection of the map's markers. */
    public Marker(MarkerOptions options, Collection<Marker> map) {
        position = options.position;
        icon = options.icon;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
        alpha = options.alpha;
        this.map = map;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void remove() {
        map.remove(this);
    }

    public LatLng getPosition() {
        return position;
    }

    /** Drawn by the map's view (the stand-in's own): its image with its anchor on its place, at its opacity. */
    public void draw(Canvas canvas, Projection projection) {
        if (icon == null) return;
        Point pixel = projection.toScreenLocation(position);
        Paint paint = new Paint();
        paint.setAlpha(Math.round(alpha * 255));
        canvas.drawBitmap(icon.bitmap, pixel.x - anchorU * icon.bitmap.getWidth(), pixel.y - anchorV * icon.bitmap.getHeight(), paint);
    }
}
