/*
 * Binds PageItemBuilder to ProvidedPageItem and passes it the injected Provider that supplies
 * instances.
 */
package pageitems

import app.action.PageItemBuilder
import javax.inject.Inject
import javax.inject.Provider

class PageItemFactory @Inject constructor(
        pageItemProvider: Provider<ProvidedPageItem>
) : PageItemBuilder<PageItemFactory, ProvidedPageItem>(pageItemProvider)
