/*
 * Collects an id through setPersonId and hands it to each PersonDetailPageItem it builds, throwing
 * if build runs before an id was set.
 */
package app.detail2

import app.action.PageItemBuilder
import javax.inject.Inject
import javax.inject.Provider

class PersonEventBuilder @Inject constructor(pageItemProvider: Provider<PersonDetailPageItem>) :
  PageItemBuilder<PersonEventBuilder, PersonDetailPageItem>(pageItemProvider) {

  override fun build(): PersonDetailPageItem {
    val value = eventId ?: throw IllegalArgumentException("eventId must be set")
    val item = super.build()
    item.setPersonId(value)
    return item
  }

  fun setPersonId(personId: String): PersonEventBuilder {
    // The value is stored in the eventId field, the one build reads.
    eventId = personId
    return this
  }

  private var eventId: String? = null
}
