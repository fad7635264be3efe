/*
 * Keeps the user's match profile as Jackson JSON in CoreUtils preferences, under "userProfile"
 * plus the capitalized environment name, and reads the profile's match categories from Realm.
 * Construction moves any value stored under the plain "userProfile" key to the environment key, so
 * later loads find it. Every check loads and parses the stored JSON again, and a missing entry
 * counts as no profile.
 */
package app.chat

import app.badge.Category
import app.badge.CategoryType
import com.fasterxml.jackson.databind.ObjectMapper
import de.elmenex.messeapp.core.match.BackendHelper
import de.elmenex.messeapp.core.match.data.UserProfile
import de.elmenex.messeapp.core.tools.CoreUtils
import io.realm.Realm
import javax.inject.Inject
import javax.inject.Provider
import kotlin.text.capitalize

class ProfileStore @Inject constructor(private val realmProvider: Provider<Realm>) {

    private val objectMapper = ObjectMapper()

    /**
     * The put is applied before the remove, so the value sits under the new key before the old key
     * is dropped.
     */
    init {
        CoreUtils.getPreferences().getString("userProfile", null)?.let {
            CoreUtils.getPreferences().edit()
                    .putString(buildStorageKey(), it)
                    .apply()
            CoreUtils.getPreferences().edit()
                    .remove("userProfile")
                    .apply()
        }
    }

    fun setMatchEnabled(enabled: Boolean = true) {
        val loadedProfile = loadProfile()

        // Enabling keeps only the stored interests in a fresh UserProfile, so every other field
        // returns to UserProfile defaults. Disabling, or enabling with nothing stored, deletes the
        // entry.
        if (enabled && loadedProfile != null) {
            val interests = loadedProfile.interests
            val newLocalProfile = UserProfile()
            newLocalProfile.interests = interests
            saveProfile(newLocalProfile)
        } else {
            CoreUtils.getPreferences().edit()
                    .remove(buildStorageKey())
                    .apply()
        }
    }

    fun getMatchCategories(userProfile: UserProfile): List<Category> {
        val categoryIds = userProfile.interests
        // With null or empty interests, Realm is never opened.
        if (categoryIds == null || categoryIds.isEmpty()) {
            return emptyList()
        }

        // use closes the provided Realm afterwards, and copyFromRealm detaches the results so they
        // stay readable. Only categories whose id is among the interests and whose type name is
        // MATCH are returned.
        return realmProvider.get().use {
            it.copyFromRealm(it.where(Category::class.java)
                    .`in`("categoryId", userProfile.interests!!.toTypedArray())
                    .and()
                    .equalTo("categoryTypeName", CategoryType.MATCH.name)
                    .findAll())
        }
    }

    fun loadProfile(): UserProfile? {
        // Null when nothing is stored under the environment key.
        return CoreUtils.getPreferences().getString(buildStorageKey(), null)
                ?.let { objectMapper.readValue(it, UserProfile::class.java) }

    }

    fun isMatchActivated(): Boolean {
        // A logged-out user is never activated, whatever the stored flag says.
        if(!BackendHelper.isLoggedIn()) {
            return false
        }
        return loadProfile()?.matchActivated ?: false
    }

    fun isMatchReady(): Boolean {
        // Comparing with true turns a missing profile into false.
        return isMatchActivated() && loadProfile()?.let(::hasRequiredFields) == true
    }

    fun isProfileComplete(): Boolean {
        return loadProfile()?.let(::hasRequiredFields) == true
    }

    fun hasRequiredFields(userProfile: UserProfile): Boolean {
        // Blank or whitespace-only values count as missing.
        return !userProfile.firstName.isNullOrBlank() && !userProfile.lastName.isNullOrBlank()
                && !userProfile.email.isNullOrBlank()
    }

    /**
     * Whether the user's profile gives a way to be contacted besides the e-mail address.
     */
    fun userHasContactInformation(): Boolean {
        return loadProfile()?.let { !it.phone.isNullOrBlank() || !it.mobile.isNullOrBlank() } == true
    }

    fun saveProfile(userProfile: UserProfile) {
        val json = objectMapper.writeValueAsString(userProfile)
        CoreUtils.getPreferences().edit()
                .putString(buildStorageKey(), json)
                .apply()
    }

    companion object {

        /**
         * e.g. an environment "test" gives the key "userProfileTest", since capitalize upper-cases
         * only the first character.
         */
        private fun buildStorageKey(): String {
            val key = "userProfile"
            val environment = CoreUtils.getEnvironment()
            val normalizedEnvironment = environment.capitalize()
            return key + normalizedEnvironment
        }
    }
}
