/*
 * Collects an event date id through a fluent setter and hands it to each EventDateDetailPage it
 * builds, rejecting a build where no id was set.
 */
package app.detail2

import app.action.PageItemBuilder
import javax.inject.Inject
import javax.inject.Provider

class EventDateDetailBuilder @Inject constructor(pageItemProvider: Provider<EventDateDetailPage>):
    PageItemBuilder<EventDateDetailBuilder, EventDateDetailPage>(pageItemProvider) {

  override fun build(): EventDateDetailPage {
    // The id is checked before super.build() so a missing id fails before any page is created.
    val value = eventDateId ?: throw IllegalArgumentException("eventDateId must be set")
    val item = super.build()
    item.setEventDateId(value)
    return item
  }

  fun setEventDateId(eventDateId: String): EventDateDetailBuilder {
    this.eventDateId = eventDateId
    return this
  }

  private var eventDateId: String? = null
}
