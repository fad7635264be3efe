package app.fragment2

import app.content.PdfFragment
import de.elmenex.messeapp.core.AnalyticsTracker
import javax.inject.Inject

class InternalPdfPageItem @Inject constructor() : app.action.PageItem() {
    var filePath: String? = null
    /**
     * Computed once at construction from pageId, so later changes do not alter the
     * registration key.
     */
    private val key = AnalyticsTracker.ScreenPath.PDF.toString() + pageId

    fun getTitle2(): String? {
        return filePath
    }

    fun setTitle2(title: String?) {
        this.filePath = title
    }

    override fun buildFragment(): PdfFragment {
        return PdfFragment()
    }

    override fun getRegistrationKey(): String {
        return key
    }
}
