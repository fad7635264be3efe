@file:JvmName("b0_2")

package xd

import kotlin.coroutines.Continuation

/**
 * A failure is wrapped in x_2; a success stays a bare value unless a cancellation handler is
 * given, which pairs them in y_2.
 */
public fun <T> Result<T>.b(onCancellation: ((cause: Throwable) -> Unit)? = null): Any? {
    val value = getOrElse { return x_2(it) }
    return if (onCancellation != null) y_2(value, onCancellation) else value
}

@Suppress("UNCHECKED_CAST")
public fun <T> Any?.a(continuation: Continuation<T>): Result<T> {
    // Any state other than x_2 is returned as a success through an unchecked cast.
    if (this !is x_2) return Result.success(this as T)
    // The throwable is passed through x_2.a only when m0_2.d() holds and the continuation is an
    // e_2; otherwise it is returned as stored.
    val cause: Throwable = if (m0_2.d() && continuation is kotlin.coroutines.jvm.internal.e_2) {
        kotlinx.coroutines.internal.x_2.a(a, continuation)
    } else a
    return Result.failure(cause)
}

/**
 * Like b without a handler, except the failure may be passed through x_2.a for this caller.
 */
public fun <T> Result<T>.c(caller: j_2<*>): Any? =
    getOrElse { exception ->
        x_2(
            if (m0_2.d() && caller is kotlin.coroutines.jvm.internal.e_2)
                kotlinx.coroutines.internal.x_2.a(exception, caller) // transform stacktrace
            else exception
        )
    }
