package xd

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.classSimpleName
import kotlinx.coroutines.coroutineName

/**
 * Being an element of its own context, this coroutine can be found in that context by the code it
 * runs.
 */
public abstract class a_2<in T>(
    parentContext: CoroutineContext,
    initParentJob: Boolean,
    active: Boolean
) : kotlinx.coroutines.JobSupport(active), Continuation<T>, kotlinx.coroutines.CoroutineScope {

    /**
     * Runs before context is assigned, because initializers run in declaration order.
     */
    init {
        if (initParentJob) {
            // attach to the job found in the parent context
            initParentJob(parentContext[kotlinx.coroutines.Job.Key])
        }
    }

    // the parent context with this coroutine added to it
    final override val context: CoroutineContext = parentContext + this
    protected open fun onCancelled(cause: Throwable, handled: Boolean) { }
    protected open fun onCompleted(value: T) { }
    override val coroutineContext: CoroutineContext get() = context
    override val isActive: Boolean get() = super.isActive
    /**
     * With a key from the context the text reads "\"key\":" followed by the default text;
     * otherwise the default text alone.
     */
    override fun nameString(): String = context.coroutineName?.let { key ->
        "\"$key\":${super.nameString()}"
    } ?: super.nameString()

    override fun cancellationExceptionMessage(): String {
        return this.classSimpleName + " was cancelled"
    }

    protected open fun afterResume(state: Any?) {
        afterCompletion(state)
    }

    // starts the block with this coroutine as its completion
    fun <R> start(start: kotlinx.coroutines.CoroutineStart, receiver: R, block: suspend R.() -> T) {
        start.invoke(block, receiver, this)
    }

    final override fun handleOnCompletionException(exception: Throwable) {
        kotlinx.coroutines.handleCoroutineException(context, exception)
    }

    final override fun resumeWith(result: Result<T>) {
        val state = makeCompletingOnce(result.toState())
        // Returning on this marker state means afterResume is not called for this result.
        if (state === kotlinx.coroutines.COMPLETING_WAITING_CHILDREN) return
        afterResume(state)
    }

    @Suppress("UNCHECKED_CAST")
    final override fun onCompletionInternal(state: Any?) {
        // A CompletedExceptionally state goes to onCancelled with its stored throwable, any other state to onCompleted as a value.
        if (state is kotlinx.coroutines.CompletedExceptionally) onCancelled(state.cause, state.handled) else onCompleted(state as T)
    }

}
