package de.elmenex.messeapp.core.tools

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.Toast
import app2.R
import java.io.IOException

/**
 * Shows a PDF that a link points at: a web address goes to the device's PDF viewer (after the
 * usual confirmation), a local file or asset is handed to [PdfOpener].
 */
object PdfViewer {

    @JvmStatic
    fun open(activity: Activity, url: String) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(Uri.parse(url), "application/pdf")
            CoreUtils.showIntentDialogOnUiThread(intent)
            return
        }
        try {
            PdfOpener.getInstance().openPdf(activity, url)
        } catch (e: IOException) {
            Log.e("PdfViewer", "could not open $url", e)
            Toast.makeText(activity, R.string.noPdfViewerFound, Toast.LENGTH_SHORT).show()
        }
    }
}
