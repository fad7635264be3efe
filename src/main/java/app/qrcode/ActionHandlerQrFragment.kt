/*
 * Turns scanned QR content into an app action, trying it locally first and asking the backend when
 * the content isn't understood. onQrResult sends text that URLUtil accepts as a URL to
 * handleActionUrl and any other text to handleActionText. Both return an ActionResult whose status
 * picks the next step. A local success hides the camera view and still reports the code to the
 * backend; a local error shows an error dialog. Any other status fetches a type/parameter pair
 * from the backend and runs it, and displayInfoDialog is shown when that yields nothing or throws.
 */
package app.qrcode

import android.app.Dialog
import android.net.UrlQuerySanitizer
import android.util.Log
import android.view.View
import android.webkit.URLUtil
import androidx.appcompat.app.AlertDialog
import app2.App
import app2.R
import app.util.hide
import app.util.show
import de.elmenex.messeapp.core.favorites.FavoritesImporter
import de.elmenex.messeapp.core.match.BackendHelper
import de.elmenex.messeapp.core.tools.ActionHandler
import de.elmenex.messeapp.core.tools.ActionHandler.ActionResult
import de.elmenex.messeapp.core.tools.ActionHandler.ActionStatus
import de.elmenex.messeapp.core.tools.CoreUtils
import de.elmenex.messeapp.core.tools.LinkType
import java.util.regex.Pattern
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class ActionHandlerQrFragment : BaseQrScannerFragment() {
    /**
     * Read once, when the fragment is built, so onDontShowAgain's saved false only takes effect
     * for a new instance.
     */
    private val showInfo = CoreUtils.getPreferences().getBoolean("showActionHandlerScannerInfo", true)

    override fun shouldShowInfo() = showInfo

    override fun onQrResult(qrContent: String) {
        getCameraView()?.show()
        Log.d(logTag, "qrcode: $qrContent")
        // Text such as "actionType=open&actionParam=5" with no URL scheme goes to the pattern
        // matcher instead of query parsing.
        val actionResult = if (URLUtil.isValidUrl(qrContent)) {
            handleActionUrl(qrContent)
        } else {
            handleActionText(qrContent)
        }
        when (actionResult.status) {
            ActionStatus.HANDLED_SUCCESS -> {
                getCameraView()?.hide()
                // Runs in App.defaultScope, not the fragment scope, so it isn't cancelled in
                // onDestroy, and its result is discarded.
                App.defaultScope.launch { BackendHelper.fetchDeviceInfo(qrContent) }
            }
            ActionStatus.HANDLED_ERROR -> {
                getCameraView()?.hide()
                // Both the OK button and cancelling resume scanning, so the scanner never stays
                // paused behind this dialog.
                AlertDialog.Builder(pageActivity)
                    .setTitle(actionResult.errorMessage)
                    .setMessage(actionResult.target)
                    .setNeutralButton(android.R.string.ok) { _, _ -> resumeScanning() }
                    .setOnCancelListener { resumeScanning() }
                    .show()
            }
            // Not known locally: ask the backend for the action behind the code
            else -> launch {
                // Launched in the fragment's own scope, so destroying the fragment cancels a
                // pending fetch.
                try {
                    val pair = BackendHelper.fetchDeviceInfo(qrContent)
                    if (pair == null) {
                        Log.d(logTag, "no action type found")
                        displayInfoDialog()
                    } else {
                        val type = ActionHandler.instance.parseActionType(pair.first)
                        val param = pair.second
                        val result = type.let {
                            // listOfNotNull turns a null parameter into zero varargs instead of
                            // passing a single null.
                            ActionHandler.instance.reactOnAction(null, it, *listOfNotNull(param).toTypedArray())
                        }
                        if (result.status == ActionStatus.NOT_HANDLED) {
                            Log.d(logTag, "cannot handle action for action type: ${pair.first}, action param: ${pair.second}")
                            displayInfoDialog()
                        } else {
                            Log.d(logTag, "qr code actions received: $type, $param")
                        }
                    }
                } catch (e: CancellationException) {
                    // Rethrown so that cancellation isn't reported as a failed fetch with a
                    // dialog; the finally block still runs.
                    throw e
                } catch (t: Throwable) {
                    Log.e(logTag, "error while fetching qr code action", t)
                    displayInfoDialog()
                } finally {
                    // Runs on every outcome, including cancellation and errors.
                    getCameraView()?.hide()
                }
            }
        }
    }

    private fun handleActionText(text: String): ActionResult {
        // Finds "actionType=<type>" optionally followed by "&actionParam=<param>" anywhere in the text
        val matcher = Pattern.compile(".*actionType\\s*=\\s*([^&\\s]*)(?:\\s*&\\s*actionParam\\s*=\\s*([^&\\s]*))?").matcher(text)
        // The greedy ".*" makes find() use the last "actionType" in the text; "a actionType = open
        // & actionParam = 5" gives group 1 "open" and group 2 "5", and group 2 is null when no
        // parameter follows.
        if (!matcher.find()) return ActionResult(ActionStatus.NOT_HANDLED)

        val type = matcher.group(1)
        val value = matcher.group(2)
        val linkType = ActionHandler.instance.parseActionType(type)
        // A NONE type skips the handler entirely; a null value is passed through unchanged here,
        // unlike the backend path.
        val result = if (linkType != LinkType.NONE) ActionHandler.instance.reactOnAction(null, linkType, value) else ActionResult(ActionStatus.NOT_HANDLED)

        if (result.status == ActionStatus.NOT_HANDLED) {
            Log.d(logTag, "unknown action type: $type, ask backend")
        }
        return result
    }

    private fun handleActionUrl(url: String): ActionResult {
        val sanitizer = UrlQuerySanitizer(url)
        // Both favoritesUrl and topic must be present. Success is returned right after starting
        // the import, and the completion callback navigates back.
        val sources = sanitizer.getValue("favoritesUrl")
        val topic = sanitizer.getValue("topic")
        if (sources != null && topic != null) {
            FavoritesImporter.startImport(activity, sources, topic) { pageActivity.onBackPressed() }
            return ActionResult(ActionStatus.HANDLED_SUCCESS)
        }
        val type = sanitizer.getValue("actionType")
        val param = sanitizer.getValue("actionParam")
        val linkType = ActionHandler.instance.parseActionType(type)
        // The parsed type is only checked against NONE; the handler receives the raw type string.
        val result = if (linkType != LinkType.NONE) ActionHandler.instance.reactOnActionByKind(null, type, param)
                else ActionResult(ActionStatus.NOT_HANDLED)
        if (result.status == ActionStatus.NOT_HANDLED) {
            Log.d(logTag, "unknown action type: $type, ask backend")
        }
        return result
    }

    private fun displayInfoDialog() {
        val dialog: Dialog = AlertDialog.Builder(pageActivity)
                .setMessage(R.string.unknownActionMessage)
                .setNeutralButton(android.R.string.ok) { di, _ ->
                    di.dismiss()
                    resumeScanning()
                }
                .setIconAttribute(android.R.attr.dialogIcon)
                .create()
        // With cancel and outside touches disabled, only the OK button closes it, so scanning
        // always resumes through resumeScanning.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    override fun onDontShowAgain(view: View) {
        CoreUtils.getPreferences().edit().putBoolean("showActionHandlerScannerInfo", false).apply()
        getInfoGroup()?.hide()
    }
}
