package app.svg

import com.caverock.androidsvg.PreserveAspectRatio

/**
 * How an SVG image is fitted into the area it is drawn in.
 */
enum class SvgScaling(val aspectRatio: PreserveAspectRatio) {
    /** Scaled to fit, keeping its aspect ratio, centred. */
    FIT(PreserveAspectRatio.LETTERBOX)
}
