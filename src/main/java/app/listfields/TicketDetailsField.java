/*
 * Section subclass tagged with the TICKET_DETAILS section type, adding nothing else.
 */
package app.listfields;

public final class TicketDetailsField extends Section {

    public TicketDetailsField() {
        super(Section.SectionType.TICKET_DETAILS);
    }
}
