/*
 * Handles a scanned QR code by sending it, together with an id taken from the fragment's
 * arguments, to the backend unlock call. On success the returned tickets and their options are
 * stored locally, and a message dialog then finishes the activity. On error a dialog offers a
 * default button plus any extra buttons from the response. Each error button dismisses the dialog,
 * runs its action and resumes scanning. The camera view is shown while a result is processed and
 * hidden afterwards.
 */
package app.qrcode

import android.content.DialogInterface
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import core.AppModule
import app2.R.string as Strings
import app.ticket.TicketDatabase
import app.ticket.TicketSession
import app.util.hide
import app.util.show
import de.elmenex.messeapp.core.match.BackendHelper
import de.elmenex.messeapp.core.match.data.UnlockSyviRiaDialogActionButton
import de.elmenex.messeapp.core.match.data.UnlockSyviRiaResponse
import de.elmenex.messeapp.core.tools.ActionHandler
import de.elmenex.messeapp.core.tools.CoreUtils
import de.elmenex.messeapp.core.tools.LinkType
import kotlinx.coroutines.launch

class SyviRiaUnlockFragment : BaseQrScannerFragment() {

    private var scanEnabled: Boolean = false

    private fun showErrorDialog(e: UnlockSyviRiaResponse.Error) {
        val dialogBuilder = AlertDialog.Builder(pageActivity).apply {
            setTitle(e.localizedTitle)
            setMessage(e.localizedText)
        }

        // With no extra buttons the single default button reads OK; with extras it reads Cancel
        // next to them.
        val defaultButtonTitle = if (e.extraDialogButtons.isNullOrEmpty()) Strings.dialogOk else Strings.dialogCancel
        // The default button always comes first, the extra buttons follow it.
        val buttons = mutableListOf(
            UnlockSyviRiaDialogActionButton(CoreUtils.getString(defaultButtonTitle), LinkType.NONE, null)
        )
        e.extraDialogButtons?.let { buttons.addAll(it) }

        // The parameter is passed only when it is non-null, so a button without one calls
        // reactOnAction with no extra arguments; scanning resumes after every button press.
        val onClick = { dialog: DialogInterface, button: UnlockSyviRiaDialogActionButton ->
            dialog.dismiss()
            ActionHandler.reactOnAction(null, button.actionType, *listOfNotNull(button.actionParam).toTypedArray())
            resumeScanning()
        }
        // Index 0 maps to the negative slot, 1 to the positive and 2 to the neutral; any button
        // from the fourth on matches no branch and is not shown.
        buttons.forEachIndexed { index, button ->
            when (index) {
                0 -> dialogBuilder.setNegativeButton(button.localizedTitle)
                { dialogInterface, _ -> onClick(dialogInterface, button) }
                1 -> dialogBuilder.setPositiveButton(button.localizedTitle)
                { dialogInterface, _ -> onClick(dialogInterface, button) }
                2 -> dialogBuilder.setNeutralButton(button.localizedTitle)
                { dialogInterface, _ -> onClick(dialogInterface, button) }
            }
        }
        dialogBuilder.setIconAttribute(android.R.attr.dialogIcon)

        val dialog = dialogBuilder.create()
        // With cancel and outside-touch both disabled, a button is the only way to close the
        // dialog, so its action always runs.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    private fun showMessageDialog(@StringRes title: Int, @StringRes message: Int,
                                  block: () -> Unit) {
        val dialog = AlertDialog.Builder(pageActivity)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(Strings.dialogOk) { dialogInterface, _ ->
                    dialogInterface.dismiss()
                    block()
                }
                .setIconAttribute(android.R.attr.dialogIcon)
                .create()

        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    override fun shouldShowInfo(): Boolean {
        return scanEnabled
    }

    override fun onQrResult(qrContent: String) {
        launch {
            try {
                getCameraView()?.show()
                // With no id in the arguments the coroutine returns without calling the backend,
                // and the finally block still hides the camera.
                val syviRiaId = arguments?.getBundle("extraParams")?.getString("TICKET_GUARD_ID_PARAM")
                        ?: return@launch

                // Both the database and the session are closed by use, even if a save throws.
                TicketDatabase.builder().setDataSource(AppModule.MATCH).build().use {
                    when (val response = BackendHelper.unlockTicket(syviRiaId, qrContent)) {
                        is UnlockSyviRiaResponse.Success -> {
                            TicketSession.builder().setDataSource(AppModule.MATCH).build().use { session ->
                                response.unlockedTickets.forEach { (ticket, ticketOptions) ->
                                    session.save(ticket)
                                    for (option in ticketOptions) {
                                        // Each option is linked to its ticket before being saved
                                        // through the database.
                                        option.ticket = ticket
                                        it.save(option)
                                    }
                                }
                            }
                            showMessageDialog(Strings.ticketUnlockSuccessTitle, Strings.ticketUnlockSuccessMessage)
                            { pageActivity.finish() }
                        }
                        is UnlockSyviRiaResponse.Error -> showErrorDialog(response)
                    }
                }
            } finally {
                // Runs after success, error or an exception, so the camera view never stays
                // visible once processing ends.
                getCameraView()?.hide()
            }
        }
    }
}
