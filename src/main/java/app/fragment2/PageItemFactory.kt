/*
 * Specializes PageItemBuilder for BasicPageItem, handing it the injected provider and adding no
 * members.
 */
package app.fragment2

import app.action.PageItemBuilder
import javax.inject.Inject
import javax.inject.Provider

class PageItemFactory @Inject constructor(pageItemProvider: Provider<BasicPageItem>)
    : PageItemBuilder<PageItemFactory, BasicPageItem>(pageItemProvider) {

}
