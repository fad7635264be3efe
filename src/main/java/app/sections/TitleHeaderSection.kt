/*
 * Produces either no items or one DetailHeaderItem built from TitleHeaderData, chosen by the
 * visible flag.
 */
package app.sections

import android.view.View
import ui.sections.DetailHeaderItem

class TitleHeaderSection(
    val visible : Boolean = true
) : SectionBlock.TypedSectionBlock<TitleHeaderSection.TitleHeaderData>() {

	// When the flag is set, this section yields no items.
	override fun doCreateSections(data: TitleHeaderData) =
		if(visible) emptyList() else listOf(DetailHeaderItem(data =  data))

	/**
	 * Only title has no default; the icon style falls back to DEFAULT and the click listener to
	 * null.
	 */
	data class TitleHeaderData(
		val title: String?,
		val subtitle: String? = null,
		val iconUrl: String? = null,
		val iconMode: DetailHeaderItem.HeaderStyle = DetailHeaderItem.HeaderStyle.DEFAULT,
		val onClickListener: View.OnClickListener? = null
	) : SectionData
}
