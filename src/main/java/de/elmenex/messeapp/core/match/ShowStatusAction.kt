/*
 * When invoked, hands a PostStatusEvent for the same action and target id to
 * BackendHelper.runOnMainThreadFor.
 */
package de.elmenex.messeapp.core.match

internal class ShowStatusAction internal constructor(
    private val action: MatchRemoteDataSource.ConnectionAction,
    private val targetId: String
) : Function0<Unit> {
    override fun invoke() {
        BackendHelper.runOnMainThreadFor(PostStatusEvent(action, targetId))
    }

}
