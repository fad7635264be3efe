/*
 * Shows the top-level interest categories for editing, sharing the InterestsViewModel held on the
 * editInterestsDestination back stack entry. When isMatchEnabled is true, the button reads
 * continue and navigateNext uses CategoryListFragment's own flow. Otherwise the button reads save,
 * and navigateNext saves, returns the root interest ids with RESULT_OK and finishes the host
 * activity.
 */
package de.elmenex.messeapp.core.fragments.onboarding

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.fragment.findNavController
import app.binding.GroupListBinding
import app.categories.CategoryListFragment
import app.util.hide
import app.viewmodel.InterestsViewModel
import app2.R
import de.elmenex.messeapp.core.tools.CoreUtils

class EditRootInterestsFragment : CategoryListFragment() {
    private val backStackEntry by lazy {
        findNavController().getBackStackEntry(R.id.editInterestsDestination)
    }

    /**
     * Scoping to the back stack entry rather than this fragment lets selections made here reach
     * any fragment scoped to the same entry, such as EditInterestsFragment.
     */
    override val viewModel by createViewModelLazy(
        InterestsViewModel::class,
        { backStackEntry.viewModelStore },
        { backStackEntry.defaultViewModelProviderFactory }
    )

    override fun bindViews(binding: GroupListBinding) {
        binding.group.hide()
        binding.subtitle.setText(R.string.rootInterestsTitle)
        binding.subtitle.gravity = Gravity.START
        binding.subtitle.setPadding(
            binding.subtitle.paddingLeft,
            CoreUtils.dpToPx(30f),
            binding.subtitle.paddingRight,
            binding.subtitle.paddingBottom
        )

        // The label must match the branch navigateNext takes, since both test isMatchEnabled.
        if (viewModel.isMatchEnabled) {
            binding.title.setText(R.string.continueButton)
        } else {
            binding.title.setText(R.string.saveButton)
        }
    }

    override fun navigateNext() {
        if (viewModel.isMatchEnabled) {
            super.navigateNext()
        } else {
            viewModel.saveInterests()

            pageActivity.setResult(
                Activity.RESULT_OK,
                Intent().apply {
                    // This path returns rootInterestIds under the same key that
                    // EditInterestsFragment uses for selectedInterestIds.
                    putExtra("MatchInterestsActivity.SelectedCategoryIds", viewModel.rootInterestIds.toTypedArray())
                }
            )

            pageActivity.finish()
        }
    }
}
