/*
 * Turns TicketSectionData into a section block whose doCreateSections yields one NotesSection,
 * which receives the whole data object. TicketSectionData defines equality and hashing by hand
 * over all four constructor properties, so the listener also takes part through its own equals.
 */
package app.sections

class TicketSection : SectionBlock.TypedSectionBlock<TicketSection.TicketSectionData>() {
    class TicketSectionData(
            // data source
            private val entityId: String? = null,
            // data
            var notes: String? = null,
            // config
            private val trackingName: String? = null,
            // listener
            val onNotesChanged: ((new: String?) -> Unit)? = null)
        : SectionData {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TicketSectionData) return false

            if (entityId != other.entityId) return false
            // notes is mutable, so changing it changes both equality and hashCode. An instance
            // should not be changed while it is held in a hash-based collection.
            if (notes != other.notes) return false
            if (trackingName != other.trackingName) return false
            if (onNotesChanged != other.onNotesChanged) return false

            return true
        }

        override fun hashCode(): Int {
            // Each null property contributes 0, and each further property is folded in with a
            // factor of 31, matching the fields compared in equals.
            var result = entityId?.hashCode() ?: 0
            result = 31 * result + (notes?.hashCode() ?: 0)
            result = 31 * result + (trackingName?.hashCode() ?: 0)
            result = 31 * result + (onNotesChanged?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Data(entityId=$entityId, notes=$notes, trackingName=$trackingName, onNotesChanged=$onNotesChanged)"
        }
    }

    override fun doCreateSections(data: TicketSectionData): List<NotesSection> {
        return listOf(
                NotesSection(data = data))
    }
}
