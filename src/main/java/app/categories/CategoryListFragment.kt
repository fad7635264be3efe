/*
 * Shows the top-level categories as a list of checkbox rows and keeps the view model's
 * root-interest selection in step with the taps. Each row toggle goes through the adapter's
 * callback, which adds or removes the category in the view model. It then re-checks whether any
 * root interest is still selected. The header title acts as the forward button: it is enabled only
 * while that selection is non-empty, and tapping it calls navigateNext. Subclasses supply the view
 * model and finish the layout in bindViews, which runs after the shared setup.
 */
package app.categories

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.badge.Category
import app.binding.CheckBoxRowBinding
import app.binding.GroupListBinding
import app.content.NavigateUpFragment
import app.util.getLayoutInflater
import app.viewmodel.InterestsViewModel
import app2.R
import de.elmenex.messeapp.core.tools.CoreUtils

abstract class CategoryListFragment : NavigateUpFragment() {

    /**
     * By default this follows the actionNext navigation action; subclasses can override it to go
     * elsewhere.
     */
    protected open fun navigateNext() {
        findNavController().navigate(R.id.actionNext)
    }

    abstract val viewModel: InterestsViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        val b = GroupListBinding.inflate(inflater, container, false)

        b.title.setOnClickListener { navigateNext() }
        // Sets the initial state from any existing selection, so the title starts disabled when no
        // root interest is chosen yet.
        b.title.isEnabled = viewModel.rootInterestIds.isNotEmpty()

        // The list is fetched once per view creation; the adapter keeps this list and does not
        // reload it when the selection changes.
        val categories = viewModel.fetchRootInterests(false)
        b.list.layoutManager = LinearLayoutManager(context)
        b.list.adapter = CategoryAdapter(categories) { category, isChecked ->
            if (isChecked) {
                viewModel.addRootInterest(category)
            } else {
                viewModel.removeRootInterest(category)
            }

            // Re-evaluated after every toggle, so unchecking the last selected category disables
            // the title again.
            b.title.isEnabled = viewModel.rootInterestIds.isNotEmpty()
        }

        // The status bar height is applied as the icon's top margin only when it is positive;
        // otherwise the layout's own margin stays.
        CoreUtils.getStatusBarHeight().takeIf { it > 0 }?.let { headerHeight ->
            (b.icon.layoutParams as ConstraintLayout.LayoutParams).topMargin = headerHeight
        }

        // Called last, so subclasses receive a binding whose list, title and margin are already
        // configured.
        bindViews(b)

        return b.root
    }

    abstract fun bindViews(binding: GroupListBinding)

    inner class CategoryAdapter(
        private val categories: List<Category>,
        private val onCheckedChange: (Category, Boolean) -> Unit
    ) : RecyclerView.Adapter<CategoryViewHolder>() {

        private val checkedColor = CoreUtils.getColorResource(R.color.categoryRowChecked)
        private val uncheckedColor = CoreUtils.getColorResource(R.color.categoryRowUnchecked)

        override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
            val category = categories[position]
            val binding = holder.binding

            binding.labelView.text = category.name

            // Checked state comes from the view model on each bind, not from the checkbox, because
            // a recycled row still shows the previous row's checkbox state.
            val isChecked = viewModel.isRootInterest(category)
            binding.labelView.setTextColor(if (isChecked) checkedColor else uncheckedColor)
            binding.checkBox.isChecked = isChecked

            // The whole row takes the tap: it flips the checkbox itself, recolours the label to
            // match, then reports the new state to the fragment.
            binding.root.setOnClickListener {
                binding.checkBox.isChecked = !binding.checkBox.isChecked

                if (binding.checkBox.isChecked) {
                    binding.labelView.setTextColor(checkedColor)
                } else {
                    binding.labelView.setTextColor(uncheckedColor)
                }

                onCheckedChange(category, binding.checkBox.isChecked)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
            return CategoryViewHolder(CheckBoxRowBinding.inflate(parent.getLayoutInflater(), parent, false))
        }

        override fun getItemCount() = categories.size

    }

    class CategoryViewHolder(val binding: CheckBoxRowBinding) : RecyclerView.ViewHolder(binding.root)

}
