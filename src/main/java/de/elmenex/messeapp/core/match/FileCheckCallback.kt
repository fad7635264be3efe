/*
 * When invoked with an optional completion action, deletes the profile logo if no file was given
 * or uploads the file otherwise, and both calls receive the same callbacks.
 */
package de.elmenex.messeapp.core.match

import java.io.File

internal class FileCheckCallback internal constructor(
    private val file: File?,
    private val onResult: Function1<Boolean, Unit>?
) : Function1<Function0<Unit>?, Unit> {
    override fun invoke(callback: Function0<Unit>?) {
        runWithFile(callback)
    }

    private fun runWithFile(callback: Function0<Unit>?) {
        try {
            if (file == null) BackendHelper.deleteProfileLogo(
                callback,
                onResult
            ) else BackendHelper.uploadProfileLogo(file, callback, onResult)
        } catch (e: IllegalStateException) {
            BackendHelper.runOnMainThreadFor(NotifyFalseCallback(onResult))
        }
    }
}
