package exception

import suppression.SuppressionHelper

open class SuppressedExceptionStrategy : SuppressionHelper() {
    /**
     * Throwable.addSuppressed throws IllegalArgumentException when both arguments are the same
     * object.
     */
    override fun addSuppressedSafely(cause: Throwable, exception: Throwable) {
        if (cause !== exception) cause.addSuppressed(exception)
    }
}
