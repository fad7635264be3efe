/*
 * Jackson-bound holder for an update payload's navigation content, read from lower-case JSON keys
 * into lists of nested Json types.
 */
package de.elmenex.messeapp.core.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Only fileGroups and navigationItems are non-null, so JSON lacking them fails to construct; other
 * absent lists stay null, and unknown keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class NavigationContentJson @JsonCreator constructor(

	@JsonProperty("dashboardconfigs")
	val dashboardConfigs: ArrayList<RootElementConfigJson>?,

	@JsonProperty("navigationdrawerconfigs")
	val navigationDrawerConfigs: ArrayList<RootElementConfigJson>?,

	@JsonProperty("appshortcutconfigs")
	val appShortcutConfigs: ArrayList<RootElementConfigJson>?,

	@JsonProperty("filegroups")
	val fileGroups: ArrayList<NavigationFileGroupJson>,

	@JsonProperty("navigationitems")
	val navigationItems: ArrayList<NavigationItemJson>,

	@JsonProperty("sharecontexts")
	val shareContexts: ArrayList<ShareContextJson>?
)
