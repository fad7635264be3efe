// Stands in for Google Maps' com.google.android.gms.maps.model.Polygon (play-services-maps, see LatLng):
// a polygon on the map, kept by the map until it is removed.
package com.google.android.gms.maps.model;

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
}
