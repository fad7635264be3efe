/*
 * Shows exhibitors grouped by interest category as tabbed pages of card grids, and lets the user
 * toggle each exhibitor in or out of the view model's editable organization ids. onCreateView
 * sorts exhibitors under the root interests, or under their parent categories when matching is
 * enabled, then builds one page per category and attaches tab titles. Each page is a grid
 * RecyclerView whose GridAdapter reads the same shared id collection. A click toggles the id,
 * redraws that card, then sends payload rebinds to other pages holding the same exhibitor. Tapping
 * the title completes onboarding and finishes the activity with RESULT_OK.
 */
package de.elmenex.messeapp.core.fragments.onboarding

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.badge.Category
import app.binding.CardImageBinding
import app.binding.PagerTabsBinding
import app.content.NavigateUpFragment
import app.exhibitor.Exhibitor
import com.squareup.picasso.Picasso
import app.util.hide
import app.util.layoutInflater
import app.util.show
import app.viewmodel.OnboardingViewModel
import app2.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import de.elmenex.messeapp.core.tools.CoreUtils

class OnboardingOrganizationFavoritesFragment : NavigateUpFragment() {
    // Shared with the other onboarding steps through the navigation graph's back stack entry
    private val viewModel: OnboardingViewModel by navGraphViewModels(R.id.onboardingNavGraph)

    /**
     * The subtitle carries an image URL; when it is null or blank, the imageResId drawable is
     * shown instead.
     */
    private inner class GridItem(
        val itemId: String,
        val title: String,
        val subtitle: String?,
        val imageResId: Int
    )

