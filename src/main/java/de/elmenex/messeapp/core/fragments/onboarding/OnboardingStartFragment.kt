/*
 * Onboarding start screen that lets the user continue only after ticking an agreement checkbox,
 * and runs an update check before moving on. Continue asks the navigator whether an update is
 * required: if not, it navigates straight to the next step, otherwise it shows the update dialog.
 * The outcome arrives as an EventBus event. Success stores the current version code and navigates,
 * while failure sets updatePending so onResume reopens the dialog. Skip instead ends the hosting
 * activity with RESULT_OK.
 */
package de.elmenex.messeapp.core.fragments.onboarding

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.fragment.findNavController
import app.binding.CheckableRowBinding
import app.content.NavigateUpFragment
import app.result.ValueHolder
import app.util.linkifyPlaceholder
import app.util.makeInvisible
import app.util.show
import app2.App
import app2.R
import de.elmenex.messeapp.core.tools.CoreUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OnboardingStartFragment : NavigateUpFragment() {

    /**
     * Set only by a failed update event and cleared in onResume before the dialog is shown again,
     * so each failure leads to one retry.
     */
    private var updatePending = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        val binding = CheckableRowBinding.inflate(inflater, container, false)

        binding.checkBox.setOnCheckedChangeListener { buttonView, isChecked -> onAgreeChanged(binding, buttonView, isChecked) }

        //Terms
        val termsUrl = CoreUtils.getString(R.string.termsLink)
        binding.textTermsConditions.linkifyPlaceholder("agbLink") {
            CoreUtils.openUrl(termsUrl)
        }

        //Privacy
        val privacyUrl = CoreUtils.getString(R.string.privacyLink)
        binding.textPrivacyPolicy.linkifyPlaceholder("privacyLink") {
            CoreUtils.openUrl(privacyUrl)
        }

        binding.secondaryText.setOnClickListener(this::onContinueClicked)
        binding.btnSkipOnboarding.setOnClickListener(this::onSkipClicked)

        // keep the end icon below the status bar
        CoreUtils.getStatusBarHeight().takeIf { it > 0 }?.let { height ->
            val params = binding.iconEnd.layoutParams as ConstraintLayout.LayoutParams
            params.topMargin = height
        }
        // The start icon takes 5/16 of the screen height, e.g. 500 px on a 1600 px screen.
        binding.iconStart.layoutParams.height = CoreUtils.getScreenHeight() * 5 / 16
        // Posted so the shadow check runs after layout, once the measured heights are known.
        binding.header.post { binding.updateShadowVisibility() }

        // Registration is tied to the view's lifetime and undone in onDestroyView, so update
        // events only arrive while a view exists to navigate from.
        EventBus.getDefault().register(this)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        if (updatePending) {
            updatePending = false
            App.component.getNavigator().buildUpdateDialog(true) { onResumeUpdateResult(it) }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateFinishedEvent(event: ValueHolder) {
        // On success the current version code is saved under appVersionCode before leaving this
        // screen.
        if (event.value.isSuccessful()) {
            val editor = CoreUtils.getPreferences().edit()
            val version = CoreUtils.getVersionCode()
            editor.putInt("appVersionCode", version).apply()
            // continue setup
            findNavController().navigate(R.id.actionStartNext)
        } else {
            // Update did not succeed; retry on the next resume.
            updatePending = true
        }
    }

    private fun onUpdateCheckResult(success: Boolean) {}

    private fun onResumeUpdateResult(success: Boolean) {}

    private fun requestUpdateCheck() {
        val updateManager = App.component.getNavigator()
        if (updateManager.isUpdateRequired()) {
            updateManager.buildUpdateDialog(true) { onUpdateCheckResult(it) }
        } else {
            findNavController().navigate(R.id.actionStartNext)
        }
    }

    private fun onAgreeChanged(binding: CheckableRowBinding, buttonView: CompoundButton, isChecked: Boolean) {
        // Continue is enabled only while the box is checked, and the skip button is shown or
        // hidden to match.
        with(binding.secondaryText) {
            isEnabled = isChecked
            if (isChecked) binding.btnSkipOnboarding.show()
            else if (!isChecked) binding.btnSkipOnboarding.makeInvisible()
        }
    }

    private fun onContinueClicked(@Suppress("UNUSED_PARAMETER") view: View) = requestUpdateCheck()

    private fun onSkipClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        pageActivity.apply {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    private fun CheckableRowBinding.updateShadowVisibility() {
        // This is the space left under the icon and header. For example, a 1600 px screen with a
        // 500 px icon and a 200 px header leaves 900 px, so a 1000 px container shows the shadow.
        // The shadow is only ever shown here, never hidden.
        val maxHeight = CoreUtils.getScreenHeight() - iconStart.height - header.height
        if (container.height > maxHeight) shadow.show()
    }

}
