/*
 * Page item that opens GatePickerFragment_ for a gate type, ENTRANCE unless set, and a date.
 */
package app.pages

import androidx.fragment.app.Fragment
import app.action.PageItem
import app.pages.GatePickerIntent.GateType
import app.routing.GatePickerFragment_
import java.util.Date
import javax.inject.Inject

class GatePage @Inject constructor(): PageItem() {
	override var title: String? = null
	private var gateType: GateType = GateType.ENTRANCE
	private lateinit var date: Date

	fun setGateType(gateType: GateType) {
		this.gateType = gateType
	}

	fun setDate(date: Date) {
		this.date = date
	}

	override fun getRegistrationKey(): String? = title

	/**
	 * setDate must be called first, since reading the lateinit date before then throws.
	 */
	override fun buildFragment(): Fragment = GatePickerFragment_
			.builder()
			.gateType(gateType)
			.date(date)
			.build()
}
