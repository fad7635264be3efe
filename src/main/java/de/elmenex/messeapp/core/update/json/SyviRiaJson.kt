/*
 * Maps a single ticket guard entry read by Jackson into a TicketOption, returning null instead of
 * an option when the type string matches no OptionType, so callers must handle missing options.
 */
package de.elmenex.messeapp.core.update.json

import android.util.Log
import app.ticket.TicketOption
import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.util.Date

@JsonIgnoreProperties(ignoreUnknown = true)
data class SyviRiaJson @JsonCreator constructor(
    @JsonProperty("type") val type: String,
    @JsonProperty("unlockDateTime") val unlockDateTime: Date?,
    @JsonProperty("hardLock") val hardLock: Boolean?,
    @JsonProperty("localizedStatusText") val localizedStatusText: String?
) {
    fun toSyviRia(): TicketOption? {

        // Unknown or misspelled type names are logged as a warning and yield null rather than
        // throwing.
        val option = TicketOption.OptionType.fromName(type) ?: run {
            Log.w("SyviRia", "invalid ticket guard type: $type")
            return null
        }

        return TicketOption().apply {
            setType(option)
            this.expiresAt = this@SyviRiaJson.unlockDateTime
            // An absent hardLock is treated as not mandatory.
            this.mandatory = this@SyviRiaJson.hardLock ?: false
            this.note = this@SyviRiaJson.localizedStatusText
        }
    }
}
