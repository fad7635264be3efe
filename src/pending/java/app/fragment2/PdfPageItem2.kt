package app.fragment2

import app.content.PdfFragment
import de.elmenex.messeapp.core.AnalyticsTracker
import javax.inject.Inject

class PdfPageItem2 @Inject constructor() : app.action.PageItem() {
    private var title: String? = null
    /**
     * Computed once at construction from getIdentifier(), so later changes do not alter the
     * registration key.
     */
    private val key = AnalyticsTracker.ScreenPath.PDF.toString() + getIdentifier()

    fun getTitle2(): String? {
        return title
    }

    fun setTitle2(title: String?) {
        this.title = title
    }

    override fun buildFragment(): PdfFragment {
        return PdfFragment()
    }

    override fun getRegistrationKey(): String {
        return key
    }
}
