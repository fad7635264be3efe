package app.sections

import app.badge.Category
import app.data2.StandBinding
import stands.StandsListPageItemBuilder as StandListBuilder

/**
 * Erzeugt ein [StandsListAdapter]-Objekt mit allen Ständen oder, bei Gruppierung nach Kategorie, eines je Kategorie.
 */
class StandSectionBuilder @JvmOverloads constructor(private val groupByCategory: Boolean = false, private val limit: Int = 3) :
    SectionBlock.TypedSectionBlock<StandSectionBuilder.Data>() {

    /**
     * With no stands, grouping returns an empty list, so no section is shown, while the ungrouped
     * path always returns one adapter.
     */
    override fun doCreateSections(data: Data): List<StandsListAdapter> {
        if (!groupByCategory) {
            // Ohne Gruppierung
            return listOf(StandsListAdapter(
                null, limit, null, data
            ))
        }

        // Gruppierung nach Kategorie

        // Liste aus Maps (je Maps je Stand) aus Listen von Ständen je Kategorie
        val maps = data.standBindings.map { standBinding ->
            standBinding.items.groupByTo(LinkedHashMap(), { it.category }, { standBinding })
        }
        // Alle Einträge (Kategorie mit Liste von Ständen) aller Maps
        val entries = mutableListOf<Map.Entry<Category, List<StandBinding>>>()

        // Example: stand A has categories X and Y, stand B has Y. The maps are {X:[A], Y:[A]} and
        // {Y:[B]}, giving sections X:[A] and Y:[A,B]. A stand with no categories appears in no
        // section.
        maps.forEach {
            entries.addAll(it.entries)
        }

        val map2: Map<Category, List<List<StandBinding>>> = entries.groupBy({
            it.key
        }, {
            it.value
        })

        // One adapter per category, in order of first appearance.
        return map2.map { (category, value) ->
            StandsListAdapter(null, limit, category, data.copy(standBindings = value.flatten()))
        }
    }

    data class Data(val sectionTitle: String, val standBindings: List<StandBinding>, val contextName: String?, val standListEntityTypeFilter: (StandListBuilder) -> Unit)
        : SectionData
}
