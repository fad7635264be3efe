/*
 * Builds PageFragment instances: the base builder, given the PageFragment provider, produces the
 * instance, and this class then copies its own filter ids, sections and page bounds onto it.
 */
package app.factory

import app.action.PageItemBuilder
import javax.inject.Inject
import javax.inject.Provider

class PageFragmentBuilder @Inject constructor(pageItemProvider: Provider<PageFragment>):
        PageItemBuilder<PageFragmentBuilder, PageFragment>(pageItemProvider) {

    private var filterIds: Array<String> = emptyArray()
    private var sectionItems: MutableMap<String, List<StopLineInfo> > = mutableMapOf()
    private var firstPage: Int? = null
    private var lastPage: Int? = null

    /**
     * The array and the map are assigned by reference, not copied, so every fragment built here
     * shares this builder's mutable map, and later changes to it appear in all of them.
     */
    override fun build(): PageFragment {
        val pageFragment = super.build()
        pageFragment.filterIds = filterIds
        pageFragment.sectionItems = sectionItems
        pageFragment.firstPage = firstPage
        pageFragment.lastPage = lastPage
        return pageFragment
    }
}
