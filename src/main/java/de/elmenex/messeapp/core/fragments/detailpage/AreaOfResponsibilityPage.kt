/*
 * Shows one text value as a titled detail block, read through the injected mapper under the single
 * AreaField key. The block is hidden when that value is missing and otherwise shows the text with
 * its subtitle hidden. setupViews runs the base setup and then refreshContent, so the text is
 * filled in as soon as the views are set up.
 */
package de.elmenex.messeapp.core.fragments.detailpage

import android.view.View
import android.widget.TextView
import app.detail.DetailFragmentBase.DetailType
import app.detail.EnumValueMapper
import app.listfields.AreaOfResponsibilityField
import app.listfields.Section
import app.util.hide
import app2.R
import de.elmenex.messeapp.core.tools.CoreUtils

class AreaOfResponsibilityPage(private val fieldGetter: EnumValueMapper<AreaField, String?>) : TitledBlock<AreaOfResponsibilityField>(R.layout.detail_block_area_of_responsibility) {

    override fun refreshContent() {
        val text: String? = getValue(fieldGetter, AreaField.AREA_OF_RESPONSIBILITY)
        // Null, empty and whitespace-only text all hide the block, so an empty section is never
        // shown.
        if (text == null || text.isBlank()) {
            blockView.hide()
        } else {
            // Visibility is set here so that a block hidden by an earlier refresh shows again once
            // the value is filled.
            blockView.visibility = View.VISIBLE
            blockView.findViewById<TextView>(R.id.detail_section_text).text = text
            val subtitleView = blockView.findViewById<View>(R.id.detail_section_subtitle)
            // The subtitle is hidden in every case where text is shown.
            subtitleView.hide()
        }
    }

    override fun getBlockType(): Section.SectionType {
        return Section.SectionType.AREA_OF_RESPONSIBILITY
    }

    override fun setupViews(detailPageType: DetailType): Boolean {
        super.setupViews(detailPageType)
        refreshContent()
        return true
    }

    override fun getSectionTitle(detailPageType: DetailType): String {
        return CoreUtils.getString(R.string.detail_block_area_of_responsibility)
    }

    override fun close() {
    }

    enum class AreaField {
        AREA_OF_RESPONSIBILITY
    }
}
