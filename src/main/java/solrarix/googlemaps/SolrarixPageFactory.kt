/*
 * Builds SolrarixPage instances through the injected provider and copies this builder's stand and
 * hall selections onto each page before returning it.
 */
package solrarix.googlemaps

import app.action.PageItemBuilder
import javax.inject.Inject
import javax.inject.Provider

class SolrarixPageFactory @Inject constructor(
    pageItemProvider: Provider<SolrarixPage>
) : PageItemBuilder<SolrarixPageFactory, SolrarixPage>(pageItemProvider) {
    private var selectedStand: String? = null
    private var selectedHall: String? = null

    override fun build(): SolrarixPage {
        // The selections are applied after the base build, so a null field here overwrites that
        // page's earlier value.
        val page = super.build()
        page.setSelectedStand(selectedStand)
        page.setSelectedHall(selectedHall)
        return page
    }
}
