/*
 * Models an unlock result as either a list of unlocked tickets or an error with a title, a text
 * and optional extra dialog buttons.
 */
package de.elmenex.messeapp.core.match.data

import androidx.annotation.StringRes
import de.elmenex.messeapp.core.tools.CoreUtils

sealed class UnlockSyviRiaResponse {
    data class Success(
            val unlockedTickets: List<UnlockedTicket>
    ) : UnlockSyviRiaResponse()

    data class Error(
            val localizedTitle: String,
            val localizedText: String,
            val extraDialogButtons: List<UnlockSyviRiaDialogActionButton>? = null
    ) : UnlockSyviRiaResponse() {
        /**
         * Resolves both string resource ids through CoreUtils.getString and leaves
         * extraDialogButtons at its null default.
         */
        constructor(@StringRes localizedTitle: Int, @StringRes localizedText: Int) : this(
                localizedTitle = CoreUtils.getString(localizedTitle), localizedText = CoreUtils.getString(localizedText))
    }
}
