/*
 * Turns the reply to the match profile connect request into a single ConnectResult and hands it to
 * the result callback, if one was given. Statuses 401 and 403, and a 400 with the outdated privacy
 * docs code, map straight to their own results. Any other failure, an empty body, a missing local
 * profile or a thrown exception keeps the default INTERNAL_ERROR. On success the token is stored,
 * the local profile is updated from the response and saved, favorites sync state is zeroed,
 * activation is tracked and a ticket password request is started.
 */
package de.elmenex.messeapp.core.match

import android.util.Log
import de.elmenex.messeapp.core.AppConfig
import de.elmenex.messeapp.core.match.data.MatchConnectProfileResponse
import de.elmenex.messeapp.core.tools.CoreUtils
import app2.App
import app.tickets.TicketSync
import preferences.PreferenceStore
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class ConnectProfileCallback(
    private val logPrefix: String,
    private val onResult: ((ConnectResult) -> Unit)?,
) : Callback<MatchConnectProfileResponse> {

    override fun onFailure(call: Call<MatchConnectProfileResponse>, t: Throwable) {
        Log.e("BackendHelper", logPrefix, t)
        onResult?.invoke(ConnectResult.INTERNAL_ERROR)
    }

    override fun onResponse(
        call: Call<MatchConnectProfileResponse>,
        response: Response<MatchConnectProfileResponse>,
    ) {
        // Starts as INTERNAL_ERROR, so every early return and every caught exception reports that
        // value. Only the branches below overwrite it.
        var result = ConnectResult.INTERNAL_ERROR

        try {
            val errorBody = response.errorBody()
            when (response.code()) {
                // A 400 only becomes DATA_PRIVACY_DOCS_OUTDATED when the parsed code matches. A
                // 400 with any other code falls through to the isSuccessful check below and ends
                // as INTERNAL_ERROR.
                400 -> if (errorBody?.let { BackendHelper.parseErrorCode(it) } == BackendHelper.MatchErrorCode.PRIVACY_POLICY_DOCS_OUTDATED) {
                    result = ConnectResult.DATA_PRIVACY_DOCS_OUTDATED
                    return
                }

                // The no-ticket check comes first. Only if it fails does the login mode choose
                // between WRONG_TOKEN (email with verification) and WRONG_EMAIL_OR_PASSWORD.
                401 -> {
                    if (isNoTicket(errorBody)) {
                        result = ConnectResult.NO_TICKET
                    } else if (AppConfig.getInstance().loginMode == AppConfig.LoginMode.EMAIL_WITH_VERIFICATION) {
                        result = ConnectResult.WRONG_TOKEN
                    } else {
                        result = ConnectResult.WRONG_EMAIL_OR_PASSWORD
                    }
                    return
                }

                403 -> {
                    result = ConnectResult.MATCH_REGISTRATION_NOT_ALLOWED
                    return
                }
            }

            // Reached by any other non-2xx status, for example 500, which is logged and keeps
            // INTERNAL_ERROR. Returns inside try still run the finally block.
            if (!response.isSuccessful) {
                Log.e("BackendHelper", "$logPrefix: HTTP ${response.code()}\n${errorBody?.string()}")
                return
            }

            val body = response.body()
            if (body == null) {
                Log.e("BackendHelper", "$logPrefix: HTTP ${response.code()}\n${errorBody?.string()}")
                return
            }

            // The token is persisted before login data is derived from it. If no local profile
            // exists afterwards, the token stays stored but the result is still INTERNAL_ERROR.
            PreferenceStore.putString("jwt_app_device", body.token)
            BackendHelper.storeLoginFromToken(body.token)

            val userProfile = BackendHelper.profileRepository.loadProfile()
            if (userProfile == null) {
                Log.e("BackendHelper", "no user profile found")
                return
            }
            BackendHelper.updateProfileFromJson(userProfile, body.profile)
            BackendHelper.profileRepository.saveProfile(userProfile)
            // Zeroes both the stored favorites sync timestamp and the favorites sync version,
            // after the updated profile has been saved.
            CoreUtils.getPreferences().edit().putLong("lastFavSyncTimestamp", 0).apply()
            App.component.getFavorites().setSyncVersion(0)
            BackendHelper.trackMatchActivation(true)
            Log.d("BackendHelper", "match profile connected")
            // The result is set to OK before the password request. If that request throws, the
            // exception is logged but the callback still receives OK.
            result = ConnectResult.OK
            TicketSync().requestPassword()
        } catch (e: Exception) {
            Log.e("BackendHelper", logPrefix, e)
        } finally {
            // Runs after every return and every exception above, so onResult gets exactly one
            // value per response.
            onResult?.invoke(result)
        }
    }

    // A 401 whose error body carries errorCode "noTicket" means the user has no ticket
    private fun isNoTicket(errorBody: ResponseBody?): Boolean {
        // A null body yields false. If the JSON is valid but lacks errorCode, get throws
        // JSONException, which also yields false.
        val content = errorBody?.string() ?: return false
        return try {
            val json = JSONObject(content)
            json.get("errorCode") == "noTicket"
        } catch (_: JSONException) {
            false
        }
    }
}
