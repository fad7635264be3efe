/*
 * Ties the generic page builder to DetailPageItem, so build() fills in an instance drawn from the
 * injected provider.
 */
package app.action

import javax.inject.Inject
import javax.inject.Provider

class DetailPageItemBuilder @Inject constructor(pageItemProvider: Provider<app.action.DetailPageItem>) : app.action.PageItemBuilder<DetailPageItemBuilder, DetailPageItem>(
    pageItemProvider
)
