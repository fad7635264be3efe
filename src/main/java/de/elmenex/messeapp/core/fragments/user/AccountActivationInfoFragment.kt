/*
 * Shows an informational page about account activation, with a description, a button that leads to
 * registration and a button that opens the ticket shop page. onCreateView inflates the scrollable
 * detail layout into binding, and onViewCreated then sets the visibility of the ticket button and
 * the info title, renders the description as HTML and wires both buttons. onResume hides the
 * register button when the navigation arguments ask for it.
 */
package de.elmenex.messeapp.core.fragments.user

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import account.AccountActivationInfoFragmentArgs
import app.binding.ScrollDetailBinding
import app.content.BasePageFragment
import app.util.hide
import res.R
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import de.elmenex.messeapp.core.tools.CoreUtils
import app.text.StringUtils

class AccountActivationInfoFragment : BasePageFragment() {

    override fun getTitleResId(): Int {
        return R.string.account_activation_info_title
    }

    /**
     * Set in onCreateView, so it may only be read from onCreateView onward.
     */
    lateinit var binding: ScrollDetailBinding

    val args: AccountActivationInfoFragmentArgs by navArgs()

    private fun navigateToRegister(v: View) {
        findNavController().navigate(R.id.action_to_registration)
    }

    private fun openTicketShop(v: View) {
        val ticketShopUrl = CoreUtils.getString(R.string.ticket_shop_url)
        CoreUtils.openUrl(ticketShopUrl)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = ScrollDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // hide register button when requested by the navigation arguments
        if (args.hideRegisterButton)
            binding.btnRegister.hide()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // hide ticket button when there's no ticket shop
        val ticketShopUrl = CoreUtils.getString(R.string.ticket_shop_url)
        // A blank configured URL removes the button from the layout with GONE, so it takes up no
        // space.
        binding.btnTicket.visibility = if (!StringUtils.isBlank(ticketShopUrl)) View.VISIBLE else View.GONE

        // hide info title when empty
        val infoTitleText = binding.textInfoTitle.text
        binding.textInfoTitle.visibility = if (infoTitleText.isNotEmpty()) View.VISIBLE else View.GONE

        // Placeholder references in the resource are resolved first, and the result is parsed as
        // HTML. On API 24 and above the flag overload is used; older devices fall back to the
        // one-argument overload.
        val descriptionText = CoreUtils.resResolveStringReferences(R.string.account_activation_description)
        binding.descriptionText.text =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                Html.fromHtml(descriptionText, Html.FROM_HTML_MODE_LEGACY)
            else Html.fromHtml(descriptionText)

        // The bound methods ignore the clicked View they receive.
        binding.btnRegister.setOnClickListener(::navigateToRegister)
        binding.btnTicket.setOnClickListener(::openTicketShop)
    }

}
