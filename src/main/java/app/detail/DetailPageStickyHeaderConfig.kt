/*
 * Holds the optional texts and image URLs for a detail page's sticky header, plus how its logo is
 * drawn and how large its background is; every field has a default.
 */
package app.detail

import android.widget.ImageView

data class DetailPageStickyHeaderConfig(
    val logoUrl: String? = null,
    val backgroundUrl: String? = null,
    val supertitle: String? = null,
    val title: String? = null,
    val subtitle: String? = null,
    val logoMode: LogoMode = LogoMode.DEFAULT,
    val logoScaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_CENTER,
    val backgroundSize: BackgroundSize = BackgroundSize.MEDIUM
) {
    enum class LogoMode { DEFAULT, ROUND, NONE }
    enum class BackgroundSize { SMALL, MEDIUM, LARGE }
}
