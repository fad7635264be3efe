/*
 * Runs the email sign-in form: the user enters an email, or a username and password, and accepts
 * the data privacy terms before submitting to BackendHelper. onViewCreated configures the fields
 * for the current login mode and attaches listeners. When isActive, onResume loads the privacy
 * document, disabling input until it arrives. Every text change or checkbox click recomputes
 * whether submitting is allowed through refreshSubmitState and updateSubmitButton. submitAccount
 * connects, then acts on the dispatched result: it opens token entry, finishes the activity, or
 * reloads the privacy document.
 */
package de.elmenex.messeapp.core.fragments.user

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import account.AccountEmailActivationFragmentArgs
import account.AccountEmailActivationFragmentDirections
import app.binding.FormBinding
import app.content.BasePageFragment
import app.util.hide
import app.util.linkifyPlaceholder
import app.util.show
import res.R
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import de.elmenex.messeapp.core.AppConfig
import de.elmenex.messeapp.core.activities.AccountActivationActivity
import de.elmenex.messeapp.core.activities.HomeAsUpActivity_
import de.elmenex.messeapp.core.match.BackendHelper
import de.elmenex.messeapp.core.match.ConnectResult
import de.elmenex.messeapp.core.match.data.MatchDataPrivacyDoc
import de.elmenex.messeapp.core.tools.CoreUtils
import app.text.StringUtils

/**
 * Email activation fragment
 *
 * Allows a user to enter an email address to activate an account
 */
class AccountEmailActivationFragment : BasePageFragment() {

    override fun getTitleResId(): Int {
        return R.string.account_activation_title
    }

    lateinit var binding: FormBinding
    /**
     * Assigned only in the fetchPrivacyDocs callback. The consent link reads its url at click
     * time.
     */
    protected lateinit var dataPrivacyDoc: MatchDataPrivacyDoc

    val args: AccountEmailActivationFragmentArgs by navArgs()

