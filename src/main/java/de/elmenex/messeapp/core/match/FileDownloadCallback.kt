/*
 * Bridges CsvExporter's callback interface to a suspended coroutine: each callback resumes the
 * stored continuation with the exported file, the error, or null.
 */
package de.elmenex.messeapp.core.match

import android.widget.Toast
import app2.App
import app2.R
import de.elmenex.messeapp.core.tools.CsvExporter
import java.io.File
import kotlin.coroutines.Continuation

class FileDownloadCallback internal constructor(private val continuation: Continuation<File?>) :
    CsvExporter.Callback2 {
    override fun onExported(file: File?) {
        continuation.resumeWith(Result.success<File?>(file))
    }

    override fun onError(e: Exception?) {
        // A null exception is replaced, so the continuation always resumes with a non-null
        // failure.
        continuation.resumeWith(Result.failure<File?>(e ?: Exception("unknown error")))
    }

    /**
     * Permission denial is not reported as an error: the user sees a toast, and the caller
     * receives null, as for an export that produced no file.
     */
    override fun onPermissionDenied() {
        Toast.makeText(App.instance, R.string.permission_denied, Toast.LENGTH_LONG)
            .show()
        continuation.resumeWith(Result.success<File?>(null))
    }
}
