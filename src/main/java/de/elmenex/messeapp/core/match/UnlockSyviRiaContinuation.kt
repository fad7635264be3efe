/*
 * Unlocks a ticket guard. The guard entry for the scanned QR content is looked up in the local
 * ticket database. Its ticket id and type are then sent to the match service with the guard code,
 * the language and the stored password if one exists. Success returns each ticket with its
 * converted guards. Failure returns the title, message and action buttons from the server's JSON
 * error body, or localized defaults where those are missing.
 */
package de.elmenex.messeapp.core.match

import android.util.Log
import preferences.PreferenceStore
import app.ticket.TicketDatabase
import app.text.StringUtils
import app2.R
import de.elmenex.messeapp.core.match.data.UnlockSyviRiaDialogActionButton
import de.elmenex.messeapp.core.match.data.UnlockSyviRiaResponse
import de.elmenex.messeapp.core.match.data.UnlockedTicket
import de.elmenex.messeapp.core.tools.ActionHandler
import de.elmenex.messeapp.core.tools.CoreUtils
import org.json.JSONObject

internal suspend fun unlockSyviRiaContinuation(guardCode: String, qrContent: String): UnlockSyviRiaResponse {
    val errorTitle = CoreUtils.getString(R.string.syviRiaErrorTitle)
    val errorMessage = CoreUtils.getString(R.string.syviRiaErrorText)
    // This default error is returned when a local lookup fails, the success body is empty, there
    // is no error body, or any exception is thrown.
    val errorResponse = UnlockSyviRiaResponse.Error(errorTitle, errorMessage)
    val failureMessage = "unlock ticket guard failed"

    try {
        // the stored login password is sent along as JSON body, if there is one
        val loginObj: String? = PreferenceStore.getString("login_password")?.let {
            JSONObject().put("password", it).toString()
        }
        // use closes the database before the network call. Because use is inline, a return inside
        // the lambda leaves the whole function with the default error.
        val (ticketId, optionType) = TicketDatabase.builder().build().use { database ->
            val syviRia = database.getSyviRia(qrContent) ?: return errorResponse
            val guardTicketId = syviRia.ticket?.getId() ?: return errorResponse
            guardTicketId to syviRia.getType()
        }
        val lang = CoreUtils.getLanguageConfig()
        val matchService = BackendHelper.matchService
        val response = matchService.unlockSyviRia2(ticketId, optionType, guardCode, lang, loginObj)
        if (response.isSuccessful) {
            val ticketData = response.body()
            if (ticketData == null) {
                Log.e("BackendHelper", "$failureMessage: HTTP ${response.code()}\n${response.errorBody()?.string()}")
                return errorResponse
            }
            Log.d("BackendHelper", "ticket guard '$optionType' for ticket '$ticketId' unlocked")
            val unlockedTickets = ArrayList<UnlockedTicket>()
            for (ticketJson in ticketData.unlockedTickets) {
                // Guards whose toSyviRia gives null are dropped, and a missing guard list becomes
                // an empty one.
                val ticketGuards = ticketJson.guards?.mapNotNull { it.toSyviRia() } ?: ArrayList()
                unlockedTickets.add(UnlockedTicket(ticketJson.toTicket(), ticketGuards))
            }
            return UnlockSyviRiaResponse.Success(unlockedTickets)
        }
        // A failed response without an error body also yields the default error. An error body
        // that is not a JSON object makes JSONObject throw, which ends in the catch.
        val error = response.errorBody()?.string() ?: return errorResponse
        val json = JSONObject(error)
        Log.e(
            "BackendHelper",
            "$failureMessage: HTTP ${response.code()}\n${json.optString("errorCode")} : ${json.optString("errorMessage")}"
        )
        val extraActionButtons = json.optJSONArray("extraActionButtons")?.let { buttonInfoArr ->
            val buttons = arrayListOf<UnlockSyviRiaDialogActionButton>()
            for (i in 0 until buttonInfoArr.length()) {
                // Entries that are not JSON objects are skipped. A missing title falls back to the
                // default error title, and a missing or blank actionParam becomes null.
                val buttonInfo = buttonInfoArr.optJSONObject(i) ?: continue
                buttons.add(
                    UnlockSyviRiaDialogActionButton(
                        buttonInfo.optString("localizedTitle", errorTitle),
                        ActionHandler.parseActionType(buttonInfo.optString("actionType")),
                        buttonInfo.optString("actionParam").takeIf { StringUtils.isNotBlank(it) }
                    )
                )
            }
            buttons
        }
        return UnlockSyviRiaResponse.Error(
            json.optString("localizedTitle", errorTitle),
            json.optString("localizedMessage", errorMessage),
            extraActionButtons
        )
    } catch (e: Exception) {
        Log.e("BackendHelper", failureMessage, e)
        return errorResponse
    }
}
