/*
 * The user's stored profile is turned into the backend's MatchPersonJson form by
 * toMatchPersonJson, and unknown JSON fields are skipped when it is read back.
 */
package de.elmenex.messeapp.core.match.data

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * The user's own match profile, kept as JSON in the preferences.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class UserProfile(
    var id: String? = null,
    var email: String? = null,
    var firstName: String? = null,
    var lastName: String? = null,
    var company: String? = null,
    var position: String? = null,
    var areaOfResponsibility: String? = null,
    var phone: String? = null,
    var mobile: String? = null,
    var infotext: String? = null,
    var logoUrl: String? = null,
    var interests: MutableSet<String>? = null,
    var matchActivated: Boolean = false,
    var dataPrivacyDocs: List<MatchDataPrivacyDoc>? = null,
) {
    /**
     * Copies the shared fields one to one and turns the interest set into a list, keeping null as
     * null; title, connectionStatus and organizationId stay null, and dataPrivacyDocs has no
     * counterpart.
     */
    fun toMatchPersonJson(): MatchPersonJson = MatchPersonJson(
        id = id,
        firstName = firstName,
        lastName = lastName,
        email = email,
        company = company,
        position = position,
        areaOfResponsibility = areaOfResponsibility,
        phone = phone,
        mobile = mobile,
        infotext = infotext,
        logoUrl = logoUrl,
        interests = interests?.toList(),
        matchActivated = matchActivated,
    )
}
