package app.linkspage

import app.list.BaseListFragmentBuilder
import javax.inject.Inject
import javax.inject.Provider

/**
 * Builds the full list of the links of one news item, event, event date, product or exhibitor.
 */
class LinksPageBuilder @Inject constructor(
    provider: Provider<LinksListPageItem>
) : BaseListFragmentBuilder<LinksPageBuilder, LinksListPageItem>(provider) {

    /**
     * The kinds of entity whose links the page can list.
     */
    enum class EntityType {
        NEWS_ITEM, EVENT, EVENT_DATE, PRODUCT, ORGANIZATION, TRADEMARK
    }

    private var entityType: EntityType? = null
    private var relatedEntityId: String? = null

    fun entityType(entityType: EntityType): LinksPageBuilder {
        this.entityType = entityType
        return this
    }

    fun relatedEntityId(relatedEntityId: String?): LinksPageBuilder {
        this.relatedEntityId = relatedEntityId
        return this
    }

    /**
     * Joins the non-null parts with ": ", as withTitle does.
     */
    fun title(vararg titleElements: String?): LinksPageBuilder = withTitle(*titleElements)

    override fun build(): LinksListPageItem {
        val type = entityType ?: throw IllegalArgumentException("entity type must be set")
        val id = relatedEntityId ?: throw IllegalArgumentException("related entity id must be set")
        return super.build().apply {
            this.entityType = type
            this.relatedEntityId = id
        }
    }
}
