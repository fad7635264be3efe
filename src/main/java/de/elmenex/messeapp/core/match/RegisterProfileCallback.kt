/*
 * Converts the response to a match profile registration into a ConnectResult. On success it writes
 * the returned profile id and the given email into the locally stored profile. Known error
 * responses map to their own result values. Anything else, including a thrown exception, leaves
 * INTERNAL_ERROR. The callback is invoked exactly once per response or failure.
 */
package de.elmenex.messeapp.core.match

import android.util.Log
import de.elmenex.messeapp.core.match.data.MatchRegisterProfileResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RegisterProfileCallback(
    private val email: String,
    private val errorMessage: String,
    private val callback: ((ConnectResult) -> Unit)?
) : Callback<MatchRegisterProfileResponse> {

    override fun onResponse(
        call: Call<MatchRegisterProfileResponse>,
        response: Response<MatchRegisterProfileResponse>
    ) {
        // This is the default, so every path that does not set a result explicitly reports
        // INTERNAL_ERROR.
        var connectResult = ConnectResult.INTERNAL_ERROR
        try {
            val errorBody = response.errorBody()
            // The 400 check with outdated privacy docs comes first. A 400 with any other error
            // code falls through to the else branch, where its null body is logged and the result
            // stays INTERNAL_ERROR.
            if (response.code() == 400 && errorBody != null
                && BackendHelper.parseErrorCode(errorBody)
                == BackendHelper.MatchErrorCode.PRIVACY_POLICY_DOCS_OUTDATED
            ) {
                connectResult = ConnectResult.DATA_PRIVACY_DOCS_OUTDATED
            } else if (response.code() == 403) {
                connectResult = ConnectResult.MATCH_REGISTRATION_NOT_ALLOWED
            } else {
                val profile = response.body()
                if (profile == null) {
                    Log.e(
                        "BackendHelper",
                        errorMessage + ": HTTP " + response.code().toString() + "\n"
                                + errorBody?.string()
                    )
                }
                // A body alone is not enough for OK: a local profile must also exist and be saved.
                // For example, a 200 response with no stored profile still gives INTERNAL_ERROR.
                if (profile != null) {
                    val userProfile = BackendHelper.profileRepository.loadProfile()
                    if (userProfile == null) {
                        Log.e("BackendHelper", "no user profile found")
                    }
                    if (userProfile != null) {
                        userProfile.id = profile.profileId
                        userProfile.email = email
                        BackendHelper.profileRepository.saveProfile(userProfile)
                        Log.d("BackendHelper", "match profile registered")
                        connectResult = ConnectResult.OK
                    }
                }
            }
        } catch (ex: Exception) {
            Log.e("BackendHelper", errorMessage, ex)
        } finally {
            // Delivered even if parsing, loading or saving throws.
            callback?.invoke(connectResult)
        }
    }

    /**
     * A transport failure gets the same result as an unexpected error.
     */
    override fun onFailure(call: Call<MatchRegisterProfileResponse>, t: Throwable) {
        Log.e("BackendHelper", errorMessage, t)
        callback?.invoke(ConnectResult.INTERNAL_ERROR)
    }

}
