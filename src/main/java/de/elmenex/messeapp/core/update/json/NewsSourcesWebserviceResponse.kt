/*
 * Wraps the list of news sources from the webservice; the "newsSources" key must be present and
 * non-null.
 */
package de.elmenex.messeapp.core.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

data class NewsSourcesWebserviceResponse
@JsonCreator
constructor
(@param:JsonProperty("newsSources") val newsSources: ArrayList<NewsSourceJson>)
