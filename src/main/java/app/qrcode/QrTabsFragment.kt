/*
 * Tabbed pager page built on the tabbed_viewpager layout, holding the action-handling QR scanner
 * and the user's own match QR code.
 */
package app.qrcode

import app.action.PageItem
import app.action.PageItemBuilder
import app2.R
import de.elmenex.messeapp.core.fragments.pager.ViewPagerFragment
import de.elmenex.messeapp.core.tools.CoreUtils
import org.androidannotations.annotations.EFragment

@EFragment(resName = "tabbed_viewpager")
open class QrTabsFragment : ViewPagerFragment() {
    override fun getViewPagerResId() = R.id.viewPager

    override val tabLayoutResId = R.id.tabLayout

    /**
     * Falls back to the string resource when the base title is null.
     */
    override fun getPageTitle(): CharSequence = super.getPageTitle() ?: CoreUtils.getString(R.string.qrCodeViewPagerTitle)

    /**
     * List order sets tab order: the scanner comes first, then the user's own code.
     */
    override suspend fun loadPageItems(): List<PageItemBuilder<*, out PageItem>> {
        return listOf(
            pageManager.actionHandlerQrCodeScannerPageItem().withTitleRes(R.string.qrScannerTabTitle),
        pageManager.matchQRCodePageItem().withTitleRes(R.string.myQrCodeTabTitle)
        )
    }
}
