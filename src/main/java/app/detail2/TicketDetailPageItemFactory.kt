/*
 * Builds ticket detail pages and hands each one the id given through withTicketId, which must be
 * called before build.
 */
package app.detail2

import app.action.PageItemBuilder
import javax.inject.Inject
import javax.inject.Provider

class TicketDetailPageItemFactory @Inject constructor(pageItemProvider: Provider<TicketDetailPageItem>) : PageItemBuilder<TicketDetailPageItemFactory, TicketDetailPageItem>(pageItemProvider) {
    /**
     * Stays null until withTicketId is called, and build throws IllegalArgumentException while it
     * is null.
     */
    private var ticketId:String? = null

    override fun build(): TicketDetailPageItem{
        val ticketId = this.ticketId ?: throw IllegalArgumentException("ticketId must be set")
        // The id is set right after the provider creates the item, before anything reads entityId.
        return super.build().apply {
            setTicketId(ticketId)
        }
    }

    /**
     * Returns this so the call can be chained before build().
     */
    fun withTicketId(ticketId: String):TicketDetailPageItemFactory{
        // A later call overwrites the id, and the factory keeps it for every following build.
        this.ticketId = ticketId
        return this
    }

}
