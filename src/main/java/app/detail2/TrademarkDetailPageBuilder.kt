/*
 * Builds a TrademarkDetailPage from the injected provider, requiring a trademark id that is passed
 * to the page after it is built.
 */
package app.detail2

import app.action.PageItemBuilder
import javax.inject.Inject
import javax.inject.Provider

/**
 * Builder for [TrademarkDetailPage]
 */

class TrademarkDetailPageBuilder @Inject constructor(
        pageItemProvider: Provider<TrademarkDetailPage>
) : PageItemBuilder<TrademarkDetailPageBuilder, TrademarkDetailPage>(pageItemProvider) {

    /**
     * Stays null until setTrademarkId is called; it is returned through this to allow chaining.
     */
    private var trademarkId: String? = null

    fun setTrademarkId(trademarkId: String): TrademarkDetailPageBuilder {
        this.trademarkId = trademarkId
        return this
    }

    override fun build(): TrademarkDetailPage {
        // Throws IllegalArgumentException when no id was set; otherwise the id is applied to the
        // newly built page.
        val realmId = trademarkId ?: throw IllegalArgumentException("trademarkId must be set")
        return super.build().also { it.setTrademarkId(realmId) }
    }
}
