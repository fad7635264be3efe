// Stands in for Google Maps' com.google.android.gms.maps.CameraUpdate (play-services-maps, see
// GoogleMap): a camera move that the map works out against its own view.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Move {
        CameraPosition apply(GoogleMap map);
    }

    final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }
}
