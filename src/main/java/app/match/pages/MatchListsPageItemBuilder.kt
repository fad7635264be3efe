/*
 * Records an optional initial tab and always passes it to setInitialTab on the built item, so a
 * null tab leaves the choice to the item's activation-based default.
 */
package app.match.pages

import app.action.PageItemBuilder
import de.elmenex.messeapp.core.match.MatchRemoteDataSource.MatchItemType
import javax.inject.Inject
import javax.inject.Provider

class MatchListsPageItemBuilder @Inject constructor(pageItemProvider: Provider<MatchListsPageItem>) :
    PageItemBuilder<MatchListsPageItemBuilder, MatchListsPageItem>(pageItemProvider) {
    private var initialTab: MatchItemType? = null

    override fun build(): MatchListsPageItem = super.build().apply {
        setInitialTab(this@MatchListsPageItemBuilder.initialTab)
    }

    fun withInitialTab(initialTab: MatchItemType?): MatchListsPageItemBuilder {
        this.initialTab = initialTab
        return this
    }
}
