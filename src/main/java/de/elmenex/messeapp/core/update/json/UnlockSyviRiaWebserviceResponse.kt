package de.elmenex.messeapp.core.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The tickets that a guard unlock opened, with their guards. A missing list fails construction.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class UnlockSyviRiaWebserviceResponse @JsonCreator constructor(
        @JsonProperty("unlockedTickets") val unlockedTickets: ArrayList<TicketJson>
)
