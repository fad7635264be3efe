package de.elmenex.messeapp.core.fragments.onboarding

import android.view.Gravity
import android.view.View
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.fragment.findNavController
import app.binding.SearchResultsBinding
import app.categories.InterestsTabFragment
import app.util.show
import app.viewmodel.OnboardingViewModel
import app2.StringRes
import app2.ViewIds

class OnboardingInterestsFragment : InterestsTabFragment() {
    /**
     * The view model lives as long as this destination stays on the back stack, so selections
     * survive moving to the next screen and back.
     */
    private val backStackEntry by lazy {
        findNavController().getBackStackEntry(ViewIds.onboardingInterestsDestination)
    }

    override val viewModel by createViewModelLazy(
        OnboardingViewModel::class,
        { backStackEntry.viewModelStore },
        { backStackEntry.defaultViewModelProviderFactory }
    )

    private fun onNextClicked(view: View) {
        findNavController().navigate(ViewIds.navigateToNextScreenAction)
    }

    override fun bindViews(binding: SearchResultsBinding) {
        // Shown here but hidden in the edit fragments, which share the same layout.
        binding.group.show()
        binding.subtitle.gravity = Gravity.CENTER
        binding.subtitle.setText(StringRes.onboardingInterestsTitle)

        binding.title.setText(StringRes.nextButton)
        binding.title.setOnClickListener(this::onNextClicked)
    }
}
