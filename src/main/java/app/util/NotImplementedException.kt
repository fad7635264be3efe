package app.util

/**
 * Thrown by a method that a subclass must override before it is called.
 */
class NotImplementedException(message: String) : RuntimeException(message)
