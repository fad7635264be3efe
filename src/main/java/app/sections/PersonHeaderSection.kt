/*
 * Builds one search banner item from constructor values alone, since the typed data argument is
 * Nothing? and is ignored. Title and subtitle become the banner's title and hint, and both colours
 * are resolved lazily the first time a section is created.
 */
package app.sections

import android.graphics.Color
import app2.R
import de.elmenex.messeapp.core.tools.CoreUtils
import ui.sections.SearchBannerItem

class PersonHeaderSection(
    private val title: String? = null,
    private val subtitle: String? = null,
    private val count: Int? = null,
    primaryColorArg: Int? = null,
    secondaryColorArg: Int? = null,
) : SectionBlock.TypedSectionBlock<Nothing?>() {

    /**
     * Looks up the colour resource only when no secondary colour argument was given, and only when
     * the value is first read.
     */
    private val secondaryColor: Int by lazy {
        secondaryColorArg ?: CoreUtils.getColorResource(
            R.color.banner_secondary
        )
    }

    /**
     * Falls back to plain blue when no primary colour is passed.
     */
    private val primaryColor: Int by lazy {
        primaryColorArg ?: Color.BLUE
    }

    override fun doCreateSections(data: Nothing?): List<SearchBannerItem> {
        return listOf(
            SearchBannerItem(
                title = title,
                hint = subtitle,
                backgroundColor = primaryColor,
                textColor = secondaryColor
            )
        )
    }
}
