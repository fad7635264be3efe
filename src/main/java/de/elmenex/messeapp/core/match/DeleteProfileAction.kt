/*
 * Starts the logout2 request that deletes the match profile, handing onForbidden and the caller's
 * callback to DeleteProfileCallback. If starting the call throws IllegalStateException, the
 * callback gets false through runOnMainThreadFor.
 */
package de.elmenex.messeapp.core.match

internal class DeleteProfileAction(private val callback: ((Boolean) -> Unit)?) : ((() -> Unit)?) -> Unit {
    override fun invoke(onForbidden: (() -> Unit)?) {
        try {
            BackendHelper.matchService.logout2(
                    DeleteProfileCallback(
                            onForbidden,
                            "could not delete match profile",
                            callback
                    )
            )
        } catch (e: IllegalStateException) {
            BackendHelper.runOnMainThreadFor(DeleteProfileFailure(callback))
        }
    }
}
