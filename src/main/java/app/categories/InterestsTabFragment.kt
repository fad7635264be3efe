/*
 * Presents each root category as a tab whose page lists that category's children as chips.
 * Checking or unchecking a chip adds or removes that child interest in the view model and restyles
 * the chip. It also updates the header title, which is enabled only while at least one interest is
 * selected. The tabs and pages come from the same categories list, and TabLayoutMediator pairs
 * them by position. Subclasses provide the view model and finish the layout in bindViews after the
 * shared setup.
 */
package app.categories

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.badge.Category
import app.binding.ChipBinding
import app.binding.SearchResultsBinding
import app.content.NavigateUpFragment
import app.util.getLayoutInflater
import app.viewmodel.InterestsViewModel
import app2.R
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import de.elmenex.messeapp.core.tools.CoreUtils

abstract class InterestsTabFragment : NavigateUpFragment() {

    /**
     * These are shared by every chip. Checked chips get the TAB_COLOR stroke, a 2 dp stroke and
     * black text. Unchecked chips get the light stroke, a 1 dp stroke and grey text. Both widths
     * are converted to pixels once, when the class is first used.
     */
    companion object {
        val TAB_COLOR = CoreUtils.getColorResource(R.color.interestChipChecked)
        val STROKE_COLOR = Color.parseColor("#D7DFF5")
        val BLACK = Color.BLACK
        val GREY = Color.parseColor("#7A8299")

        val CHECKED_STROKE_WIDTH = CoreUtils.dpToPx(2F).toFloat()
        val UNCHECKED_STROKE_WIDTH = CoreUtils.dpToPx(1F).toFloat()
    }

    abstract val viewModel: InterestsViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        val categories = viewModel.fetchRootInterests()
        val b = SearchResultsBinding.inflate(inflater, container, false)
        b.viewPager.adapter = ChipRowAdapter(categories) { category, isChecked ->
            if (isChecked) {
                viewModel.addInterest(category)
            } else {
                viewModel.removeInterest(category)
            }

            // This tracks child-interest selection (selectedInterestIds), not root interests, so
            // the title follows the chips on any tab.
            b.title.isEnabled = viewModel.selectedInterestIds.isNotEmpty()
        }

        // After attach, tab N is labelled from categories[N] through bindTabTitle, matching page N
        // built by the adapter.
        TabLayoutMediator(b.tabs, b.viewPager) { tab, position ->
            bindTabTitle(categories, tab, position)
        }.attach()

        // Sets the state before any tap, so a previously saved selection enables the title right
        // away.
        b.title.isEnabled = viewModel.selectedInterestIds.isNotEmpty()

        // Only a positive status bar height replaces the icon's top margin; zero or a failed
        // lookup leaves the layout's margin unchanged.
        val headerHeight = CoreUtils.getStatusBarHeight().takeIf { it > 0 }
        if (headerHeight != null) {
            (b.icon.layoutParams as ConstraintLayout.LayoutParams).topMargin = headerHeight
        }

        bindViews(b)

        return b.root
    }

    abstract fun bindViews(binding: SearchResultsBinding)

    private inner class ChipRowAdapter(
        private val categories: List<Category>,
        private val onCheckedChange: (Category, Boolean) -> Unit
    ) : RecyclerView.Adapter<ChipRowAdapter.ChipRowHolder>() {

        inner class ChipRowHolder(itemView: View, val chipGroup: ChipGroup) : RecyclerView.ViewHolder(itemView)

        override fun onBindViewHolder(holder: ChipRowHolder, position: Int) {
            /**
             * Pages are recycled, so chips from whichever category last used this holder are
             * cleared before this category's children are added.
             */
            holder.chipGroup.removeAllViews()

            for (category in categories[position].children) {
                val binding = ChipBinding.inflate(holder.chipGroup.getLayoutInflater(), holder.chipGroup, false)

                binding.chip.text = category.name
                // The checked state is set before the listener is attached, so restoring the state
                // on bind does not call back into the view model.
                binding.chip.isChecked = viewModel.containsInterest(category)
                binding.chip.setTypeface(binding.chip.typeface, Typeface.BOLD)
                applyChipStyle(binding.chip)

                binding.chip.setOnCheckedChangeListener { _, isChecked ->
                    onCheckedChange(category, isChecked)
                    // The chip is restyled after the callback, from its new isChecked value, so
                    // its colours always match its state.
                    applyChipStyle(binding.chip)
                }

                holder.chipGroup.addView(binding.chip)
            }
        }

        // This reads the chip's current state rather than taking a flag, so the same call serves
        // both binding and each later toggle.
        private fun applyChipStyle(chip: Chip) {
            if (chip.isChecked) {
                chip.setChipStrokeColor(ColorStateList.valueOf(InterestsTabFragment.TAB_COLOR))
                chip.setChipStrokeWidth(InterestsTabFragment.CHECKED_STROKE_WIDTH)
                chip.setTextColor(InterestsTabFragment.BLACK)
            } else {
                chip.setChipStrokeColor(ColorStateList.valueOf(InterestsTabFragment.STROKE_COLOR))
                chip.setChipStrokeWidth(InterestsTabFragment.UNCHECKED_STROKE_WIDTH)
                chip.setTextColor(InterestsTabFragment.GREY)
            }
        }

        // Each page is a scroll view holding one ChipGroup. The 16 dp vertical padding with
        // clipToPadding off lets chips scroll through the padding area. The group itself gets 16
        // dp side padding. The holder keeps the group reference, so binding needs no view lookup.
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChipRowHolder {
            val padding = CoreUtils.dpToPx(16F)
            val scrollView = NestedScrollView(parent.context).apply {
                layoutParams = ViewPager.LayoutParams()
                setPadding(0, padding, 0, padding)
                clipToPadding = false
            }
            val chipGroup = ChipGroup(parent.context).apply {
                layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                setPadding(padding, 0, padding, 0)
            }
            scrollView.addView(chipGroup)
            return ChipRowHolder(scrollView, chipGroup)
        }

        override fun getItemCount() = categories.size

    }

    private fun bindTabTitle(categories: List<Category>, tab: TabLayout.Tab, pos: Int) {
        // The tab shows the name of the root category at the same position as its page.
        tab.text = categories[pos]?.name
    }

}
