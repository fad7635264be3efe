/*
 * Fluent builder that takes a SchedulePage from the injected provider and passes it the optional
 * date.
 */
package app.pages

import app.action.PageItemBuilder
import java.util.Date
import javax.inject.Inject
import javax.inject.Provider

class SchedulePageBuilder @Inject constructor(pageItemProvider: Provider<SchedulePage>) :
    PageItemBuilder<SchedulePageBuilder, SchedulePage>(pageItemProvider) {

    private var date: Date? = null

    public override fun build(): SchedulePage {
        val page = super.build()

        // The date is copied even when null, so an unset builder yields an undated page.
        page.setDate(date)

        return page
    }

    fun setDate(date: Date?): SchedulePageBuilder {
        this.date = date
        return this
    }
}
