/*
 * Shows a form where the user enters a token for the account email passed in the navigation
 * arguments, then submits it to BackendHelper.loginWithToken. The submit view (binding.subtitle)
 * is enabled only while the input is not blank. That state is recomputed on every text change, on
 * resume and after a failed login. A successful login sets RESULT_OK on the hosting activity and
 * finishes it, while other results go to BackendHelper.dispatchAppState. Two further views either
 * navigate to email activation or ask the backend to send a new token to the same email.
 */
package de.elmenex.messeapp.core.fragments.user

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.core.widget.doOnTextChanged
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import account.AccountTokenFragmentArgs
import account.AccountTokenFragmentDirections
import app.binding.ScrollFormBinding
import app.content.BasePageFragment
import app2.App
import app2.R
import de.elmenex.messeapp.core.match.BackendHelper
import de.elmenex.messeapp.core.match.ConnectResult
import de.elmenex.messeapp.core.tools.CoreUtils

open class AccountTokenFragment : BasePageFragment() {

	/**
	 * Supplies accountEmail, which is shown as the header and reused when a new token is
	 * requested.
	 */
	val args: AccountTokenFragmentArgs by navArgs()
	/**
	 * Assigned in onCreateView, so any access before then throws
	 * UninitializedPropertyAccessException.
	 */
	lateinit var binding: ScrollFormBinding

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		super.onCreateView(inflater, container, savedInstanceState)
		binding = ScrollFormBinding.inflate(inflater, container, false)
		return binding.root
	}

	override fun onResume() {
		super.onResume()
		// Brings the button state in line with whatever text the field holds when the page becomes
		// visible again.
		updateSubmitButton(binding.inputToken.text.toString())
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		val binding = this.binding
		binding.header.text = args.accountEmail

		binding.inputToken.doOnTextChanged { text, _, _, _ ->
			updateSubmitButton(text?.toString())
		}

		// "Done" on the keyboard submits the token when the button is enabled
		binding.inputToken.setOnEditorActionListener { _, actionId, _ ->
			if (actionId == EditorInfo.IME_ACTION_DONE && binding.subtitle.isEnabled) {
				binding.subtitle.performClick()
				true
			}
			else false
		}

		binding.subtitle.setOnClickListener {
			verifyToken()
		}
		binding.note.setOnClickListener {
			openUserProfile()
		}
		binding.footer.setOnClickListener {
			requestLogin()
		}
	}

	/**
	 * The view is disabled and dimmed to 40% opacity when the text is null or blank according to
	 * CoreUtils.isBlank, and fully opaque otherwise.
	 */
	private fun updateSubmitButton(email: String?) {
		binding.subtitle.apply {
			isEnabled = !CoreUtils.isBlank(email)
			alpha = if (isEnabled) 1f else 0.4f
		}
	}

	protected fun verifyToken() {
		val binding = this.binding

		// The result arrives through the callback: OK closes the activity with RESULT_OK, while
		// any other result re-enables the button from the current text, hides the progress view
		// and lets dispatchAppState react.
		BackendHelper.loginWithToken(binding.inputToken.text.toString()) { dataIf ->
			if (dataIf == ConnectResult.OK) {
				pageActivity.apply {
					setResult(Activity.RESULT_OK)
					finish()
				}
			} else {
				updateSubmitButton(binding.inputToken.text.toString())
				binding.progress.visibility = View.GONE
				BackendHelper.dispatchAppState(dataIf)
			}
		}

		// Blocks repeated submissions while the request is pending.
		binding.subtitle.apply {
			isEnabled = false
			alpha = 0.4f
		}
		binding.progress.visibility = View.VISIBLE
	}

	protected fun openUserProfile() {
		// Enables match on the messenger before moving to email activation, which is opened here
		// without an email argument.
		App.component.getMessenger().setMatchEnabled()
		findNavController().navigate(AccountTokenFragmentDirections.actionToAccountEmailActivation())
	}

	protected fun requestLogin() {
		// The connect result passes through dispatchAppState first. DATA_PRIVACY_DOCS_OUTDATED
		// leads to email activation with the email, OK shows a confirmation toast, and other
		// results trigger nothing here.
		BackendHelper.connectByEmail(args.accountEmail, null) { dataIf ->
			BackendHelper.dispatchAppState(dataIf) { dataIf2 ->
				if (dataIf2 == ConnectResult.DATA_PRIVACY_DOCS_OUTDATED) {
					findNavController().navigate(AccountTokenFragmentDirections.actionToAccountEmailActivation(args.accountEmail))
				} else if (dataIf2 == ConnectResult.OK) {
					Toast.makeText(pageActivity, R.string.tokenSentMessage, Toast.LENGTH_LONG).show()
				}
			}
		}
	}

	override fun getTitleResId() = R.string.accountTokenTitle
}
