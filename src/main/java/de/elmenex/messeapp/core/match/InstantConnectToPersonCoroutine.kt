/*
 * Decodes an instant-connect JWT, takes its subject as the person id, and asks BackendHelper to
 * connect with the INSTANT_CONNECT action, passing the raw token along.
 */
package de.elmenex.messeapp.core.match

import android.util.Log
import app.chat.MatchConnectionResult
import com.auth0.android.jwt.JWT

internal suspend fun instantConnectToPersonCoroutine(token: String): MatchConnectionResult? {
    val jwt = JWT(token)
    val userId = jwt.getSubject()
    // A token without a subject yields null, and no connection is attempted.
    if (userId == null) {
        Log.e("BackendHelper", "invalid instant connect token, no person id found")
        return null
    }

    return BackendHelper.connectPerson(
        userId,
        MatchRemoteDataSource.ConnectionAction.INSTANT_CONNECT,
        token = token
    )
}
