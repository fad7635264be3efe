// Stands in for Google Maps' com.google.android.gms.maps.model.GroundOverlay (play-services-maps, see
// LatLng): a ground overlay on the map, kept by the map until it is removed.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class GroundOverlay {
    private final Collection<GroundOverlay> map;
    final BitmapDescriptor image;
    final LatLng location;
    final float width;
    final float zIndex;
    private float bearing;
    private boolean visible;
    private Object tag;

    /** Made by GoogleMap.addGroundOverlay, which passes the collection of the map's overlays. */
    public GroundOverlay(GroundOverlayOptions options, Collection<GroundOverlay> map) {
        image = options.image;
        location = options.location;
        width = options.width;
        zIndex = options.zIndex;
        bearing = options.bearing;
        visible = options.visible;
        this.map = map;
    }

    public float getBearing() {
        return bearing;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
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
