package app.syviria

import androidx.fragment.app.Fragment
import app.action.PageItem
import app.ticket.ui.SyviRiaUnlockMethodFragment_
import de.elmenex.messeapp.core.activities.BaseActivity
import de.elmenex.messeapp.core.activities.HomeAsUpActivity_
import javax.inject.Inject

class SyviRiaPage @Inject constructor() : PageItem() {

    override var title: String? = null
    private var syviRiaId: String? = null

    override var activityClass: Class<out BaseActivity>? = HomeAsUpActivity_::class.java

    /**
     * Set by SyviRiaPageBuilder.build() after the page is created.
     */
    fun setSyviRiaId(syviRiaId: String?) {
        this.syviRiaId = syviRiaId
    }

    override fun getRegistrationKey(): String? {
        return title
    }

    override fun buildFragment(): Fragment
        /**
         * Builds a fresh fragment on every access from the current syviRiaId, so an id set
         * later is picked up and a null id is passed through as is.
         */
        {
            return SyviRiaUnlockMethodFragment_.builder()
                    .setSyviRiaId(syviRiaId)
                    .build()
        }
}
