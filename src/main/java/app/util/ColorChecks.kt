package app.util

import androidx.annotation.ColorInt

/*
 * Property forms of the colour checks in ViewUtils.kt, as the navigation page reads them
 * (color.isDarkColor, background.hasContrast(text)).
 */

val @receiver:ColorInt Int.isDarkColor: Boolean
    get() = isDarkColor()

val @receiver:ColorInt Int.isLightColor: Boolean
    get() = isLightColor()

/** Whether [other] contrasts enough with this colour; the check is symmetric. */
fun @receiver:ColorInt Int.hasContrast(@ColorInt other: Int): Boolean = hasContrast(other, this)
