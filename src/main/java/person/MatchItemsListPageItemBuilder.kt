/*
 * Collects the settings for one match list tab through chained calls and applies them at build
 * time. build() checks that a connection type was set, takes a page item from the base builder,
 * which draws it from the injected provider, and writes the type and the primary flag onto it.
 * connectionType(type) and withItemType(type) set the same field.
 */
package person

import androidx.annotation.StringRes
import app.list.BaseListFragmentBuilder
import de.elmenex.messeapp.core.match.MatchRemoteDataSource.MatchItemType
import javax.inject.Inject
import javax.inject.Provider

/**
 * Builds one match list tab. The primary RELEVANT tab also lists the address book contacts.
 */
class MatchItemsListPageItemBuilder @Inject constructor(
    pageItemProvider: Provider<MatchItemsListPageItem>
) : BaseListFragmentBuilder<MatchItemsListPageItemBuilder, MatchItemsListPageItem>(pageItemProvider) {

    private var connectionType: MatchItemType? = null
    private var primary = false

    fun connectionType(): MatchItemType? = connectionType

    fun connectionType(type: MatchItemType): MatchItemsListPageItemBuilder {
        connectionType = type
        return this
    }

    fun withItemType(type: MatchItemType): MatchItemsListPageItemBuilder = connectionType(type)

    fun primary(primary: Boolean): MatchItemsListPageItemBuilder {
        this.primary = primary
        return this
    }

    fun title(@StringRes titleResId: Int): MatchItemsListPageItemBuilder = withTitleRes(titleResId)

    override fun build(): MatchItemsListPageItem {
        // The check runs before super.build(), so a missing type fails without taking an item from
        // the provider.
        val type = connectionType ?: throw IllegalArgumentException("match connection type must be set")
        return super.build().apply {
            matchConnectionType = type
            isRelevantFilter = primary
        }
    }
}
