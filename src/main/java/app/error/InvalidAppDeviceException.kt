package app.error

/**
 * Thrown when the match backend has no valid app device for this installation; the user must log
 * in again.
 */
class InvalidAppDeviceException(message: String? = null) : Exception(message)
