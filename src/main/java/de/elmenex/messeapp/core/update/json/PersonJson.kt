/*
 * Jackson binding for a person entry whose short keys "r" and "fr" fill two non-null references.
 */
package de.elmenex.messeapp.core.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

data class PersonJson @JsonCreator constructor(
        @param:JsonProperty("r") val idRef: String,
        @param:JsonProperty("fr") val functionIdRef: String
)
