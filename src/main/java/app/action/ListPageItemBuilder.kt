/*
 * Ties the generic page builder to ListPageItem, so build() fills in an instance drawn from the
 * injected provider.
 */
package app.action

import javax.inject.Inject
import javax.inject.Provider

class ListPageItemBuilder @Inject constructor(pageItemProvider: Provider<app.action.ListPageItem>) : app.action.PageItemBuilder<app.action.ListPageItemBuilder, app.action.ListPageItem>(
    pageItemProvider
)
