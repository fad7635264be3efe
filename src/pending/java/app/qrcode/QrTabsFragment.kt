package app.qrcode

import app.action.PageItem
import app.action.PageItemBuilder
import app2.StringRes2
import app2.ViewIds
import de.elmenex.messeapp.core.fragments.pager.ViewPagerFragment
import de.elmenex.messeapp.core.tools.CoreUtils
import org.androidannotations.annotations.EFragment

@EFragment(resName = "tabbed_viewpager")
open class QrTabsFragment : ViewPagerFragment() {
    override fun getViewPagerResId() = ViewIds.viewPager

    override fun getTabLayoutResId() = ViewIds.tabLayout

    /**
     * A title passed in the arguments wins; otherwise the string resource is used.
     */
    override fun getPageTitle(): CharSequence = super.getPageTitle() ?: CoreUtils.getString2(StringRes2.qrCodeViewPagerTitle)

    /**
     * Tab order follows this list: the scanner comes first, then the user's own code.
     */
    override suspend fun loadPageItems(): List<PageItemBuilder<*, out PageItem>> {
        return listOf(
            pageItemProvider.scannerPage().withTitleRes(StringRes2.qrScannerTabTitle),
        pageItemProvider.myCodePage().withTitleRes(StringRes2.myQrCodeTabTitle)
        )
    }
}
