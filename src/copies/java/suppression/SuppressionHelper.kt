package suppression

import iterable.singleOrNull
import java.lang.reflect.Method
import app.random.DefaultStackTraceStrategy
import app.random.StackTraceStrategy

/**
 * Reflective access to [Throwable.addSuppressed].
 */
open class SuppressionHelper {

    /**
     * The reflective lookup runs once, on first access to this holder.
     */
    private object SuppressedMethodHolder {
        @JvmField
        val addSuppressedMethod: Method?

        init {
            val throwableMethods = Throwable::class.java.methods
            var addSuppressed: Method? = null
            for (method in throwableMethods) {
                // Requires both the name and a single Throwable parameter. If Throwable has no
                // such method, the result stays null.
                if (method.name == "addSuppressed" &&
                        method.parameterTypes.singleOrNull() == Throwable::class.java) {
                    addSuppressed = method
                    break
                }
            }
            addSuppressedMethod = addSuppressed
            // getSuppressed is looked up as well, but the result is not kept
            for (method in throwableMethods) {
                if (method.name == "getSuppressed") {
                    break
                }
            }
        }
    }

    /**
     * Tries to add an exception as a suppressed exception of another exception
     * reflectively. If we know the addSuppressed method we invoke it, otherwise
     * we ignore the suppressed exception.
     */
    open fun addSuppressedSafely(cause: Throwable, exception: Throwable) {
        // If no method was found, the exception is dropped. Errors thrown by addSuppressed itself
        // arrive wrapped in InvocationTargetException.
        if (cause === exception) return
        SuppressedMethodHolder.addSuppressedMethod?.invoke(cause, exception)
    }

    open fun createStrategy(): StackTraceStrategy {
        return DefaultStackTraceStrategy()
    }
}
