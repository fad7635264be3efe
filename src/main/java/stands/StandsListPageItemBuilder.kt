package stands

import app.list.BaseListFragmentBuilder
import app.list.StandListFragment
import javax.inject.Inject
import javax.inject.Provider

/**
 * Builds the list of what is at the given stands: their stand bindings, event dates and custom
 * entities.
 */
class StandsListPageItemBuilder @Inject constructor(
    provider: Provider<StandListFragment>
) : BaseListFragmentBuilder<StandsListPageItemBuilder, StandListFragment>(provider) {

    private var standIds: Array<String>? = null

    /**
     * Null ids are dropped. Without any id the page queries no stand bindings.
     */
    fun withStandIds(vararg ids: String?): StandsListPageItemBuilder {
        standIds = ids.filterNotNull().toTypedArray()
        return this
    }

    override fun build(): StandListFragment {
        val page = super.build()
        standIds?.let { page.setStandIds(it) }
        return page
    }
}
