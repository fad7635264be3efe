/*
 * Fetches the data privacy documents asynchronously through matchService, stores the whole list in
 * the saved user profile (creating an empty UserProfile when none is saved), and reports the first
 * document, or null on failure, to the optional callback. As a Function1 of a retry action it can
 * be invoked directly with that action, and a 403 response then runs the retry instead of the
 * callback.
 */
package de.elmenex.messeapp.core.match

import android.util.Log
import de.elmenex.messeapp.core.match.data.MatchDataPrivacyDoc
import de.elmenex.messeapp.core.match.data.MatchDataPrivacyDocsResponse
import de.elmenex.messeapp.core.match.data.UserProfile
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PrivacyDocsFetcher(private val callback: ((MatchDataPrivacyDoc?) -> Unit)?) : Function1<Function0<Unit>?, Unit> {
    /**
     * Invoking the object is the same as calling fetchPrivacyDocs with the given retry action.
     */
    override fun invoke(retry: Function0<Unit>?) {
        fetchPrivacyDocs(retry)
    }

    fun fetchPrivacyDocs(retry: (() -> Unit)?) {
        val errorMessage = "could not fetch data privacy docs"
        // If starting the request throws IllegalStateException, the catch below reports null on
        // the main thread.
        try {
            BackendHelper.matchService.fetchDataPrivacyDocs(object : Callback<MatchDataPrivacyDocsResponse> {
                override fun onFailure(call: Call<MatchDataPrivacyDocsResponse>, t: Throwable) {
                    Log.e("BackendHelper", errorMessage, t)
                    BackendHelper.runOnMainThreadFor {
                        callback?.invoke(null)
                    }
                }

                override fun onResponse(call: Call<MatchDataPrivacyDocsResponse>, response: Response<MatchDataPrivacyDocsResponse>) {
                    // a forbidden response is handed to the retry handler, if there is one
                    if (response.code() == 403 && retry != null) {
                        retry.invoke()
                        return
                    }

                    // Reached for other failed codes and for a 403 without a retry; here the
                    // callback is invoked directly, not through runOnMainThreadFor.
                    if (!response.isSuccessful) {
                        Log.e("BackendHelper", errorMessage + ": HTTP " + response.code() + "\n" + response.errorBody()?.string())
                        callback?.invoke(null)
                        return
                    }

                    var privacyDoc: MatchDataPrivacyDoc? = null
                    try {
                        val body = response.body()
                        if (body == null) {
                            Log.e("BackendHelper", errorMessage + ": HTTP " + response.code() + "\n" + response.errorBody()?.string())
                        }
                        if (body != null) {
                            val privacyDocs = body.dataPrivacyDocs
                            // The profile is saved before the callback runs, so the receiver can
                            // already read the new docs from profileRepository.
                            val profile = BackendHelper.profileRepository.loadProfile() ?: UserProfile()
                            profile.dataPrivacyDocs = privacyDocs
                            BackendHelper.profileRepository.saveProfile(profile)
                            Log.d("BackendHelper", "data privacy docs fetched")
                            // An empty list gives null here, so the caller sees the same null as
                            // for a failure.
                            privacyDoc = privacyDocs.getOrNull(0)
                        }
                    } catch (e: Exception) {
                        Log.e("BackendHelper", errorMessage, e)
                    } finally {
                        // A found document is delivered on the thread running onResponse, while a
                        // null one is posted through runOnMainThreadFor.
                        if (privacyDoc != null) {
                            callback?.invoke(privacyDoc)
                        } else {
                            BackendHelper.runOnMainThreadFor {
                                callback?.invoke(privacyDoc)
                            }
                        }
                    }
                }
            })
        } catch (e: IllegalStateException) {
            BackendHelper.runOnMainThreadFor {
                callback?.invoke(null)
            }
        }
    }
}
