/*
 * Reads response headers and keeps a per-URL ETag map, serialized to a file in the app's files
 * directory. isModified compares a successful response's ETag with the stored one, and storeEtag
 * records it, so a caller stores the ETag after handling a modified response. Each call reloads
 * the whole map from disk.
 */
package app.util

import android.util.Log
import de.elmenex.messeapp.core.tools.CoreUtils
import okhttp3.HttpUrl
import okhttp3.Response
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

private fun loadEtags(): MutableMap<String, String?> {
	val etagsFile = File(CoreUtils.getFilesDirPath(), "etags")
	return if (etagsFile.exists()) FileInputStream(etagsFile).use { fis -> ObjectInputStream(fis).use { it.readObject() as MutableMap<String, String?> } }
	else mutableMapOf()
}

fun Response.getContentLength(): Long {
	val contentLength: String? = headers.get("Content-Length")
	if (contentLength == null) {
		Log.w("NetworkUtils", "no content length set, returning 0")
		return 0
	}

	return try {
		contentLength.toLong()
	} catch (e: NumberFormatException) {
		Log.e("NetworkUtils", "invalid number format for content length", e)
		0
	}

}

fun Response.getEtag(): String {
	val etag: String? = headers.get("ETag")
	if (etag == null) {
		Log.w("NetworkUtils", "no ETag set, returning empty string")
		return ""
	}

	return etag
}

/**
 * The key is host plus encoded path, so scheme and query string are ignored and URLs differing
 * only by query share one entry.
 */
private fun HttpUrl.getKey() = "${host}${encodedPath}"

fun Response.isModified(): Boolean {
	if (!isSuccessful) {
		return false
	}

	return try {
		val etags = loadEtags()
		val etag = headers.get("etag")
		val key = request.url.getKey()
		val oldEtag = etags[key]
		// A missing stored entry or a changed header counts as modified, so a null ETag saved by
		// storeEtag always reports modified.
		val modified = oldEtag == null || oldEtag != etag
		if (modified) {
			Log.d("NetworkUtils", "modified etag for ${key}, old: $oldEtag, new: $etag")
		}
		modified
	}
	catch (e : Exception) {
		Log.e("NetworkUtils", "error reading etags file", e)
		true // etags could not be read, so we take careful approach and request/download file again
	}
}

fun Response.storeEtag() {
	val etag = headers.get("etag")
	val etags = loadEtags()
	val etagsFile = File(CoreUtils.getFilesDirPath(), "etags")
	val key = request.url.getKey()
	etags[key] = etag
	Log.d("NetworkUtils", "store etag $etag for $key")

	ObjectOutputStream(FileOutputStream(etagsFile)).use { oos ->
		oos.writeObject(etags)
		oos.flush()
	}
}
