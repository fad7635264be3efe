@file:JvmName("b0_2")

package xd

import kotlin.coroutines.Continuation

/**
 * A failure is wrapped in CompletedExceptionally; a success stays a bare value unless a cancellation handler is
 * given, which pairs them in CompletedWithCancellation.
 */
public fun <T> Result<T>.toState(onCancellation: ((cause: Throwable) -> Unit)? = null): Any? {
    val value = getOrElse { return kotlinx.coroutines.CompletedExceptionally(it) }
    return if (onCancellation != null) kotlinx.coroutines.CompletedWithCancellation(value, onCancellation) else value
}

@Suppress("UNCHECKED_CAST")
public fun <T> Any?.recoverResult(continuation: Continuation<T>): Result<T> {
    // Any state other than CompletedExceptionally is returned as a success through an unchecked cast.
    if (this !is kotlinx.coroutines.CompletedExceptionally) return Result.success(this as T)
    // The throwable is passed through recoverFromStackFrame only when RECOVER_STACK_TRACES holds and the continuation is a
    // CoroutineStackFrame; otherwise it is returned as stored.
    val cause: Throwable = if (kotlinx.coroutines.RECOVER_STACK_TRACES && continuation is kotlin.coroutines.jvm.internal.CoroutineStackFrame) {
        kotlinx.coroutines.internal.recoverFromStackFrame(this.cause, continuation)
    } else this.cause
    return Result.failure(cause)
}

/**
 * Like toState without a handler, except the failure may be passed through recoverFromStackFrame for this caller.
 */
public fun <T> Result<T>.toState(caller: kotlinx.coroutines.CancellableContinuation<*>): Any? =
    getOrElse { exception ->
        kotlinx.coroutines.CompletedExceptionally(
            if (kotlinx.coroutines.RECOVER_STACK_TRACES && caller is kotlin.coroutines.jvm.internal.CoroutineStackFrame)
                kotlinx.coroutines.internal.recoverFromStackFrame(exception, caller) // transform stacktrace
            else exception
        )
    }
