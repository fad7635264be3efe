/*
 * Turns a section title and a list of news into exactly one SelectionList and passes along the
 * configured limit, which defaults to 20000.
 */
package app.sections

import news.NewsItem
import ui.sections.SelectionList

/**
 * Erzeugt ein [SelectionList]-Objekt mit den übergebenen News.
 */
class ItemListSectionBuilder(private val limit: Int = 20000) : SectionBlock.TypedSectionBlock<ItemListSectionBuilder.Data>() {
    override fun doCreateSections(data: Data): List<SelectionList> {
        // The title comes from getSectionTitle(0) and not directly from data.sectionTitle, and the
        // whole Data object goes to the list.
        return listOf(SelectionList(getSectionTitle(0), limit, data))
    }

    data class Data(val sectionTitle: String, val newsItems: List<NewsItem>) : SectionData {

    }
}
