// Stands in for Google Maps' com.google.android.gms.maps.UiSettings (play-services-maps, see GoogleMap):
// keeps whether the map takes gestures.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean gesturesEnabled = true;

    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean enabled) {
        gesturesEnabled = enabled;
    }
}
