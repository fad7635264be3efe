/*
 * Onboarding step that reuses the category list for root interests. It shows the header with a
 * centered subtitle and picks the next destination from the graph-scoped view model.
 */
package de.elmenex.messeapp.core.fragments.onboarding

import android.view.Gravity
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import app.binding.GroupListBinding
import app.categories.CategoryListFragment
import app.util.show
import app.viewmodel.OnboardingViewModel
import app2.R
class OnboardingRootInterestsFragment : CategoryListFragment() {

    /**
     * Scoped to the onboarding navigation graph, so every fragment in that graph shares this
     * instance.
     */
    override val viewModel by navGraphViewModels<OnboardingViewModel>(R.id.onboardingNavGraph)

    override fun bindViews(binding: GroupListBinding) {
        binding.groupHeader.show()
        binding.subtitle.setText(R.string.rootInterestsSubtitle)
        binding.subtitle.gravity = Gravity.CENTER
        binding.title.setText(R.string.rootInterestsTitle)
    }

    override fun navigateNext() {
        // With matching off, the parent's default navigation is bypassed in favour of the fallback
        // action.
        if (viewModel.isMatchEnabled) {
            super.navigateNext()
        } else {
            findNavController().navigate(R.id.actionRootInterestsFallback)
        }
    }

}
