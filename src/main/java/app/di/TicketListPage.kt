/*
 * Registers the ticket list page under the TICKET_LIST screen path as its key and builds a
 * TicketWalletFragment_ as its fragment.
 */
package app.di

import androidx.fragment.app.Fragment
import app.action.PageItem
import app.ticket.ui.TicketWalletFragment_
import de.elmenex.messeapp.core.AnalyticsTracker
import javax.inject.Inject

class TicketListPage @Inject constructor() : PageItem() {
	private val ticketListTitle: String? = AnalyticsTracker.ScreenPath.TICKET_LIST.toString()

	init {
		requiresMatch = true
	}

	override fun getRegistrationKey(): String? {
		return this.ticketListTitle
	}

	override fun buildFragment(): Fragment {
		return TicketWalletFragment_.builder()
			.build()
	}
}
