/*
 * Downloads the contacts CSV and passes its byte stream to CsvExporter. The coroutine suspends
 * until the exporter's callback, built by BackendHelper.contactsCsvCallbackFor, resumes it with a
 * file or null. A failed request and a failure while reading or exporting are caught separately;
 * both are logged and give null.
 */
package de.elmenex.messeapp.core.match

import android.util.Log
import app2.R
import de.elmenex.messeapp.core.tools.CoreUtils
import de.elmenex.messeapp.core.tools.CsvExporter
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun CoroutineScope.getContactsCsv(): File? {
    val logRequestErrorText = "get contacts csv file failed"

    val response = try {
        BackendHelper.matchService.fetchContactsCsv()
    } catch (throwable: Throwable) {
        Log.e("BackendHelper", logRequestErrorText, throwable)
        return null
    }

    return try {
        val responseBody = response.body()

        if (responseBody == null) {
            Log.e("BackendHelper", "$logRequestErrorText: HTTP ${response.code()}\n${response.errorBody()?.string()}")
        }

        // A missing body exits the whole function with null, after the HTTP code and error body
        // were logged above.
        responseBody ?: return null

        // Suspends until the callback resumes the continuation. A null result is reported as
        // missing permission to create the file.
        val file = suspendCancellableCoroutine { continuation ->
            CsvExporter(BackendHelper.contactsCsvCallbackFor(continuation))
                .apply {
                    // The stream, title and message must be set before export is called.
                    stream = responseBody.byteStream()
                    title = CoreUtils.getString(R.string.contactsCsvTitle)
                    message = CoreUtils.getString(R.string.contactsCsvMessage)
                }
                .export("contacts.csv")
        }

        if (file == null) {
            Log.d("BackendHelper", "no permission for file creation")
        } else {
            Log.d("BackendHelper", "contacts csv file received")
        }

        file
    } catch (throwable: Throwable) {
        Log.e("BackendHelper", logRequestErrorText, throwable)
        null
    }
}
