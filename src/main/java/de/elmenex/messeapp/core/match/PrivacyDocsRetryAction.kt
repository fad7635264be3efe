/*
 * Retry action that sends no request; it only reports a null privacy doc to the callback through
 * runOnMainThreadFor.
 */
package de.elmenex.messeapp.core.match

import de.elmenex.messeapp.core.match.data.MatchDataPrivacyDoc

class PrivacyDocsRetryAction(private val callback: ((MatchDataPrivacyDoc?) -> Unit)?) : Function0<Unit> {
    override fun invoke() {
        BackendHelper.runOnMainThreadFor {
            callback?.invoke(null)
        }
    }
}
