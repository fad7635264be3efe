/*
 * Lets the user pick detailed interests and returns the chosen ids to the activity that started
 * this screen. The view model comes from the editInterestsDestination back stack entry, the same
 * entry EditRootInterestsFragment uses, so both screens share one InterestsViewModel. Tapping the
 * title view saves, sets RESULT_OK with the ids and finishes the host activity.
 */
package de.elmenex.messeapp.core.fragments.onboarding

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.View
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.fragment.findNavController
import app.binding.SearchResultsBinding
import app.categories.InterestsTabFragment
import app.util.hide
import app.viewmodel.InterestsViewModel
import app2.R
import de.elmenex.messeapp.core.tools.CoreUtils

class EditInterestsFragment : InterestsTabFragment() {
    /**
     * Resolved lazily because findNavController needs an attached fragment; getBackStackEntry
     * throws if editInterestsDestination is not on the back stack.
     */
    private val backStackEntry by lazy {
        findNavController().getBackStackEntry(R.id.editInterestsDestination)
    }

    override val viewModel by createViewModelLazy(
        InterestsViewModel::class,
        { backStackEntry.viewModelStore },
        { backStackEntry.defaultViewModelProviderFactory }
    )

    private fun returnSelectedInterests(view: View) {
        viewModel.saveInterests()

        pageActivity.setResult(
            Activity.RESULT_OK,
            Intent().apply {
                putExtra("MatchInterestsActivity.SelectedCategoryIds", viewModel.selectedInterestIds.toTypedArray())
            }
        )

        pageActivity.finish()
    }

    override fun bindViews(binding: SearchResultsBinding) {
        binding.titleGroup.hide()
        binding.subtitle.gravity = Gravity.START
        binding.subtitle.setText(R.string.interestsTitle)

        // Here the title view acts as the save control.
        binding.title.setText(R.string.saveButton)
        binding.title.setOnClickListener {
            returnSelectedInterests(it)
        }

        // Only the top padding changes, to 30 dp in pixels; the other sides keep their current
        // values.
        binding.subtitle.setPadding(
            binding.subtitle.paddingLeft,
            CoreUtils.dpToPx(30f),
            binding.subtitle.paddingRight,
            binding.subtitle.paddingBottom
        )
    }
}
