/*
 * Binds each row to one category and up to eight of its exhibitors, laid out as grid items in
 * their given order. Each item shows the exhibitor image or a placeholder. Tapping an item opens
 * that organization's detail page, and tapping the footer opens the exhibitor list filtered by the
 * category. The lateinit data list must be assigned before binding.
 */
package app.interests

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.badge.Category
import app.binding.CardGridBinding
import app.exhibitor.Exhibitor
import app.util.hide
import app.util.show
import app2.App
import app2.R
import com.squareup.picasso.Picasso
import sections.SectionAdapter

class ExhibitorAdapter : SectionAdapter<Pair<Category, List<Exhibitor>>, ExhibitorAdapter.ExhibitorHolder>() {

    class ExhibitorHolder(val binding: CardGridBinding) : RecyclerView.ViewHolder(binding.root)

    override lateinit var data: List<Pair<Category, List<Exhibitor>>>

    private val pageManager = App.component.getUserStore()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExhibitorHolder {
        val binding = CardGridBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ExhibitorHolder(binding)
    }

    override fun onBindViewHolder(holder: ExhibitorHolder, position: Int) {
        val (category, exhibitors) = data[position]
        val binding = holder.binding
        binding.title.text = category.title

        // The list page takes its title from the title view and is filtered by this category's id.
        binding.footer.setOnClickListener {
            pageManager.exhibitorsListPageItem()
                .withTitle(binding.title.text.toString())
                .withCategoryIds(category.id)
                .build()
                .showCurrentPage()
        }
        // Slot i shows exhibitors[i]. Any exhibitor past the eighth is not shown, and unused slots
        // are hidden.
        listOf(
            binding.itemOne,
            binding.itemTwo,
            binding.itemThree,
            binding.itemFour,
            binding.itemFive,
            binding.itemSix,
            binding.itemSeven,
            binding.itemEight
        ).forEachIndexed { index, item ->
            val exhibitor = exhibitors.getOrNull(index)
            if (exhibitor == null) {
                item.root.hide()
            } else {
                // With no URL the placeholder is set explicitly, so a recycled slot does not keep
                // another exhibitor's image.
                if (exhibitor.imageUrl == null) {
                    item.image.setImageResource(R.drawable.exhibitorPlaceholder)
                } else {
                    Picasso.with(binding.root.context).load(exhibitor.imageUrl).into(item.image)
                }
                // This is needed because an earlier bind of the same holder may have hidden the
                // slot.
                item.root.show()
                item.root.setOnClickListener {
                    pageManager.organizationDetailPageItem()
                        .setOrganizationId(exhibitor.realmId)
                        .build().showCurrentPage()
                }
            }
        }
    }
}
