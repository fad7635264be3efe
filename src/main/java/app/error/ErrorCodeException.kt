/*
 * Exception that carries a numeric error code along with its message.
 */
package app.error

class ErrorCodeException(val code: Int, message: String) : Exception(message)
