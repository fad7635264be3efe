/*
 * Shows a layout whose root view opens the profile settings page inside HomeAsUpActivity_ when
 * clicked. The click listener is set in onViewAttached, once the view exists.
 */
package account

import android.view.View
import app.listfields.Section
import app2.App
import app2.R
import de.elmenex.messeapp.core.activities.BaseActivity
import de.elmenex.messeapp.core.activities.HomeAsUpActivity_

open class HomeAsUpFragment(activity: BaseActivity) : BaseFragment<Section, Any>(activity) {
  override val layoutRes: Int
    get() = R.layout.homeAsUpFragment

  private fun navigateToHome(view: View) {
    App.component.userStore.profileSettingsPageItem().build().showPageIn(HomeAsUpActivity_::class.java)
  }

  override fun onViewAttached() {
    view.setOnClickListener { navigateToHome(it) }
  }
}
