package solrarix.map.items

import android.graphics.Bitmap
import app2.R
import bitmapdescriptors.BitmapDescriptorWrapper
import bitmapdescriptors.BitmapDescriptors

enum class MapIcon(
    val bitmap: Bitmap
) {

    FAVORITE(
        bitmap = bitmapFromResource(R.drawable.dotted_circle_marker)
    );

    /**
     * Wrapped on first access, then shared by every marker using this icon.
     */
    val bitmapDescriptor: BitmapDescriptorWrapper by lazy {
        BitmapDescriptors.fromBitmap(bitmap)
    }

}
