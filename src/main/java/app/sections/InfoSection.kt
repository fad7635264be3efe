/*
 * Wraps info data in one keyless detail card item; the SectionType given at construction stays a
 * public property and is not passed to the card.
 */
package app.sections

import android.view.View
import ui.sections.DetailCardItem

class InfoSection(val type: SectionType) : SectionBlock.TypedSectionBlock<InfoSection.Data>() {
    override fun doCreateSections(data: Data): List<DetailCardItem> {
        return listOf(DetailCardItem(null, data))
    }

    enum class SectionType {
        INFO, COMPANY, DATE, LOCATION, AREA_OF_RESPONSIBILITY, LANGUAGE
    }

    /**
     * Every field defaults to null, so a card can be built from any subset, such as a title alone.
     */
    data class Data(
        val title: String? = null,
        val singleLineTitle: Boolean? = null,
        val text: CharSequence? = null,
        val subtext: String? = null,
        val onClick: View.OnClickListener? = null,
    ): SectionData
}
