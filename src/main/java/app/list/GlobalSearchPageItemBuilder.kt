/*
 * Takes the page item from PageItemBuilder and replaces its entity types only when entityTypes is
 * non-null. Otherwise the item keeps the AppConfig default.
 */
package app.list

import app.action.PageItemBuilder
import javax.inject.Inject
import javax.inject.Provider

class GlobalSearchPageItemBuilder @Inject constructor(pageItemProvider: Provider<GlobalSearchPageItem>)
    : PageItemBuilder<GlobalSearchPageItemBuilder, GlobalSearchPageItem>(pageItemProvider) {

    private var entityTypes: Array<GlobalSearchListScreen.EntityType>? = null

    override fun build(): GlobalSearchPageItem {
        val globalSearchPageItem = super.build()
        if (entityTypes != null) {
            globalSearchPageItem.setEntityTypes(entityTypes!!)
        }
        return globalSearchPageItem
    }
}