    /**
     * Done on the keyboard presses the submit button only while it is enabled, and returns true to
     * consume the action; otherwise false leaves default handling. It is attached to whichever
     * field comes last for the login mode.
     */
    private val editorActionListener =
        TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE && binding.label.isEnabled) {
                binding.label.performClick()
                return@OnEditorActionListener true
            }
            false
        }

    private val refreshOnTextChange = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            refreshSubmitState()
        }

        override fun afterTextChanged(s: Editable?) {}
    }

    private fun loadDataPrivacyDoc() {
        binding.progress.progressOverlay.show()
        // An unchecked state makes the first clause of updateSubmitButton false whenever favorites
        // are shown, which disables submit while loading.
        updateSubmitButton(null, null, false)
        binding.inputEmail.isEnabled = false
        binding.inputPassword.isEnabled = false

        BackendHelper.fetchPrivacyDocs { docs ->
            if (docs == null) {
                // Without documents the form cannot proceed, so the hosting activity closes
                // without setting a result.
                pageActivity.finish()
                return@fetchPrivacyDocs
            }
            dataPrivacyDoc = docs
            binding.progress.progressOverlay.hide()
            // The checkbox is cleared after each load, so consent must be given again, for example
            // after a DATA_PRIVACY_DOCS_OUTDATED reload.
            binding.checkboxTermsConditions.isChecked = false
            refreshSubmitState()
            binding.inputEmail.isEnabled = true
            binding.inputPassword.isEnabled = true

            showDataPrivacyConsent()
        }
    }

    private fun clearPendingState() {}

    /**
     * Submits information
     */
    protected fun submitAccount() {
        binding.progress.progressOverlay.show()
        val email: String = binding.inputEmail.text.toString()
        // An empty password becomes null, which is always the case in verification mode, where the
        // password field is hidden.
        val pass = binding.inputPassword.text?.toString()?.takeIf { it.isNotEmpty() }
        BackendHelper.connectByEmail(email, pass) { connectResult ->
            if (connectResult == ConnectResult.OK) {
                // The profile is refreshed only for a raw OK, before the result is dispatched.
                BackendHelper.refreshUserProfile()
            }
            BackendHelper.dispatchAppState(connectResult) { result ->
                when (result) {
                    ConnectResult.OK -> {
                        // Verification mode continues to token entry with the typed email. Other
                        // modes report RESULT_OK and close.
                        if (AppConfig.getInstance().loginMode == AppConfig.LoginMode.EMAIL_WITH_VERIFICATION) {
                            val action = AccountEmailActivationFragmentDirections.actionToAccountToken(email)
                            findNavController().navigate(action)
                        } else {
                            pageActivity.setResult(Activity.RESULT_OK)
                            pageActivity.finish()
                        }
                    }
                    // The overlay stays visible, because loadDataPrivacyDoc shows it again and
                    // hides it once documents arrive.
                    ConnectResult.DATA_PRIVACY_DOCS_OUTDATED -> loadDataPrivacyDoc()
                    else -> binding.progress.progressOverlay.hide()
                }
            }
        }
    }

    private fun onSubmitClicked(v: View) {
        submitAccount()
    }

    private fun openPasswordResetLink(v: View) {
        val resetUrl = CoreUtils.getString(R.string.match_password_reset_link)
        pageManager.externalLinkPageItem()
            .url(resetUrl)
            .build()
            .openPage()
    }

    private fun refreshSubmitState() {
        updateSubmitButton(
            binding.inputEmail.text.toString(),
            binding.inputPassword.text.toString(),
            binding.checkboxTermsConditions.isChecked
        )
    }

    /**
     * Updates the submit button state for the given input
     */
    private fun updateSubmitButton(email: String?, password: String?, checked: Boolean) {
        // Example: with favorites shown and the box unchecked, submit is disabled whatever else is
        // typed. With favorites hidden, in password mode with password "abc" and a valid email, it
        // is enabled. Verification mode ignores the password.
        binding.label.isEnabled = (checked || !AppConfig.getInstance().showFavorites) &&
            (AppConfig.getInstance().loginMode == AppConfig.LoginMode.EMAIL_WITH_VERIFICATION ||
                !password.isNullOrEmpty()) && CoreUtils.isValidEmail(email)
        binding.label.alpha = if (binding.label.isEnabled) 1f else 0.4f
    }

    private fun onTermsChecked(v: View) {
        refreshSubmitState()
    }

    protected open fun openDataPrivacyLink(linkName: String, link: String?) {
        pageManager.webViewPageItem()
            .newUrlBuilder(link)
            .withTitle(StringUtils.encode(linkName))
            .build()
            .showPageIn(HomeAsUpActivity_::class.java)
    }

    protected open fun showDataPrivacyConsent() {
        binding.groupDataPrivacyAccept.show()

        if (AppConfig.getInstance().showFavorites) {
            binding.checkboxTermsConditions.show()
            binding.checkboxTermsConditions.setOnClickListener(::onTermsChecked)
            binding.textDataPrivacyAccept.setPadding(0, 0, 0, 0)
            binding.textDataPrivacyAccept.setText(R.string.account_activation_data_privacy_link_and_consent_information)
        } else {
            binding.checkboxTermsConditions.hide()
            // Converts 4 dp to pixels, rounding to nearest: at density 2.625, 10.5 + 0.5 = 11 px.
            // This indents the text when no checkbox sits beside it.
            val leftMargin = (4 * resources.displayMetrics.density + 0.5f).toInt()
            binding.textDataPrivacyAccept.setPadding(leftMargin, 0, 0, 0)
            binding.textDataPrivacyAccept.setText(R.string.account_activation_data_privacy_link_information)
        }

        binding.groupDataPrivacyAccept.requestLayout()

        // The "dataPrivacyLink" placeholder becomes clickable. Its text is passed as the page
        // title.
        binding.textDataPrivacyAccept.linkifyPlaceholder("dataPrivacyLink") { openDataPrivacyLink(it, dataPrivacyDoc.url) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        binding = FormBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()

        clearPendingState()
        // When isActive, documents are fetched afresh on every resume. Otherwise only the button
        // state and the consent text are refreshed.
        if (isActive) loadDataPrivacyDoc() else {
            refreshSubmitState()
            showDataPrivacyConsent()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // redirect if user needs verification
        val accountEmail = args.accountEmail
        // With login state ENTER_TOKEN and an email argument, the form jumps straight to token
        // entry. Without an email it stays here, and the setup below still runs either way.
        if (BackendHelper.getLoginState() == AccountActivationActivity.ActivationState.ENTER_TOKEN) {
            if (accountEmail != null) {
                accountEmail
                    .let { AccountEmailActivationFragmentDirections.actionToAccountToken(it) }
                    .also(findNavController()::navigate)
            }
        }

        binding.inputEmail.addTextChangedListener(refreshOnTextChange)
        // Runs after the watcher is attached, so the prefilled email immediately updates the
        // submit state.
        binding.inputEmail.setText(accountEmail)
        binding.label.setOnClickListener(::onSubmitClicked)
        binding.resetPasswordText.setOnClickListener(::openPasswordResetLink)

        // Verification mode asks only for an email, and Done submits. Otherwise Next moves from
        // username to password, Done on the password submits, and password edits also refresh the
        // button.
        if (AppConfig.getInstance().loginMode == AppConfig.LoginMode.EMAIL_WITH_VERIFICATION) {
            binding.inputLayout.hint = CoreUtils.getString(R.string.match_login_email)
            binding.inputEmail.imeOptions = EditorInfo.IME_ACTION_DONE
            binding.inputEmail.setOnEditorActionListener(editorActionListener)
            binding.inputLayoutPassword.hide()
            binding.resetPasswordText.hide()
        } else {
            binding.inputLayout.hint = CoreUtils.getString(R.string.match_login_username)
            binding.inputEmail.imeOptions = EditorInfo.IME_ACTION_NEXT
            binding.inputPassword.setOnEditorActionListener(editorActionListener)
            binding.inputPassword.addTextChangedListener(refreshOnTextChange)
            binding.inputLayoutPassword.show()
            binding.resetPasswordText.show()
        }
    }
}
