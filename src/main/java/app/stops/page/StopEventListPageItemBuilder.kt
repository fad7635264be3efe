/*
 * Collects stop ids, result and transfer limits, and a date, then copies them onto a page item
 * obtained through the injected provider in build. Each setter returns the builder so calls can be
 * chained.
 */
package app.stops.page

import app.list.BaseListFragmentBuilder
import java.util.Date
import javax.inject.Inject
import javax.inject.Provider

class StopEventListPageItemBuilder @Inject constructor(
    pageItemProvider: Provider<StopEventListPageItem>
) : BaseListFragmentBuilder<StopEventListPageItemBuilder, StopEventListPageItem>(pageItemProvider) {
    private var stopIds: Array<String> = emptyArray()
    private var maxResults: Int? = null
    private var maxTransfers: Int? = null
    /**
     * The default is taken when the builder is created, not when build is called. This means build
     * always assigns the page's lateinit date.
     */
    private var date: Date = Date()


    override fun build(): StopEventListPageItem {
        val item = super.build()
        item.stopIds = stopIds
        item.maxResults = maxResults
        item.maxTransfers = maxTransfers
        item.date = date
        return item
    }

    fun date(date: Date): StopEventListPageItemBuilder {
        this.date= date
        return this
    }


    fun maxResults(maxResults: Int?): StopEventListPageItemBuilder {
        this.maxResults = maxResults
        return this
    }

    fun stopIds(vararg stopIds: String): StopEventListPageItemBuilder {
        // Calling this with no arguments stores an empty array, so the page delivers an empty list
        // without any lookup.
        this.stopIds = stopIds as Array<String>
        return this
    }

    fun maxTransfers(maxTransfers: Int?): StopEventListPageItemBuilder {
        this.maxTransfers = maxTransfers
        return this
    }
}