    /**
     * selectedIds is the view model's live collection, which onItemChecked mutates; this adapter
     * only reads it, so selection state is whatever membership holds at bind or click time.
     */
    private inner class GridAdapter(
        val items: List<GridItem>,
        private val selectedIds: Collection<String>,
        val onItemClickListener: (GridItem) -> Unit
    ) : RecyclerView.Adapter<GridAdapter.GridItemViewHolder>() {
        override fun onBindViewHolder(holder: GridItemViewHolder, position: Int) {
            val item = items[position]
            if (item.subtitle.isNullOrBlank()) {
                holder.binding.rightImage.setImageResource(item.imageResId)
            } else {
                Picasso.with(holder.binding.root.context).load(item.subtitle).into(holder.binding.rightImage)
            }
            holder.binding.caption.text = item.title
            updateSelection(holder.binding, item.itemId)
        }

        // Any non-empty payload means only the selection changed, so the image and caption are
        // left alone; an empty payload falls through to the full bind.
        override fun onBindViewHolder(holder: GridItemViewHolder, position: Int, payloads: MutableList<Any>) {
            when {
                payloads.isEmpty() -> super.onBindViewHolder(holder, position, payloads)
                else -> updateSelection(holder.binding, items[position].itemId)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GridItemViewHolder {
            return GridItemViewHolder(CardImageBinding.inflate(parent.layoutInflater, parent, false))
        }

        override fun getItemCount(): Int {
            return items.size
        }

        // Membership is checked against selectedIds at call time, so calling this right after a
        // toggle reflects the new state.
        fun updateSelection(binding: CardImageBinding, itemId: String) {
            when (itemId) {
                in selectedIds -> {
                    binding.card.strokeWidth = CoreUtils.dpToPx(2f)
                    binding.leftImage.show()
                    binding.caption.setTextColor(CoreUtils.getColorResource(R.color.checkedText))
                }
                else -> {
                    binding.card.strokeWidth = 0
                    binding.leftImage.hide()
                    binding.caption.setTextColor(CoreUtils.getColorResource(R.color.uncheckedText))
                }
            }
        }

        inner class GridItemViewHolder(val binding: CardImageBinding) : RecyclerView.ViewHolder(binding.root) {
            init {
                binding.card.setOnClickListener {
                    // The listener toggles the id before updateSelection runs; reversing these two
                    // calls would draw the old state.
                    val item = items[bindingAdapterPosition]
                    onItemClickListener.invoke(item)
                    updateSelection(binding, item.itemId)
                }
            }
        }
    }

    private inner class RowsAdapter(
        private val rows: List<List<GridItem>>,
        private val selectedIds: Collection<String>,
        private val onItemCheckedChange: (GridItem) -> Unit
    ) : RecyclerView.Adapter<RowsAdapter.RowViewHolder>() {
        /**
         * The row's root view and its recycler are the same RecyclerView instance.
         */
        inner class RowViewHolder(rootView: View, val recycler: RecyclerView) : RecyclerView.ViewHolder(rootView)

        override fun onBindViewHolder(holder: RowViewHolder, position: Int) {
            /**
             * A new GridAdapter is built on each full bind, all sharing the same selectedIds and
             * click callback.
             */
            holder.recycler.adapter = GridAdapter(rows[position], selectedIds, onItemCheckedChange)
        }

        override fun onBindViewHolder(holder: RowViewHolder, position: Int, payloads: MutableList<Any>) {
            when {
                payloads.isEmpty() -> super.onBindViewHolder(holder, position, payloads)
                else -> {
                    // The payload is the item's index within this row, as sent by onItemChecked;
                    // for example payload 5 rebinds the sixth card with a Unit payload, which
                    // GridAdapter treats as selection-only.
                    val itemPosition = payloads.first() as Int
                    holder.recycler.adapter?.notifyItemChanged(itemPosition, Unit)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowViewHolder {
            val padding = CoreUtils.dpToPx(8f)
            val recycler = RecyclerView(parent.context)
                .apply {
                    layoutParams = ViewPager.LayoutParams()
                    setPadding(padding, padding, padding, padding)
                    clipToPadding = false
                    layoutManager = GridLayoutManager(parent.context, columnCount)
                }
            return RowViewHolder(recycler, recycler)
        }

        override fun getItemCount(): Int {
            return rows.size
        }
    }

    private fun onDoneClicked(view: View) {
        viewModel.completeOnboarding()
        pageActivity.setResult(Activity.RESULT_OK)
        pageActivity.finish()
    }

    /**
     * Computed once on first use; a width under 640 gives 3 columns, for example 600 gives 3 and
     * 720 gives 4.
     */
    val columnCount: Int by lazy { if (CoreUtils.getScreenWidth() < 640) 3 else 4 }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        val vm = viewModel
        val categories = vm.fetchRootInterests()
        // A LinkedHashMap keeps category order, so page n lines up with categories[n] used for the
        // tab titles, and categories without exhibitors still get an empty page.
        val itemMap: MutableMap<String, MutableList<Exhibitor>> = categories.map { category ->
            category.id to mutableListOf<Exhibitor>()
        }.toMap(LinkedHashMap())
        vm.getExhibitors().forEach { exhibitor ->
            exhibitor.categoryBindings
                .mapNotNull {
                    when {
                        // With matching on, bindings whose category has no parent are dropped;
                        // distinct stops an exhibitor being added twice when two bindings share a
                        // parent, and ids not among the root interests find no list and are
                        // skipped.
                        vm.isMatchEnabled -> it.category.parentCategory?.id
                        else -> it.category.id
                    }
                }
                .distinct()
                .forEach { categoryId: String ->
                    itemMap[categoryId]?.add(exhibitor)
                }
        }

        val rows = itemMap.values.map { exhibitors ->
            exhibitors.map { exhibitor ->
                GridItem(exhibitor.id, exhibitor.name, exhibitor.imageUrl, R.drawable.organizationPlaceholder)
            }
        }
        val binding = PagerTabsBinding.inflate(inflater, container, false)
        fun onItemChecked(item: GridItem) {
            val organizationIds = viewModel.editableOrganizationIds
            when {
                // Toggles membership in the shared collection that every GridAdapter reads.
                item.itemId in organizationIds -> organizationIds.remove(item.itemId)
                else -> organizationIds.add(item.itemId)
            }
            // The visible page updates itself; other pages containing the item are refreshed via payload
            val currentItem = binding.pager.currentItem
            // Example: rows [[a,b],[c,a]] on page 0 and clicking a gives pairs (0,0) and (1,1);
            // page 0 is filtered out, so page 1 gets payload 1. Only the first match per row is
            // refreshed.
            rows.mapIndexed { index, rowItems -> index to rowItems.indexOfFirst { it.itemId == item.itemId } }
                .filter { it.second >= 0 && it.first != currentItem }
                .toMap()
                .forEach {
                    binding.pager.adapter?.notifyItemChanged(it.key, it.value)
                }
        }
        // The same editableOrganizationIds instance is passed, so toggles are visible to every
        // page without copying.
        binding.pager.adapter = RowsAdapter(rows, vm.editableOrganizationIds, ::onItemChecked)
        TabLayoutMediator(binding.tabs, binding.pager) { tab, position ->
            bindTabTitle(categories, tab, position)
        }.attach()
        binding.title.setOnClickListener(::onDoneClicked)
        val statusBarHeight: Int = CoreUtils.getStatusBarHeight()
        // Pushes the image below the status bar only when a positive height is reported.
        if (statusBarHeight > 0) {
            val imageParams = binding.image.layoutParams as ConstraintLayout.LayoutParams
            imageParams.topMargin = statusBarHeight
        }
        return binding.root
    }

    private fun bindTabTitle(matchCategories: List<Category>, tab: TabLayout.Tab, position: Int) {
        // position indexes categories directly, which holds because rows were built from itemMap
        // in category order.
        tab.text = matchCategories[position]?.title
    }

}
