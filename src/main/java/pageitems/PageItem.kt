/*
 * Injectable page item whose fragment is a new QrTabsFragment_.
 */
package pageitems

import app.action.PageItem
import androidx.fragment.app.Fragment
import javax.inject.Inject
import app.qrcode.QrTabsFragment_

class ProvidedPageItem @Inject constructor(): PageItem() {
    override var title: String? = null

    /**
     * The title doubles as registration key, so a null title gives a null key.
     */
    override fun getRegistrationKey(): String? = this.title

    override fun buildFragment(): Fragment {
        return QrTabsFragment_
                .builder()
                .build()
    }
}
