/*
 * Produces one TeaserItem from NewsData, whose fields all default to null. The type and title
 * properties are lateinit, so reading either before it is assigned throws.
 */
package app.sections

import android.view.View
import ui.sections.TeaserItem

class NewsSection : SectionBlock.TypedSectionBlock<NewsSection.NewsData>() {

    lateinit var type: NewsSectionType
    lateinit var title: String

    override fun doCreateSections(data: NewsData): List<TeaserItem> = listOf(TeaserItem( data = data))

    enum class NewsSectionType {
        NEWS_ITEM
    }

    data class NewsData(
        val sectionTitle : String? = null,
        val imageUrl : String? = null,
        val title : String? = null,
        val description : String? = null,
        val onClick : View.OnClickListener? = null
    ) : SectionData
}
