/*
 * Describes a page that launches AccountActivationActivity_ with the MATCH_CONNECTION request
 * code, passing the activation state, account email and page id as extras. Both properties write
 * through to the extras Bundle on every assignment: the email through its setter and the state
 * through ActivationStateDelegate. The Bundle must therefore exist before either property is set,
 * so init creates it and seeds the starting values.
 */
package app.match.pages

import android.os.Bundle
import app.fragment2.ActivityPageItem
import app.request.RequestCode
import de.elmenex.messeapp.core.activities.AccountActivationActivity.ActivationState
import de.elmenex.messeapp.core.activities.AccountActivationActivity_
import javax.inject.Inject
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

open class AccountActivationPage @Inject constructor() : ActivityPageItem() {

    var activationState: ActivationState by ActivationStateDelegate(ActivationState.INIT, this)
    var accountEmail: String? = null
        // The extra follows each assignment, as the activity reads the email from its intent.
        set(value) {
            field = value
            extras.putString("accountEmail", value)
        }

    init {
        activityClass = AccountActivationActivity_::class.java
        requestCode = RequestCode.MATCH_CONNECTION.code
        extras = Bundle()
        // The delegate starts at INIT without calling afterChange, so this put is the only one
        // until the state is reassigned.
        extras.putSerializable("activationState", activationState)
        extras.putString("accountEmail", accountEmail)
        extras.putString("PageItem.pageId", pageId)
    }

    // keeps the activity extras in sync with the current activation state
    private class ActivationStateDelegate(initialValue: ActivationState, private val page: AccountActivationPage) :
        ObservableProperty<ActivationState>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: ActivationState, newValue: ActivationState) {
            page.extras.putSerializable("activationState", newValue)
        }
    }
}
