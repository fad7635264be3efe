/*
 * Builds one version item carrying the optional listener passed at construction; the data type is
 * Nothing?, so no data is read.
 */
package app.sections

import sections.ItemListener
import ui.sections.VersionItem

class DefaultSection(private var entityFilter: ItemListener? = null) : SectionBlock.TypedSectionBlock<Nothing?>() {

    override fun doCreateSections(data: Nothing?): List<VersionItem> {
        val versionItem = VersionItem()
        versionItem.setItemListener(entityFilter)

        return listOf(versionItem)
    }
}
