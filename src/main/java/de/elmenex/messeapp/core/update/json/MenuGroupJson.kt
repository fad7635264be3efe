/*
 * Jackson reads a menu group's "items" array into this class as a list of item id strings.
 */
package de.elmenex.messeapp.core.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.util.ArrayList

@JsonIgnoreProperties(ignoreUnknown=true)
data class MenuGroupJson @JsonCreator constructor(
    @JsonProperty("items") val itemIds: ArrayList<String>
)
