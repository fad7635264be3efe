package sections

import app.sections.SectionBlock
import app.sections.TitleHeaderSection
import ui.sections.DetailHeaderItem

/**
 * The header of the user's own profile: name, subtitle and the profile picture, drawn round.
 */
class UserProfileSection : SectionBlock.TypedSectionBlock<TitleHeaderSection.TitleHeaderData>() {

    override fun doCreateSections(data: TitleHeaderSection.TitleHeaderData): List<DetailHeaderItem> {
        return listOf(DetailHeaderItem(data = data.copy(iconMode = DetailHeaderItem.HeaderStyle.ROUND)))
    }
}
