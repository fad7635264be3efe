/*
 * Shows alert dialogs for match errors: a generic error, or a title and message chosen from a
 * connect result. Each dialog is built on the app component's context with the alert icon. It gets
 * an OK button and a cancel listener, and both run the same optional callback, so the caller goes
 * on whether the user confirms or cancels. The class and its two show methods are open, so a
 * subclass can replace how errors are shown.
 */
package app.chat

import android.content.DialogInterface
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import app2.App
import app2.R
import de.elmenex.messeapp.core.match.ConnectResult
import de.elmenex.messeapp.core.tools.CoreUtils

open class MatchErrorDialog {

    /**
     * Both the positive button and cancelling end in the callback, so code waiting on it is never
     * left hanging by the way the dialog was closed.
     */
    private fun showDialog(builder: AlertDialog.Builder, callback: (() -> Unit)?) {
        builder.setPositiveButton(android.R.string.ok) { dialog, which ->
            onPositiveClick(callback, dialog, which)
        }
            .setOnCancelListener { dialog ->
                onCancelClick(callback, dialog)
            }
            .show()
    }

    private fun onPositiveClick(callback: (() -> Unit)?, dialog: DialogInterface?, which: Int) {
        callback?.invoke()
    }

    private fun onCancelClick(callback: (() -> Unit)?, dialog: DialogInterface?) {
        callback?.invoke()
    }

    /**
     * The title is used as a resource id as is, while the message first goes through
     * CoreUtils.resResolveStringReferences.
     */
    protected fun createBuilder(title: Int, message: Int): AlertDialog.Builder {
        return AlertDialog.Builder(App.component.context)
            .setTitle(title)
            .setMessage(CoreUtils.resResolveStringReferences(message))
            .setIconAttribute(android.R.attr.alertDialogIcon)
    }

    open fun showGenericError(callback: (() -> Unit)?) {
        val builder = createBuilder(R.string.error_title, R.string.error_message)
        showDialog(builder, callback)
    }

    open fun showMatchState(state: ConnectResult, callback: ((ConnectResult) -> Unit)?) {
        // Zero is only a starting value; each non-OK branch below sets both ids before the builder
        // reads them.
        @StringRes var title = 0
        @StringRes var message = 0

        when (state) {
            ConnectResult.WRONG_TOKEN -> {
                title = R.string.wrong_token_title
                message = R.string.wrong_token_message
            }
            ConnectResult.WRONG_EMAIL_OR_PASSWORD -> {
                title = R.string.wrong_email_or_password_title
                message = R.string.wrong_email_or_password_message
            }
            ConnectResult.MATCH_REGISTRATION_NOT_ALLOWED -> {
                title = R.string.match_registration_not_allowed_title
                message = R.string.match_registration_not_allowed_message
            }
            ConnectResult.INTERNAL_ERROR -> {
                title = R.string.internal_error_title
                message = R.string.internal_error_message
            }
            ConnectResult.NO_TICKET -> {
                title = R.string.no_ticket_title
                message = R.string.no_ticket_message
            }
            ConnectResult.DATA_PRIVACY_DOCS_OUTDATED -> {
                title = R.string.data_privacy_docs_outdated_title
                message = R.string.data_privacy_docs_outdated_message
            }
            // OK shows no dialog: the callback runs at once, and the ?: Unit keeps the return
            // value Unit when no callback is given.
            ConnectResult.OK -> return callback?.invoke(state) ?: Unit
        }

        val builder = createBuilder(title, message)

        // The callback gets the original state after the dialog closes, e.g. NO_TICKET is handed
        // back as NO_TICKET.
        showDialog(builder) {
            callback?.invoke(state)
        }
    }
}
