/*
 * Fetches the public persons' match profiles for the given user profile in the configured language
 * and passes them, with any extra items, to BackendHelper.unmanagedProfilesOf. A missing body or
 * profile list only logs the HTTP code and error body.
 */
package de.elmenex.messeapp.core.match

import android.util.Log
import de.elmenex.messeapp.core.match.data.UserProfile
import de.elmenex.messeapp.core.tools.CoreUtils

internal suspend fun fetchPublicMatchPersonsContinuation(userProfile: UserProfile) {
    Log.i("BackendHelper", "Fetching public persons' match profiles")
    val lang = CoreUtils.getLanguageConfig()
    val matchService = BackendHelper.matchService
    val response = matchService.fetchPublicPersons(userProfile, lang)
    val publicPersons = response.body()
    if (publicPersons?.publicPersonProfiles == null) {
        Log.e("BackendHelper", "HTTP ${response.code()}\n${response.errorBody()?.string()}")
        return
    }
    // A null extra-item list is passed on as an empty list.
    val extraItems = publicPersons.extraItems ?: emptyList()
    BackendHelper.unmanagedProfilesOf(extraItems, publicPersons.publicPersonProfiles)
    Log.i("BackendHelper", "Public persons' match profiles fetched successfully")
}
