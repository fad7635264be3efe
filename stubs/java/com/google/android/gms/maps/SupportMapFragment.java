// Stands in for Google Maps' com.google.android.gms.maps.SupportMapFragment (play-services-maps: its map
// is drawn by Google Play services on the device, which can't be had here). A real androidx Fragment
// that shows a plain view (drawing the map's polygons and markers) and hands the code one GoogleMap object (see
// GoogleMap) on the main looper.
package com.google.android.gms.maps;

import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext()) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                map.draw(canvas);
                super.dispatchDraw(canvas);
            }
        };
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
