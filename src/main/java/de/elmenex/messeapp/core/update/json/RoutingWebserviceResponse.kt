/*
 * Top-level Jackson binding of a routing web service reply: the node list must be present and
 * non-null, while the config and info blocks may be missing.
 */
package de.elmenex.messeapp.core.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class RoutingWebserviceResponse @JsonCreator constructor(
        @JsonProperty("config") val config: ConfigJson?,
        @JsonProperty("nodes") val nodes: ArrayList<NodeJson>,
        @JsonProperty("info") val info: InfoBlockJson?
)
