/*
 * Wraps the match backend calls for the profile logo upload, profile updates, organisation
 * connection status and unviewed connection counts, turning HTTP responses into booleans,
 * profiles, status pairs or nulls. The Retrofit callbacks first hand a 403 to an optional retry
 * action, then log and report failure for any other unsuccessful status, and write to the profile
 * repository only when a usable body arrives, before invoking the caller's callback. The suspend
 * tasks return fallback values instead of throwing, logging failures under a single tag.
 */
package de.elmenex.messeapp.core.match

import android.util.Log

import de.elmenex.messeapp.core.match.data.MatchConnectionStatus
import de.elmenex.messeapp.core.match.data.MatchPersonJson
import de.elmenex.messeapp.core.match.data.MatchProfileLogoResponse
import de.elmenex.messeapp.core.match.data.UserProfile

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object BackendHelper : BackendHelperCalls() {

    /**
     * Error codes in the match backend's error bodies.
     */
    enum class MatchErrorCode(private val value: String) {
        PRIVACY_POLICY_DOCS_OUTDATED("privacyPolicyDocsOutdated"),
        MATCH_DEACTIVATED("matchDeactivated"),
        NO_CONTACT_INFORMATION("noContactInformation"),
        UNKNOWN(""),
        ;

        companion object {
            /**
             * Compares against the exact wire string, so a null or any unlisted string falls back
             * to UNKNOWN and callers never receive null.
             */
            fun of(value: String?): MatchErrorCode = values().firstOrNull { it.value == value } ?: UNKNOWN
        }
    }

    /**
     * Reports the upload outcome as a Boolean; when a retry action is given, a 403 runs it instead
     * and this callback's result is never reported for that response.
     */
    class ProfileLogoCallback internal constructor(private val retry: (() -> Unit)?,
                                                   private val errorMessage: String,
                                                   private val callback: ((Boolean) -> Unit)?)
        : Callback<MatchProfileLogoResponse> {

        override fun onFailure(call: Call<MatchProfileLogoResponse>, t: Throwable) {
            Log.e(TAG, errorMessage, t)
            callback?.invoke(false)
        }

        override fun onResponse(call: Call<MatchProfileLogoResponse>,
                                response: Response<MatchProfileLogoResponse>) {
            // a forbidden response is handed to the retry action, if there is one
            if (response.code() == 403 && retry != null) {
                // Returns straight after the retry, so any result for the caller is left to the
                // retry action.
                retry.invoke()
                return
            }

            if (!response.isSuccessful) {
                Log.e(TAG, "$errorMessage: HTTP ${response.code()}\n${response.errorBody()?.string()}")
                callback?.invoke(false)
                return
            }

            // Stays false unless a body arrived and a stored profile took the new logo URL; the
            // finally block reports it even when loading or saving throws.
            var successful = false
            try {
                val body = response.body()
                if ( body == null) {
                    Log.e(TAG, "$errorMessage: HTTP ${response.code()}\n${response.errorBody()?.string()}")
                }
                if (body != null) {
                    // The logo URL goes into the locally stored profile, so when no profile is
                    // stored the result is false even though the server accepted the upload.
                    val userProfile = profileRepository.loadProfile()
                    if (userProfile == null) Log.e(TAG, "no user profile found")
                    if (userProfile != null) {
                        userProfile.logoUrl = body.logoUrl
                        profileRepository.saveProfile(userProfile)

                        Log.d(TAG, "profile logo uploaded")
                        successful = true
                    }
                }
            } catch (exception: Exception) {
                Log.e(TAG, errorMessage, exception)
            } finally {
                callback?.invoke(successful)
            }
        }
    }

    /**
     * Function object that takes an optional retry action and starts the profile update,
     * forwarding that retry to the callback so a 403 can run it.
     */
    internal class ProfileUpdateAction(private val profile: UserProfile,
                                      private val callback: ((UserProfile?) -> Unit)?) : ((() -> Unit)?) -> Unit {

        override fun invoke(retry: (() -> Unit)?) {
            try {
                matchService.updateProfile2(ProfileUpdateCallback(retry, "could not update match profile", callback, profile),
                        profile.toMatchPersonJson())
            } catch (exception: IllegalStateException) {
                // An IllegalStateException thrown while starting the request is reported to the
                // caller as a null profile through runOnMainThreadFor.
                runOnMainThreadFor(NullProfileAction(callback))
            }
        }

        /**
         * Delivers the saved profile or null; with a retry present a 403 runs the retry and skips
         * the callback for that response.
         */
        class ProfileUpdateCallback internal constructor(private val retry: (() -> Unit)?,
                                                         private val errorMessage: String,
                                                         private val callback: ((UserProfile?) -> Unit)?,
                                                         private val profile: UserProfile)
            : Callback<MatchPersonJson> {

            override fun onFailure(call: Call<MatchPersonJson>, t: Throwable) {
                Log.e(TAG, errorMessage, t)
                callback?.invoke(null)
            }

            override fun onResponse(call: Call<MatchPersonJson>,
                                    response: Response<MatchPersonJson>) {
                // a forbidden response is handed to the retry action, if there is one
                if (response.code() == 403 && retry != null) {
                    retry.invoke()
                    return
                }

                if (!response.isSuccessful) {
                    Log.e(TAG, "$errorMessage: HTTP ${response.code()}\n${response.errorBody()?.string()}")
                    callback?.invoke(null)
                    return
                }

                var newUserProfile: UserProfile? = null
                try {
                    val body = response.body()
                    if ( body == null) {
                        Log.e(TAG, "$errorMessage: HTTP ${response.code()}\n${response.errorBody()?.string()}")
                    }
                    // Returning here still runs the finally block, so a successful status with an
                    // empty body hands null to the callback.
                    if (body == null) {
                        return
                    }

                    // The profile that was sent is saved, not the response body; the body only has
                    // to be present.
                    newUserProfile = profile

                    profileRepository.saveProfile(newUserProfile)

                    Log.d(TAG, "user profile updated")
                } catch (exception: Exception) {
                    Log.e(TAG, errorMessage, exception)
                    newUserProfile = null
                } finally {
                    // the callback receives the saved profile, or null when the update failed
                    callback?.invoke(newUserProfile)
                }
            }
        }
    }

    /**
     * Packs a null result as a no-argument action so it can be passed to runOnMainThreadFor.
     */
    internal class NullProfileAction(private val callback: ((UserProfile?) -> Unit)?)
        : () -> Unit {

        override fun invoke() {
            callback?.invoke(null)
        }
    }

    /**
     * Acts as a retry that ends the attempt: it schedules a false result through
     * runOnMainThreadFor and repeats no request.
     */
    private class RetryConnectionAction(private val callback: ((Boolean) -> Unit)?)
        : () -> Unit {

        override fun invoke() {
            runOnMainThreadFor(FalseResultAction(callback))
        }

        private class FalseResultAction(private val callback: ((Boolean) -> Unit)?)
            : () -> Unit {

            override fun invoke() {
                callback?.invoke(false)
            }
        }
    }

    private const val TAG = "BackendHelper"

    /**
     * Maps the organisation connection lookup to a status and optional message: a 404 gives
     * UNRELATED, a body gives REQUESTED with its message, and a thrown call, a missing body or an
     * exception while reading gives UNDEFINED.
     */
    private suspend fun orgaConnectionTask(orgaId: String): Pair<MatchConnectionStatus, String?> {
        val errorMessage = "get orga connection failed"

        val response = try {
            matchService.fetchOrgaConnectionRequest(orgaId)
        } catch (exception: Throwable) {
            Log.e(TAG, errorMessage, exception)
            return Pair(MatchConnectionStatus.UNDEFINED, null)
        }

        try {
            // Checked before the body so that a 404, which has no body, is reported as UNRELATED
            // rather than UNDEFINED.
            if (response.code() == 404) return Pair(MatchConnectionStatus.UNRELATED, null)

            val body = response.body()
            if ( body == null) {
                Log.e(TAG, "$errorMessage: HTTP ${response.code()}\n${response.errorBody()?.string()}")
            }
            if (body == null) return Pair(MatchConnectionStatus.UNDEFINED, null)

            Log.d(TAG, "orga connection received")
            return Pair(MatchConnectionStatus.REQUESTED, body.message)
        } catch (exception: Throwable) {
            Log.e(TAG, errorMessage, exception)
            return Pair(MatchConnectionStatus.UNDEFINED, null)
        }
    }

    /**
     * Returns the unviewed requested and connected counts, in that order, or null when the request
     * throws, the body is missing or reading it fails.
     */
    internal suspend fun unviewedConnectionsTask(): Pair<Long, Long>? {
        val errorMessage = "receiving unviewed connections failed"

        // The device sync runs first and outside both try blocks, so an exception from it
        // propagates to the caller instead of becoming null.
        syncAppDevice()

        val response = try {
            matchService.fetchUnviewedConnections()
        } catch (exception: Throwable) {
            Log.e(TAG, errorMessage, exception)
            return null
        }

        try {
            val body = response.body()
            if ( body == null) {
                Log.e(TAG, "$errorMessage: HTTP ${response.code()}\n${response.errorBody()?.string()}")
            }
            if (body == null) { return null }

            Log.d(TAG, "unviewed connections received")
            return Pair(body.unviewedRequested, body.unviewedConnected)
        } catch (exception: Throwable) {
            Log.e(TAG, errorMessage, exception)
            return null
        }
    }
}
