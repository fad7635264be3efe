/*
 * Builds a ProductDetailPage through the inherited PageItemBuilder from an injected provider,
 * which may be null, and then passes it the product id. setProductId must run first, because build
 * throws IllegalArgumentException without it.
 */
package app.detail2

import app.action.PageItemBuilder
import javax.inject.Inject
import javax.inject.Provider

open class ProductDetailBuilder @Inject constructor(
        provider: Provider<ProductDetailPage>?) :
        PageItemBuilder<ProductDetailBuilder, ProductDetailPage>(provider) {

    private var productId: String? = null

    override fun build(): ProductDetailPage {
        val productId = this.productId ?: throw IllegalArgumentException("productId must be set")

        return super.build().also {
            it.setProductId(productId)
        }
    }

    fun setProductId(productId: String): ProductDetailBuilder {
        this.productId = productId
        return this
    }
}
