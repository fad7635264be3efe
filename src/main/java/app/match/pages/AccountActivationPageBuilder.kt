/*
 * Gathers an optional activation state and email through chainable setters and applies them to the
 * page that the inherited build() produces.
 */
package app.match.pages

import app.action.PageItemBuilder
import de.elmenex.messeapp.core.activities.AccountActivationActivity.ActivationState
import javax.inject.Inject
import javax.inject.Provider

open class AccountActivationPageBuilder @Inject constructor(pageItemProvider: Provider<AccountActivationPage>?) :
    PageItemBuilder<AccountActivationPageBuilder, AccountActivationPage>(pageItemProvider) {

    private var activationState: ActivationState? = null
    private var accountEmail: String? = null

    override fun build(): AccountActivationPage {
        return super.build().apply {
            // Always assigned, so the setter writes the extra even when no email was given.
            accountEmail = this@AccountActivationPageBuilder.accountEmail
            // Only set when one was provided; otherwise the page keeps its INIT state.
            this@AccountActivationPageBuilder.activationState?.let { this.activationState = it }
        }
    }

    fun withActivationState(activationState: ActivationState): AccountActivationPageBuilder {
        this.activationState = activationState
        return this
    }

    fun withAccountEmail(accountEmail: String?): AccountActivationPageBuilder {
        this.accountEmail = accountEmail
        return this
    }
}
