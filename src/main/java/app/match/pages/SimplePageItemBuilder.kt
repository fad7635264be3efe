/*
 * Builder for SimplePageItem that adds nothing beyond the inherited PageItemBuilder behaviour.
 */
package app.match.pages

import app.action.PageItemBuilder
import javax.inject.Inject
import javax.inject.Provider

class SimplePageItemBuilder @Inject constructor(pageItemProvider: Provider<SimplePageItem>) :
    PageItemBuilder<SimplePageItemBuilder, SimplePageItem>(pageItemProvider)
