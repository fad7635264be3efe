/*
 * Wraps one Data value into a single gallery list section, imported as GalleryList so it does not
 * clash with this class's own name, and uses itemCount as its column count.
 */
package app.sections

import de.elmenex.messeapp.core.fragments.detailpage.GalleryImage
import ui.sections.GallerySection as GalleryList

class GallerySection(private val itemCount: Int = 1) :
    SectionBlock.TypedSectionBlock<GallerySection.Data>() {

    override fun doCreateSections(data: Data): List<GalleryList> {
        return listOf(
            GalleryList(
                columns = itemCount,
                data = data
            )
        )
    }

    data class Data(
        val sectionTitle: String,
        val images: List<GalleryImage>,
        val contextName: String?
    ) : SectionData
}
