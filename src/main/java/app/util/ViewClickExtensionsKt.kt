/*
 * Builds a click handler for an event location that reads the link type at click time. Page links
 * open the user store's page item for linkId with actionParams attached. Stand links look up a
 * Stand by realmId in the location's realm and show the solrarix page item marked with that
 * stand's hall and id. Any other type goes to ActionHandler. A null link type makes a click do
 * nothing.
 */
package app.util

import android.view.View
import app.data2.Stand
import app.event.data.EventLocation
import app2.App
import de.elmenex.messeapp.core.tools.ActionHandler
import de.elmenex.messeapp.core.tools.LinkType

fun EventLocation.createClickListener(): (View) -> Unit {
    return listener@{
        val self = this
        val linkType = self.linkType ?: return@listener

        when (linkType) {
            LinkType.PAGE_LINK -> {
                val page = App.component.getUserStore().getPageItem(self.linkId)

                // An unknown linkId yields no page, and the click is ignored.
                if (page != null) {
                    val params: Map<String, String> = self.actionParams
                    page.putExtraParams(params)
                    page.showCurrentPage()
                }
            }
            LinkType.STAND_LINK -> {
                val realm = self.realm
                val stand = realm.where(Stand::class.java).equalTo("realmId", self.linkId).findFirst()
                // If no stand matches linkId, nothing is shown.
                if (stand != null) {
                    val solrarix = App.component.getUserStore().solrarixPageItem()
                            .setHallName(stand.hall.id)
                            .setMarkedStandName(stand.id)
                            .build()
                    solrarix.showCurrentPage()
                }
            }
            else -> ActionHandler.reactOnAction("event", linkType, self.linkId)
        }
    }
}
