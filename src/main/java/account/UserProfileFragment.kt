/*
 * Fills its layout with the signed-in user's function list. It does this through the person detail
 * page for the profile id that the messenger loads.
 */
package account

import android.view.ViewGroup
import app.listfields.FunctionListsSection
import app.util.hide
import app2.App
import app2.R
import de.elmenex.messeapp.core.activities.BaseActivity
import de.elmenex.messeapp.core.fragments.detailpage.BaseDetailBlock
import de.elmenex.messeapp.core.fragments.detailpage.FunctionListBlock
import de.elmenex.messeapp.core.fragments.detailpage.PersonListDetailPage

class UserProfileFragment(activity: BaseActivity) : BaseFragment<FunctionListsSection, Any>(activity) {
  override val layoutRes: Int
    get() = R.layout.userProfileFragment

  override fun onViewAttached() {
    val userProfileId = App.component.messenger.loadProfile()?.id
    // A null profile and a profile without an id both end here, leaving the view hidden with
    // nothing bound.
    if (userProfileId == null) {
      view.hide()
      return
    }

    val detailPage = App.component.userStore.personDetailsPageItem().withPersonId(userProfileId).build()
    val block: BaseDetailBlock<FunctionListsSection> = FunctionListBlock(
            detailPage.getReader(PersonListDetailPage.ArgumentKey::class.java, Any::class.java),
            R.layout.functionListBlock)
    // The block starts with an empty section and is then bound into the root view. The cast
    // requires the layout's root to be a ViewGroup; any other view type throws ClassCastException.
    block.setData(FunctionListsSection())
    block.bind(activity, detailPage, view as ViewGroup, null)
  }
}
