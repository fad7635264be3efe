// Stands in for Google Maps' com.google.android.gms.maps.model.Polygon (play-services-maps, see LatLng):
// a polygon on the map, kept by the map until it is removed.
package com.google.android.gms.maps.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.google.android.gms.maps.Projection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polygon {
    private final List<LatLng> points;
    private final Collection<Polygon> map;
    final float strokeWidth;
    final int strokeColor;
    final int fillColor;
    final float zIndex;
    final boolean clickable;
    private Object tag;

    /** Made by GoogleMap.addPolygon, which passes the collection of the map's polygons. */
    public Polygon(PolygonOptions options, Collection<Polygon> map) {
        points = new ArrayList<>(options.getPoints());
        strokeWidth = options.strokeWidth;
        strokeColor = options.strokeColor;
        fillColor = options.fillColor;
        zIndex = options.zIndex;
        clickable = options.clickable;
        this.map = map;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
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

    public float getZIndex() {
        return zIndex;
    }

    public boolean isClickable() {
        return clickable;
    }

    /** Drawn by the map's view (the stand-in's own): the fill, then the outline, at the projection's pixels. */
    public void draw(Canvas canvas, Projection projection) {
        Path path = new Path();
        for (LatLng point : points) {
            Point pixel = projection.toScreenLocation(point);
            if (path.isEmpty()) path.moveTo(pixel.x, pixel.y);
            else path.lineTo(pixel.x, pixel.y);
        }
        path.close();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(fillColor);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(strokeColor);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawPath(path, paint);
    }
}
