/*
 * Builds the onboarding intro screen and moves on to interest selection when its title view is
 * tapped. The second image is pushed below the status bar, and the first image takes five
 * sixteenths of the screen height. Before navigating, the navigator is asked whether an update is
 * required. If so, only the update dialog is shown.
 */
package de.elmenex.messeapp.core.fragments.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.fragment.findNavController
import app.binding.ItemImageBinding
import app.content.NavigateUpFragment
import app2.App
import app2.R
import de.elmenex.messeapp.core.tools.CoreUtils

class OnboardingDataScreenFragment : NavigateUpFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The super result is discarded; the inflated binding root is returned instead.
        super.onCreateView(inflater, container, savedInstanceState)

        val binding = ItemImageBinding.inflate(inflater, container, false)

        binding.title.setOnClickListener(this::onProceedClicked)

        val statusBarHeight = CoreUtils.getStatusBarHeight().toInt()

        // A status bar height of zero or less leaves the layout's own margin in place.
        if (statusBarHeight > 0) {
            val layoutParams = binding.secondImage.layoutParams as ConstraintLayout.LayoutParams

            layoutParams.topMargin = statusBarHeight
        }

        // Multiplying before dividing keeps integer precision: for a 1920 px screen, 1920 * 5 =
        // 9600, and 9600 / 16 = 600 px.
        binding.firstImage.layoutParams.height = CoreUtils.getScreenHeight() * 5 / 16

        return binding.root
    }

    private fun checkAndProceed() {
        val updateManager = App.component.navigator

        if (updateManager.isUpdateRequired) {
            // the dialog result is not used here
            updateManager.showUpdateDialog { }
        } else {
            findNavController().navigate(R.id.navigateToInterestsAction)
        }
    }

    private fun onProceedClicked(view: View) {
        checkAndProceed()
    }
}
