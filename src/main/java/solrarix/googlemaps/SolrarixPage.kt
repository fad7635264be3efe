/*
 * A page item that stores a selected hall and stand and passes both to the GMSolrarixFragment_
 * builder. The setters therefore take effect only if they are called before buildFragment.
 */
package solrarix.googlemaps

import androidx.fragment.app.Fragment
import app.action.PageItem
import javax.inject.Inject

class SolrarixPage @Inject constructor() : PageItem() {
  private var selectedHall: String? = null
  private var selectedStand: String? = null
  private var pageTitle: String? = null

  fun setSelectedHall(selectedHall: String?) {
    this.selectedHall = selectedHall
  }

  fun setSelectedStand(selectedStand: String?) {
    this.selectedStand = selectedStand
  }

  override fun getRegistrationKey(): String? {
    return pageTitle
  }

  override fun buildFragment(): Fragment {
    // A null selection is passed to the builder unchanged.
    return GMSolrarixFragment_.builder()
      .withSelectedStand(selectedStand)
      .withSelectedHall(selectedHall)
      .build()
  }
}
