// Stands in for com.github.pengrad.mapscaleview.MapScaleView (com.github.pengrad:mapscaleview is not
// served): a plain view that keeps the scale of the map it is given, in meters per pixel at that zoom
// and latitude (Web Mercator, 256 dp tiles).
package com.github.pengrad.mapscaleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapScaleView extends View {
    private float metersPerPixel;

    public MapScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void update(float zoom, double latitude) {
        float density = getResources().getDisplayMetrics().density;
        metersPerPixel = (float) (156543.03392 * Math.cos(Math.toRadians(latitude)) / Math.pow(2, zoom) / density);
    }
}
