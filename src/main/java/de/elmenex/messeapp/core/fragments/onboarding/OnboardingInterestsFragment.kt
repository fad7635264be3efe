package de.elmenex.messeapp.core.fragments.onboarding

import android.view.Gravity
import android.view.View
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.fragment.findNavController
import app.binding.SearchResultsBinding
import app.categories.InterestsTabFragment
import app.util.show
import app.viewmodel.OnboardingViewModel
import app2.R
class OnboardingInterestsFragment : InterestsTabFragment() {
    /**
     * The view model lives as long as the onboarding graph stays on the back stack, so the root
     * interests chosen before and the favourites step after share it with this one.
     */
    private val backStackEntry by lazy {
        findNavController().getBackStackEntry(R.id.onboardingNavGraph)
    }

    override val viewModel by createViewModelLazy(
        OnboardingViewModel::class,
        { backStackEntry.viewModelStore },
        { backStackEntry.defaultViewModelProviderFactory }
    )

    private fun onNextClicked(view: View) {
        findNavController().navigate(R.id.navigateToNextScreenAction)
    }

    override fun bindViews(binding: SearchResultsBinding) {
        // Shown here but hidden in the edit fragments, which share the same layout.
        binding.titleGroup.show()
        binding.subtitle.gravity = Gravity.CENTER
        binding.subtitle.setText(R.string.onboardingInterestsTitle)

        binding.title.setText(R.string.nextButton)
        binding.title.setOnClickListener(this::onNextClicked)
    }
}
