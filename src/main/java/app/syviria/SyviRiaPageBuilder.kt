/*
 * Creates SyviRiaPage items through the PageItemBuilder base, holding an id that build() copies
 * onto each page it creates. Call withSyviRiaId before build(), because the id stays on the
 * builder and goes to every later build.
 */
package app.syviria

import app.action.PageItemBuilder
import javax.inject.Inject
import javax.inject.Provider

class SyviRiaPageBuilder @Inject constructor(pageItemProvider: Provider<SyviRiaPage>) : PageItemBuilder<SyviRiaPageBuilder, SyviRiaPage>(pageItemProvider) {

    private var syviRiaId: String? = null

    override fun build(): SyviRiaPage {
        val pageItem: SyviRiaPage = super.build()
        // Without a prior withSyviRiaId call this passes null.
        pageItem.setSyviRiaId(syviRiaId)
        return pageItem
    }

    fun withSyviRiaId(syviRiaId: String): SyviRiaPageBuilder {
        this.syviRiaId = syviRiaId
        return this
    }
}
