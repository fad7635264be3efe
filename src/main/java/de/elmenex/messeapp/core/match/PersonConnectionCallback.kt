/*
 * Handles the reply to a person connection request. A 403 with a retry hook hands control to that
 * hook. Other error statuses, empty bodies and bodies without a profile all go to onFailure, which
 * clears the pending id and posts a failure event. A complete body starts an IO coroutine that
 * persists the profiles and posts success. lastError links the two methods: onResponse sets it
 * before calling onFailure.
 */
package de.elmenex.messeapp.core.match

import android.util.Log
import app.match.event.MatchConnectionRequestFailedEvent
import de.elmenex.messeapp.core.match.data.MatchPersonResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class PersonConnectionCallback(
    private val onRetry: (() -> Unit)?,
    private val personId: String,
    private val action: MatchRemoteDataSource.ConnectionAction,
) : Callback<MatchPersonResponse> {

    /**
     * Stays null for network failures and for empty or incomplete bodies. It is only set from a
     * non-successful response.
     */
    private var lastError: BackendHelper.MatchErrorCode? = null

    override fun onFailure(call: Call<MatchPersonResponse>, throwable: Throwable) {
        Log.e("BackendHelper", "request person connection failed", throwable)
        BackendHelper.pendingPersonIds.remove(personId)
        // A deactivated match posts the failure event directly, anything else goes through BackendHelper
        if (lastError == BackendHelper.MatchErrorCode.MATCH_DEACTIVATED) {
            EventBus.getDefault().post(MatchConnectionRequestFailedEvent(action, personId))
        } else {
            BackendHelper.runOnMainThreadFor(MatchFailureEventPoster(action, personId)::invoke)
        }
    }

    override fun onResponse(call: Call<MatchPersonResponse>, response: Response<MatchPersonResponse>) {
        // Checked before isSuccessful, so with a retry hook a 403 never reaches onFailure. Without
        // a hook, a 403 takes the normal error path.
        if (response.code() == 403 && onRetry != null) {
            onRetry.invoke()
            return
        }

        if (!response.isSuccessful) {
            val errorBody = response.errorBody()
            // Set before onFailure runs, so onFailure can pick the direct post for
            // MATCH_DEACTIVATED.
            lastError = errorBody?.let { BackendHelper.parseErrorCode(it) }
            Log.e("BackendHelper", "HTTP ${response.code()}\n${errorBody?.string()}")
            onFailure(call, IllegalStateException("${response.code()}"))
            return
        }

        val body = response.body()
        if (body == null) {
            onFailure(call, IllegalStateException("Response was empty"))
        } else if (body.profile == null) {
            onFailure(call, IllegalStateException("Response was incomplete"))
        } else {
            // Missing extra items become an empty list, so only the main profile is passed on.
            val extraProfiles = body.extraItems ?: emptyList()

            // onResponse returns at once. The outcome arrives later as an EventBus event from the
            // coroutine on Dispatchers.IO.
            BackendHelper.launch(Dispatchers.IO) {
                LaunchPersistCoroutine(extraProfiles, body.profile, personId, action, this@PersonConnectionCallback, call).persistProfiles(this)
            }
        }
    }
}
