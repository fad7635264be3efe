/*
 * Page item that registers under its title and always builds a new MatchQrCodeFragment_ with no
 * arguments.
 */
package app.match.pages

import androidx.fragment.app.Fragment
import app.action.PageItem
import app.match.qr.MatchQrCodeFragment_
import javax.inject.Inject

class SimplePageItem @Inject constructor() : PageItem() {

    override var title: String? = null

    override fun getRegistrationKey(): String? = title

    override fun buildFragment(): Fragment =
        MatchQrCodeFragment_.builder()
            .build()
}
