/*
 * Opens bundled assets and builds asset URIs, preferring the copy under the current language code
 * folder and falling back to the given path.
 */
package app.contacts

import app2.App
import de.elmenex.messeapp.core.tools.CoreUtils
import java.io.IOException
import java.io.InputStream

object AssetPaths {
    @Throws(IOException::class)
    fun openLocalized(path: String): InputStream {
        return App.assetManager.open(toLocalizedPath(path))
    }

    // Prefers the copy of the asset in the language folder when one exists
    private fun toLocalizedPath(path: String): String {
        // With code "de" and path "a.html", "de/a.html" is used if it opens, otherwise "a.html".
        val localizedPath = "${CoreUtils.getLanguageCode()}/$path"
        return if (exists(localizedPath)) localizedPath else path
    }

    fun toAssetUri(path: String): String {
        return "file:///android_asset/${toLocalizedPath(path.removePrefix("file:///android_asset/"))}"
    }

    /**
     * Opens and closes the asset, and any failure counts as absent.
     */
    fun exists(path: String): Boolean {
        return try {
            App.assetManager.open(path).use { }
            true
        } catch (e: Throwable) {
            false
        }
    }
}
