/*
 * Builds one news section whose adapter depends on the card style: a list, medium tiles or large
 * cards. The style and the page size are worked out lazily on first use. A missing style falls
 * back to the app's home layout. rowCount, columnCount and expanded are only passed to the
 * large-card adapter.
 */
package app.sections

import app.news2.NewsListBuilder
import de.elmenex.messeapp.core.AppConfig
import news.NewsItem

/**
 * Erzeugt ein Section-Objekt mit newsItems. Je nach Parameter von [NewsSectionBuilder] wird dabei
 * eine Liste mit kleinen News, mittlere oder große News-Kacheln verwendet.
 */
class NewsSectionBuilder(
    cardStyle: CardStyle? = null,
    pageSize: Int? = 3,
    val tags: List<String>? = null,
    private val rowCount: Int? = null,
    private val columnCount: Int? = null,
    var expanded: Boolean = false
) : SectionBlock.TypedSectionBlock<NewsSectionBuilder.Data>() {
    private val cardStyle by lazy {
        // When no style is given, a LIST home layout gives LIST and every other layout gives
        // MEDIUM_CARD.
        cardStyle ?: if (AppConfig.getInstance().homeLayout === AppConfig.HomeLayout.LIST) {
            CardStyle.LIST
        } else {
            CardStyle.MEDIUM_CARD
        }
    }

    // Standardgröße richtet sich nach dem übergebenen Kartenstil
    val pageSize by lazy {
        // This fallback is only reached when pageSize is passed as null explicitly, because the
        // parameter defaults to 3. Then a LIST style passed in gives 3 and anything else gives 20.
        pageSize ?: if (cardStyle === CardStyle.LIST) {
            3
        } else {
            20
        }
    }


    override fun doCreateSections(data: Data): List<sections.Section> {
        // The when has one branch for each of the three enum values, so a new CardStyle needs a
        // branch here. Each call creates a new adapter with a null id.
        val section = when (cardStyle) {
            CardStyle.LIST -> NewsListAdapter(null, pageSize, data)
            CardStyle.MEDIUM_CARD -> MediumCardNewsAdapter(null, pageSize, data)
            CardStyle.LARGE_CARD -> NewsItemsListAdapter(
                null,
                pageSize,
                data,
                rowCount,
                columnCount,
                expanded
            )
        }
        return listOf(section)
    }

    enum class CardStyle {
        LIST, MEDIUM_CARD, LARGE_CARD
    }

    /**
     * newsItemListEntityTypeFilter is later applied to a list-page builder, for example by
     * MediumCardNewsAdapter's navigator.
     */
    data class Data(val sectionTitle: String, val newsItems: List<NewsItem>, val contextName: String?, val newsItemListEntityTypeFilter: (NewsListBuilder) -> Unit)
        : SectionData
}
