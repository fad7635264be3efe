/*
 * Wraps the ticket data into a list with exactly one TicketItem that has a null id. A null ticket
 * is passed on as it is and is not filtered out.
 */
package app.sections

import app.ticket.Ticket

/**
 * Erzeugt ein [TicketItem]-Objekt mit dem übergebenen Ticket.
 */
class TicketSectionBuilder : SectionBlock.TypedSectionBlock<TicketSectionBuilder.Data>() {
    override fun doCreateSections(data: Data): List<TicketItem> {
        return listOf(TicketItem(null, data))
    }

    data class Data(val ticket: Ticket?)
        : SectionData
}
