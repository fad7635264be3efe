/*
 * Jackson binding for a tag whose name comes from the required key "t".
 */
package de.elmenex.messeapp.core.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

data class TagJson @JsonCreator constructor(
        @param:JsonProperty("t") val tagName: String
)
