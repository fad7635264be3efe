package de.elmenex.messeapp.core.update.json

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Body of a ticket guard unlock: the code scanned or picked for the guard.
 */
data class UnlockSyviRiaRequest(
        @get:JsonProperty("guardCode") val guardCode: String
)
