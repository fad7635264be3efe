/*
 * Renders a drawable resource into a 100 by 100 pixel bitmap for use as a map icon. The resource
 * must load as a VectorDrawable, which CoreUtils converts to a bitmap before it is scaled.
 */
package solrarix.map.items

import android.graphics.Bitmap
import android.graphics.drawable.VectorDrawable
import androidx.annotation.DrawableRes
import app2.App
import de.elmenex.messeapp.core.tools.CoreUtils

fun bitmapFromResource(id: Int): Bitmap {
    return vectorBitmapFromResource(id)
}

private fun vectorBitmapFromResource(@DrawableRes drawableId: Int): Bitmap {
    // Any other drawable type, such as a PNG, fails the safe cast and throws
    // IllegalArgumentException instead of returning a bitmap.
    val drawable = App.instance
        .resources.getDrawable(drawableId) as? VectorDrawable
        ?: throw IllegalArgumentException("invalid icon resource id")
    return Bitmap.createScaledBitmap(
        CoreUtils.vectorToBitmap(drawable),
        100,
        100,
        false
    )
}
