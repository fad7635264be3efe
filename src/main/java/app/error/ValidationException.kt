/*
 * Exception for failed validation that carries only a message.
 */
package app.error

class ValidationException(message: String) : Exception(message)
