/*
 * Wallet page that embeds a hidden ticket list and, when that list reports it has loaded, decides
 * whether to show a bottom info view. That decision reads a stored preference and counts ticket
 * options that have no unlock date. The fragment listens on the default EventBus only between
 * onResume and onPause. Pressing dismiss stores the preference as false and hides the view.
 */
package app.ticket.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.TicketWalletBinding
import app.content.BasePageFragment
import app.di.TicketListFragment
import app.ticket.TicketOption
import app.util.hide
import app.util.show
import app2.App
import app2.R
import de.elmenex.messeapp.core.list.PageItemEmbedder
import de.elmenex.messeapp.core.tools.CoreUtils
import events.ListLoadedEvent
import org.androidannotations.annotations.EFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@EFragment(resName = "fragment_ticket_wallet")
open class TicketWalletFragment : BasePageFragment() {

    private lateinit var viewBinding: TicketWalletBinding

    private lateinit var ticketListPageItem: TicketListFragment

    // The info view is shown until the user dismisses it, and only while matching tickets exist
    private fun shouldShowTicketInfo():Boolean{
        // use closes the events store when the block returns, so the count is taken inside it.
        App.component.getEvents().use {
            return if (CoreUtils.getPreferences().getBoolean("showTicketWalletInfo", true)) {
                // Counts TicketOption rows whose unlockDateTime is null; with zero such rows the
                // view stays hidden even before it is dismissed.
                val numberUnlockedTickets = it.where(TicketOption::class.java).isNull("unlockDateTime").count()
                numberUnlockedTickets > 0
            } else {
                false
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        viewBinding = TicketWalletBinding.inflate(inflater)
        return viewBinding.root
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onListLoadedEvent(event:ListLoadedEvent){
        // Only load events from the embedded ticket list are handled; other lists posting
        // ListLoadedEvent are ignored.
        if (event.tag != ticketListPageItem.fragmentTag) {
            return
        }
        if(shouldShowTicketInfo()){
            viewBinding.bottomView.show()
        }else{
            viewBinding.bottomView.hide()
        }
        // The listener is set again on every matching event, and each new one replaces the one
        // before.
        viewBinding.dismissButton.setOnClickListener {
            CoreUtils.getPreferences().edit().putBoolean("showTicketWalletInfo", false).apply()
            viewBinding.bottomView.hide()
        }
    }



    override fun onPause() {
        super.onPause()
        // Because the fragment unregisters when paused, events posted while it is paused do not
        // reach onListLoadedEvent.
        EventBus.getDefault().unregister(this);
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this);
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!isAdded) {
            return
        }
        ticketListPageItem = App.component.getUserStore().ticketListPageItemBuilder().build();
        // The list is embedded hidden in ticketListContainer and tied to the view lifecycle; its
        // fragmentTag is what onListLoadedEvent matches against.
        PageItemEmbedder(viewLifecycleOwner, parentFragmentManager).embedHiddenPageItem(ticketListPageItem, R.id.ticketListContainer)

    }

    companion object {

    }


}
