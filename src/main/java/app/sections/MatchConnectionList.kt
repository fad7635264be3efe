/*
 * Builds the networking section for a match connection, but only when
 * BackendHelper.hasMatchAccess() returns true; otherwise the block contributes no sections at all.
 */
package app.sections

import de.elmenex.messeapp.core.match.BackendHelper
import de.elmenex.messeapp.core.match.data.MatchConnectionStatus
import ui.sections.NetworkingSection

class MatchConnectionList : SectionBlock.TypedSectionBlock<MatchConnectionList.Data>() {

    override fun doCreateSections(data: Data): List<NetworkingSection> {
        return if (BackendHelper.hasMatchAccess()) {
            listOf(NetworkingSection(data.entityId, data)) // keyed by the entity: a reply to the section before a rebuild reaches its block
        } else {
            emptyList()
        }
    }

    /**
     * Every field is nullable and defaults to null, so a Data can be built from any subset of the
     * contact and status values; the whole object is passed into the section.
     */
    data class Data(
        val entityId: String? = null,
        val sectionTitle: String? = null,
        val networkingProfileId: String? = null,
        val organizationId: String? = null,
        val requestMessage: String? = null,
        val connectionStatus: MatchConnectionStatus? = null,
        val phone: String? = null,
        val mobile: String? = null,
        val email: String? = null,
        val web: String? = null,
        val trackingName: String? = null
    ) : SectionData
}
