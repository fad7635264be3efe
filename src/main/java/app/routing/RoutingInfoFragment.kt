/*
 * Shows the fairground address from the single RoutingInfo record in the topic realm, plus two
 * cards of navigation rows for arrival and departure. Once the views exist, the record is loaded,
 * the address text and both cards are filled from it, and then the address block gets its
 * listeners. The listeners read the stored record, so they are attached only after it is loaded.
 * Each card row looks up a page item by its tag and opens that page when tapped.
 */
package app.routing

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.action.PageItem
import app.action.PageManager
import app.content.BasePageFragment
import app.contacts.ViewUtils
import app.route.RoutingInfo
import app.text.StringUtils
import app.util.hide
import app2.App
import app2.R
import de.elmenex.messeapp.core.tools.CoreUtils
import de.elmenex.messeapp.core.view.TitledCardView
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EFragment

/**
 * Fragment showing the fairground address together with the arrival and departure navigation cards.
 * Tapping the address opens it in Google Maps, a long press offers to copy it.
 */
@EFragment(resName = "fragment_routing_info")
open class RoutingInfoFragment : BasePageFragment() {

  /**
   * Set only in loadRoutingInfoAfterViews. If no record exists it stays uninitialised, and neither
   * the details nor the listeners are set up.
   */
  private lateinit var routingInfo: RoutingInfo

  override fun getPageTitle(): CharSequence? = CoreUtils.getString(R.string.routing_info_title)

  @AfterViews
  fun loadRoutingInfoAfterViews() {
    // The first RoutingInfo found is used. With none, the method returns before any text is filled
    // or any listener is attached.
    routingInfo = activity.getTopicRealm().where(RoutingInfo::class.java).findFirst() as RoutingInfo? ?: return
    showRoutingDetails()
    setListeners()
  }

  private fun showRoutingDetails() {
    val routingInfo = this.routingInfo

    // The five address parts are joined into one multi-line text. The same five parts, in the same
    // order, later build the map query on tap.
    requireView().findViewById<TextView>(R.id.routing_fairground_address).text = CoreUtils.buildMultiLineText(routingInfo.name, routingInfo.street, routingInfo.zip, routingInfo.city, routingInfo.country)

    val pageManager = App.component.getUserStore()

    populateCards(pageManager, routingInfo.arrivalNavigationIds, requireView().findViewById(R.id.routing_arrival_card))
    populateCards(pageManager, routingInfo.departureNavigationIds, requireView().findViewById(R.id.routing_departure_card))
  }

  /**
   * An empty tag list hides the whole card. Tags that resolve to no page item are skipped, so they
   * add no row.
   */
  private fun populateCards(pageManager: PageManager, pageTags: List<String>, cardsView: TitledCardView) {
    if (pageTags.isEmpty()) {
      cardsView.hide()
      return
    }

    val pageItems = mutableListOf<PageItem>()
    for (pageTag in pageTags) {
      pageManager.getPageItem(pageTag)?.let { pageItems.add(it) }
    }

    val fontsTag = pageItems.mapNotNull { it.tag }
    // Once any item in this card has a tag, every row gets an icon, so resolveIcon can receive a
    // null name.
    val hasFonts = !fontsTag.isEmpty()
    // A divider is added before every row except the first, so three page items give two dividers.
    var firstCard = true

    for (pageItem in pageItems) {
      if (!firstCard)
        cardsView.addContentView(R.layout.titled_card_divider)

      val view = cardsView.addContentView(R.layout.cell_routing_page)
      val textViewTitle = view.findViewById<TextView>(R.id.text_page_title)
      val textViewSubtitle = view.findViewById<TextView>(R.id.text_page_subtitle)
      val imageViewIcon = view.findViewById<ImageView>(R.id.img_page_icon)

      CoreUtils.setTextOrHide(pageItem.displayTitle, textViewTitle)
      CoreUtils.setTextOrHide(pageItem.badgeText, textViewSubtitle)

      val iconName = pageItem.tag
      // A row shows an icon when it has its own tag, or when any other row in the same card has
      // one. The icon is hidden only when no row in the card has a tag.
      if (iconName != null || hasFonts) {
        imageViewIcon.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        imageViewIcon.setImageDrawable(App.component.getSettings().resolveIcon(iconName))
      } else {
        imageViewIcon.hide()
      }

      // Each row opens the page of the page item it was built from.
      view.setOnClickListener { pageItem.showCurrentPage() }

      firstCard = false
    }
  }

  private fun setListeners() {
    val layoutAddress = requireView().findViewById<View>(R.id.routing_fairground_address_layout) as LinearLayout
    layoutAddress.setOnClickListener {
      // The name, street, zip, city and country are put into the query string, and the resulting
      // view intent is offered through a dialog on the UI thread.
      val directionsUrl = StringUtils.format("https://maps.google.com/maps?q=%s, %s, %s %s, %s", routingInfo.name, routingInfo.street, routingInfo.zip, routingInfo.city, routingInfo.country)
      val directionsIntent = Intent(Intent.ACTION_VIEW, Uri.parse(directionsUrl))
      CoreUtils.showIntentDialogOnUiThread(directionsIntent)
    }
    // A long press offers the currently displayed address text for copying. Returning true
    // consumes the press, so no click follows it.
    requireView().findViewById<LinearLayout>(R.id.routing_fairground_address_layout).setOnLongClickListener { view ->
      val layoutAddress = requireView().findViewById<TitledCardView>(R.id.routing_address_card)
      val context = this.context
      if (context != null) {
        val addressText = requireView().findViewById<TextView>(R.id.routing_fairground_address).text
        ViewUtils.showCopyMenu(context, view, "", addressText)
      }

      true
    }
  }
}
