package app.sections

import app2.App
import de.elmenex.messeapp.core.tools.CoreUtils

/**
 * Screen measures in pixels, read by the sections as App.appResources.
 */
internal object AppResources {
    fun calculateScreenWidth(): Int = CoreUtils.getScreenWidth()

    fun pixelFromDp(dp: Float): Int = CoreUtils.dpToPx(dp)
}

internal val App.appResources: AppResources
    get() = AppResources
