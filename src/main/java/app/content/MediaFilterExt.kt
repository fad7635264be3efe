package app.content

import app.localfile.LocalFileSummary
import de.elmenex.messeapp.core.tools.CoreUtils

/**
 * Kotlin property form of MediaFilterKt.isVideo: true when the file's MIME type contains "video".
 */
val LocalFileSummary.isVideo: Boolean
    get() = MediaFilterKt.isVideo(this)

/**
 * Where the file can be loaded from: a remote path (as news media carry) as it is, any other path
 * below the files URL, the same way ImageView.loadLocalFile resolves a LocalFile.
 */
val LocalFileSummary.url: String
    get() = if (path.startsWith("http")) path else CoreUtils.getFilesUrl() + path
