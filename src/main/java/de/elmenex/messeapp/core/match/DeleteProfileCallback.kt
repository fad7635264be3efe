/*
 * Handles the reply to the profile-deletion logout and reports the outcome through the optional
 * Boolean callback. A successful reply with a body makes its token the new app device JWT, clears
 * the stored password and instant-connect QR content, and resets the user data.
 */
package de.elmenex.messeapp.core.match

import android.util.Log
import de.elmenex.messeapp.core.match.data.MatchLogoutResponse
import preferences.PreferenceStore
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DeleteProfileCallback(
    private val onForbidden: (() -> Unit)?, private val logMessage: String, private val callback: ((Boolean) -> Unit)?
) : Callback<MatchLogoutResponse> {
    override fun onFailure(call: Call<MatchLogoutResponse>, t: Throwable) {
        Log.e("BackendHelper", logMessage, t)
        BackendHelper.runOnMainThreadFor(DeleteProfileFallback(callback))
    }

    override fun onResponse(call: Call<MatchLogoutResponse>, response: Response<MatchLogoutResponse>) {
        // A 403 with a handler skips the callback entirely, so onForbidden must decide how the
        // caller learns the result.
        if (response.code() == 403 && onForbidden != null) {
            onForbidden.invoke()
        } else if (response.isSuccessful) {
            // Stays false unless every storage and reset step below finished without throwing.
            var success = false
            try {
                val body = response.body()
                if (body != null) {
                    PreferenceStore.putString("jwt_app_device", body.token)
                    BackendHelper.storeLoginFromToken(body.token)
                    PreferenceStore.remove("login_password")
                    PreferenceStore.remove("instant_connect_qr_content")
                    BackendHelper.profileRepository.setMatchEnabled()
                    BackendHelper.resetUserData()
                    BackendHelper.trackMatchActivation(false)
                    success = true
                    Log.d("BackendHelper", "user profile deleted")
                } else {
                    Log.e(
                        "BackendHelper",
                        logMessage + ": HTTP " + response.code() + "\n" + response.errorBody()?.string()
                    )
                }
            } catch (e: Exception) {
                Log.e("BackendHelper", logMessage, e)
            } finally {
                // Runs even when a step throws, so the caller hears back exactly once on this
                // path.
                callback?.invoke(success)
            }
        } else {
            Log.e(
                "BackendHelper",
                logMessage + ": HTTP " + response.code() + "\n" + response.errorBody()?.string()
            )
            callback?.invoke(false)
        }
    }
}
