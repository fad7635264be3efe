package app.svg

import android.content.res.AssetManager
import android.graphics.Picture
import com.caverock.androidsvg.RenderOptions
import com.caverock.androidsvg.SVG
import java.io.FileNotFoundException
import java.io.InputStream

/**
 * An SVG image, optionally drawn in one colour: the colour replaces the fill of every shape.
 */
class SvgImage private constructor(private val svg: SVG, private val color: String?) {

    fun setScaling(scaling: SvgScaling) {
        svg.documentPreserveAspectRatio = scaling.aspectRatio
    }

    fun renderToPicture(): Picture {
        if (color == null) {
            return svg.renderToPicture()
        }
        return svg.renderToPicture(RenderOptions.create().css("* { fill: $color; }"))
    }

    companion object {
        /**
         * Reads and closes the stream. Throws when it holds no valid SVG.
         */
        @JvmStatic
        fun fromStream(stream: InputStream, color: String?): SvgImage =
            stream.use { SvgImage(SVG.getFromInputStream(it), color) }

        /**
         * Returns null when the app has no asset of that name. Throws when it holds no valid SVG.
         */
        @JvmStatic
        fun fromAsset(assets: AssetManager, fileName: String, color: String?): SvgImage? =
            try {
                SvgImage(SVG.getFromAsset(assets, fileName), color)
            } catch (e: FileNotFoundException) {
                null
            }
    }
}
