/*
 * Jackson-bound category reference that reads its id from key "r" and a nullable flag from key
 * "d".
 */
package de.elmenex.messeapp.core.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

data class CategoryRefJson @JsonCreator constructor(
        @JsonProperty("r") val idRef: String,
        @JsonProperty("d") val direct: Boolean?
)
