/*
 * Asks the match service for one contact's profile using the locally stored user profile, and
 * turns the reply into profiles with BackendHelper.unmanagedProfilesOf. If the local profile, the
 * response body, its profile or the resulting list is missing, the function logs an error and
 * returns early. Nothing is handed back to the caller.
 */
package de.elmenex.messeapp.core.match

import android.util.Log
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.fetchUserProfile(contactId: String) {
    val profile = BackendHelper.profileRepository.loadProfile()
    if (profile == null) {
        Log.e("BackendHelper", "no user profile found")
        return
    }

    val response = BackendHelper.matchService.fetchProfile(profile, contactId)
    val body = response.body()

    if (body == null) {
        Log.e("BackendHelper", "HTTP ${response.code()}\n${response.errorBody()?.string()}")
        return
    }

    val bodyProfile = body.profile

    if (bodyProfile == null) {
        Log.e("BackendHelper", "Response was incomplete")
        return
    }

    // The extra items go in together with the fetched profile. Only the first profile that comes
    // back is used, and only for the log line.
    val profiles = BackendHelper.unmanagedProfilesOf(body.extraItems.orEmpty(), listOf(bodyProfile))
    val contact = profiles.firstOrNull()

    if (contact == null) {
        Log.e("BackendHelper", "No profiles persisted")
        return
    }

    Log.d("BackendHelper", "Profile updated: ${contact.firstName} ${contact.lastName} / ${contact.id}")
}
