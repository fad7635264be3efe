// Stands in for Google Maps' com.google.android.gms.maps.OnMapReadyCallback (play-services-maps draws
// through Google Play services on the device, which can't be had here).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
