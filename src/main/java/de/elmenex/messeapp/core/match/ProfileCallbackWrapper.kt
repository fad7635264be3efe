/*
 * Wraps an optional profile callback as a no-argument function which, when invoked, passes null to
 * it through BackendHelper.runOnMainThreadFor.
 */
package de.elmenex.messeapp.core.match

import de.elmenex.messeapp.core.match.data.UserProfile

private class ProfileCallbackWrapper(
        private val callback: ((UserProfile?) -> Unit)?
) : () -> Unit {

    override fun invoke() {
        BackendHelper.runOnMainThreadFor { callback?.invoke(null) }
    }
}
