/*
 * Reports the outcome of a logo delete request as a Boolean. A 403 response goes to onForbidden
 * when one is given. Every other response reaches callback once through the finally block. Network
 * failures report false.
 */
package de.elmenex.messeapp.core.match

import android.util.Log
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class DeleteLogoCallback(
    private val onForbidden: (() -> Unit)?,
    private val errorMessage: String,
    private val callback: ((Boolean) -> Unit)?
): Callback<Void> {

    override fun onResponse(
        call: Call<Void>,
        response: Response<Void>
    ) {
        // A 403 runs only onForbidden and returns early, so callback is not called. With a null
        // onForbidden, a 403 is treated like any other error response and gives false.
        if (response.code() == 403 && onForbidden != null) {
            onForbidden.invoke()
            return
        }

        var successful = false
        try {
            if (response.isSuccessful) {
                Log.d("BackendHelper", "profile logo deleted")
                successful = true
            } else {
                val errorBody = response.errorBody()
                Log.e(
                    "BackendHelper",
                    errorMessage + ": HTTP " + response.code().toString() + "\n"
                            + errorBody?.string()
                )
            }
        } catch (ex: Exception) {
            Log.e("BackendHelper", errorMessage, ex)
        } finally {
            // Runs even when reading the error body throws, so callback always gets an answer.
            // Here successful is true only for a 2xx response.
            callback?.invoke(successful)
        }
    }

    override fun onFailure(call: Call<Void>, t: Throwable) {
        Log.e("BackendHelper", errorMessage, t)
        callback?.invoke(false)
    }
}
