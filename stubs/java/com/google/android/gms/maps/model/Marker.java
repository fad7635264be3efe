// Stands in for Google Maps' com.google.android.gms.maps.model.Marker (play-services-maps, see LatLng): a
// marker on the map, kept by the map until it is removed.
package com.google.android.gms.maps.model;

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
}
