/*
 * Builds an EventDetailFragment through the inherited PageItemBuilder and then passes it the event
 * id. setEventId, which returns this for chaining, must be called first, because build throws
 * IllegalArgumentException when no id is set.
 */
package app.detail2

import app.action.PageItemBuilder
import javax.inject.Inject
import javax.inject.Provider

class EventDetailBuilder @Inject
constructor(
        pageItemProvider: Provider<EventDetailFragment>
) : PageItemBuilder<EventDetailBuilder, EventDetailFragment>(pageItemProvider) {

    private var eventId: String? = null

    override fun build(): EventDetailFragment {
        val eventId = this.eventId ?: throw IllegalArgumentException("eventId must be set")

        return super.build().also {
            it.setEventId(eventId)
        }
    }

    fun setEventId(eventId: String): EventDetailBuilder {
        this.eventId = eventId
        return this
    }

}
