/*
 * Runs the pending sync. This is the body of the session that updateAppDeviceCoroutine starts.
 */
package de.elmenex.messeapp.core.match

internal suspend fun manageAppDeviceUpdateCoroutine() {
    runPendingSyncFor()
}
