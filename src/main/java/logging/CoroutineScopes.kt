/*
 * Builds coroutine scopes on the main dispatcher that log uncaught coroutine exceptions under a
 * caller-supplied tag.
 */
package logging

import android.util.Log
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.plus

fun createLoggingScope(tag: String): CoroutineScope {
    // MainScope supplies a SupervisorJob, so one failed child does not cancel its siblings, and
    // the added handler sends that failure to Log.e.
    return MainScope() + createExceptionHandler(tag)
}

private fun createExceptionHandler(tag: String): CoroutineExceptionHandler =
    object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Log.e(tag, "error in coroutine scope", exception)
        }
    }
