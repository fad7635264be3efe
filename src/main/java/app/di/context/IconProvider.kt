/*
 * Turns an icon name into a drawable, optionally tinted with a color string. findIconByName checks
 * the icon's local file entry in the activity's topic realm first, then an asset named after the
 * icon plus ".svg", and renders the SVG scaled to fit. resolveIcon adds two fallbacks: the default
 * icon file, then a bundled generic drawable resource. File lookups need the provided Context to
 * be a BaseActivity, so without one only the generic resource is reachable.
 */
package app.di.context

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.PictureDrawable
import android.util.Log
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import app.localfile.LocalFileManager
import app.svg.SvgImage
import app.svg.SvgScaling
import app2.R
import de.elmenex.messeapp.core.activities.BaseActivity
import de.elmenex.messeapp.core.tools.CoreUtils
import java.io.FileInputStream
import javax.inject.Inject
import javax.inject.Provider

/**
 * 1.) Searching in realm
 * 2.) Load it from assets
 * 3.) Nothing found -> loading default
 */
class IconProvider @Inject constructor(
    private val contextProvider: Provider<Context>
) {
    /**
     * Returns null when no file or asset matches, unlike getIcon, which always yields a drawable
     * through the fallbacks.
     */
    fun findIcon(iconName: String?, iconColor: String?): Drawable? {
        return findIconByName(iconName, iconColor)
    }

    fun getIcon(iconName: String?, iconColor: String?): Drawable {
        return resolveIcon(iconName, iconColor)
    }

    /**
     * The "_filled" suffix picks the filled fallback. For example, a missing "star_filled" falls
     * back to "generic_filled", and a null name uses the unfilled default.
     */
    fun resolveIcon(
        iconName: String?,
        iconColor: String? = null,
        options: IconOptions? = null
    ): Drawable {
        val foundIcon = findIconByName(iconName, iconColor, options)
        if (foundIcon == null) Log.w(TAG, "no icon found for name '$iconName', return default")
        return foundIcon ?: fallbackIcon(
            iconColor,
            options,
            filled = iconName?.endsWith("_filled") ?: false
        )
    }

    private fun fallbackIcon(
        iconColor: String?,
        options: IconOptions?,
        filled: Boolean
    ): Drawable {
        val context: Context = contextProvider.get()
        var drawable: Drawable? = null
        // The default file can only be looked up with a BaseActivity. Other contexts go straight
        // to the generic resource.
        if (context is BaseActivity) {
            val name = if (filled) DEFAULT_FILLED else DEFAULT_ICON
            drawable = loadIconFile(context, name, iconColor, options)
        }
        if (drawable == null) {
            drawable = createGenericIcon(context, iconColor, filled)
        }
        return drawable
    }

    private fun createGenericIcon(
        context: Context,
        iconColor: String?,
        filled: Boolean
    ): Drawable {
        val res = if (filled) R.drawable.genericFilled else R.drawable.generic
        // mutate() gives this drawable its own state, so tinting it leaves other drawables from
        // the same resource unchanged. An unparseable color makes parseColor throw
        // IllegalArgumentException out of this method.
        var drawable =
            ResourcesCompat.getDrawable(context.resources, res, null)?.mutate()
        if (iconColor != null) {
            DrawableCompat.setTint(drawable!!, Color.parseColor(iconColor))
        }
        return drawable!!
    }

    fun findIconByName(iconName: String?, color: String? = null, options: IconOptions? = null): Drawable? {
        val context: Context = contextProvider.get()
        if (context !is BaseActivity) {
            Log.e(TAG, "there is no base activity context")
            return null
        }
        // Icons listed as original get a null color so the SVG keeps its own colors.
        val c = if (isOriginalIcon(iconName)) null else color
        return loadIconFile(context, iconName, c, options)
    }

    /**
     * A missing "originalIcons" set counts as empty, so the result is false. A null name is never
     * in the set.
     */
    private fun isOriginalIcon(name: String?): Boolean =
            CoreUtils.getPreferences()
            .getStringSet("originalIcons", setOf<String>())
            ?.contains(name)
            ?: false

    private fun loadIconFile(
        activity: BaseActivity,
        iconName: String?,
        color: String?,
        options: IconOptions?
    ): Drawable? {
        val realm = activity.getTopicRealm()
        // use closes the file manager even when a return exits the block early.
        LocalFileManager.builder().setRealm(realm).build()
            .use { localFiles ->
                if (iconName == null) return null
                // a locally stored icon file is tried before the bundled asset
                val localFile = localFiles.findById(iconName)
                // Failures are logged and end in null, so resolveIcon then falls back. These
                // include a stored path whose file cannot be opened (the path is appended to the
                // files directory as is) and SVG parsing errors.
                try {
                    var svg: SvgImage? =
                        localFile?.let { SvgImage.fromStream(FileInputStream(CoreUtils.getFilesDirPath() + it.path), color) }

                    // This is reached when there is no local entry or the stream yields no image.
                    // For example, "star" tries the asset "star.svg".
                    if (svg == null) {
                        svg = SvgImage.fromAsset(activity.assets, iconName + ".svg", color)
                    }
                    if (svg != null) {
                        svg.setScaling(SvgScaling.FIT)
                        val picture = svg.renderToPicture()
                        return PictureDrawable(picture)
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "error while loading icon $iconName", e)
                }
            }
        // This is reached for a null name, when neither source has the icon, or after an error.
        return null
    }

    companion object {
        private const val TAG = "IconProvider"

        // default icons
        private const val DEFAULT_FILLED = "generic_filled"
        /**
         * The default names go through the same file and asset lookup as any other icon.
         */
        private const val DEFAULT_ICON = "generic"
    }
}
