/*
 * Fluent builder that copies a gate type and a date onto a GatePage taken from the injected
 * provider.
 */
package app.pages

import app.action.PageItemBuilder
import app.pages.GatePickerIntent.GateType
import java.util.Date
import javax.inject.Inject
import javax.inject.Provider

class GatePageBuilder @Inject constructor(pageItemProvider: Provider<GatePage>) :
	PageItemBuilder<GatePageBuilder, GatePage>(pageItemProvider) {
	private var gateType = GateType.ENTRANCE
	private lateinit var date: Date

	/**
	 * Throws if setDate was never called, because the lateinit date is read here.
	 */
	override fun build(): GatePage {
		val item = super.build()
		item.setGateType(gateType)
		item.setDate(date)
		return item
	}

	fun setDate(date: Date): GatePageBuilder {
		this.date = date
		return this
	}

	fun setGateType(gateType: GateType): GatePageBuilder {
		this.gateType = gateType
		return this
	}
}
