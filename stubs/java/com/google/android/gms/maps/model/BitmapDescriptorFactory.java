// Stands in for Google Maps' com.google.android.gms.maps.model.BitmapDescriptorFactory (play-services-maps,
// see LatLng).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image);
    }
}
