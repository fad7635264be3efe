/*
 * Supplies StartPageItem instances from the injected provider, with no extra setup.
 */
package app.detail2

import app.action.PageItemBuilder
import javax.inject.Inject
import javax.inject.Provider

class StartPageItemFactory @Inject constructor(pageItemProvider: Provider<StartPageItem>) : PageItemBuilder<StartPageItemFactory, StartPageItem>(pageItemProvider)
