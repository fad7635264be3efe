package app.listfields

/**
 * Stands grouped by their categories on a detail page: one StandListSection per category, each
 * built from this section's config.
 *
 * @param config The number of stands shown per category before the show-all link.
 */
class StandCategorySection @JvmOverloads constructor(
        val config: Int = 3
) : Section(SectionType.STAND_BINDING_CATEGORIES)
