/*
 * Fixed set of marker icons, each holding a bitmap and a descriptor built from that bitmap.
 */
package solrarix.map.items

import android.graphics.Bitmap
import app2.R
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory

enum class MapIcon(
    val bitmap: Bitmap
) {

    /**
     * The bitmap is built when the enum class first loads, so App.instance must be ready by then.
     */
    FAVORITE(
        bitmap = bitmapFromResource(R.drawable.dotted_circle_marker)
    );

    /**
     * The descriptor is built on first read and reused after that.
     */
    val bitmapDescriptor: BitmapDescriptor by lazy {
        BitmapDescriptorFactory.fromBitmap(bitmap)
    }

}
