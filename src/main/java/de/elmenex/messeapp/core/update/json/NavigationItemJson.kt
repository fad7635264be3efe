package de.elmenex.messeapp.core.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * One entry of the navigation webservice. Only id and type must be present; every other key may
 * be absent and becomes null. menugroups lists the ids of the items shown on a menu page, group
 * by group.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class NavigationItemJson @JsonCreator constructor(
	@JsonProperty("id") val id: String,
	@JsonProperty("type") val type: String,
	@JsonProperty("title") val title: String?,
	@JsonProperty("pagetitle") val pageTitle: String?,
	@JsonProperty("icon") val icon: String?,
	@JsonProperty("iconmode") val iconMode: String?,
	@JsonProperty("subtitle") val subtitle: String?,
	@JsonProperty("buttontitle") val buttonTitle: String?,
	@JsonProperty("description") val description: String?,
	@JsonProperty("fileid") val fileId: String?,
	@JsonProperty("backgroundcolor") val backgroundColorHex: String?,
	@JsonProperty("url") val url: String?,
	@JsonProperty("sharecontextid") val shareContextId: String?,
	@JsonProperty("categorytype") val categoryType: String?,
	@JsonProperty("parentcategoryid") val parentCategoryId: String?,
	@JsonProperty("categoryid") val categoryId: String?,
	@JsonProperty("newssourceid") val newsSourceid: String?,
	@JsonProperty("navigationtarget") val navigationTarget: String?,
	@JsonProperty("personfunctionid") val personFunctionId: String?,
	@JsonProperty("entitytype") val entityType: String?,
	@JsonProperty("entityid") val entityId: String?,
	@JsonProperty("mode") val mode: String?,
	@JsonProperty("filter") val filter: String?,
	@JsonProperty("autorotate") val autorotate: Boolean?,
	@JsonProperty("sortorder") val sortorder: String?,
	@JsonProperty("menugroups") val menugroups: ArrayList<MenuGroupJson>?
)
