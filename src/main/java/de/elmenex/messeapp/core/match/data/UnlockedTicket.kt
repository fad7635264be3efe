/*
 * Pairs an unlocked ticket with the ticket options kept as its guards.
 */
package de.elmenex.messeapp.core.match.data

import app.ticket.Ticket
import app.ticket.TicketOption

data class UnlockedTicket(
        val ticket: Ticket,
        val ticketGuards: List<TicketOption>
)
