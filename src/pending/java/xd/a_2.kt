package xd

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

/**
 * Being an element of its own context, this coroutine can be found in that context by the code it
 * runs.
 */
public abstract class a_2<in T>(
    parentContext: CoroutineContext,
    initParentJob: Boolean,
    active: Boolean
) : y1_2(active), Continuation<T>, j0_2 {

    /**
     * Runs before context is assigned, because initializers run in declaration order.
     */
    init {
        if (initParentJob) {
            // attach to the job found in the parent context
            c0(parentContext[q1_2.d])
        }
    }

    // the parent context with this coroutine added to it
    final override val context: CoroutineContext = parentContext + this
    protected open fun M0(cause: Throwable, handled: Boolean) { }
    protected open fun N0(value: T) { }
    override val coroutineContext: CoroutineContext get() = context
    override fun c(): Boolean = super.c()
    /**
     * With a key from the context the text reads "\"key\":" followed by the default text;
     * otherwise the default text alone.
     */
    override fun n0(): String = d0_2.b(context)?.let { key ->
        "\"$key\":${super.n0()}"
    } ?: super.n0()

    override fun I(): String {
        return n0_2.a(this) + " was cancelled"
    }

    protected open fun L0(state: Any?) {
        y(state)
    }

    // starts the block with this coroutine as its completion
    fun <R> O0(start: kotlinx.coroutines.e_2, receiver: R, block: suspend R.() -> T) {
        start.g(block, receiver, this)
    }

    final override fun b0(exception: Throwable) {
        g0_2.a(context, exception)
    }

    final override fun resumeWith(result: Result<T>) {
        val state = k0(result.b())
        // Returning on this marker state means L0 is not called for this result.
        if (state === z1_2.b) return
        L0(state)
    }

    @Suppress("UNCHECKED_CAST")
    final override fun t0(state: Any?) {
        // An x_2 state goes to M0 with its stored throwable, any other state to N0 as a value.
        if (state is x_2) M0(state.a, state.a()) else N0(state as T)
    }

}
