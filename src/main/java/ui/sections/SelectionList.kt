/*
 * Shows news items as a carousel of rows, each labelled with its item's category name and image
 * and highlighted when the item's contact record is marked favorite. A NewsItemRepository opened
 * at construction answers the favorite checks and is closed in onDestroy. Tapping a row opens a
 * stories page over every news item's id, positioned at the tapped item. onStop unbinds the
 * section if it is still bound.
 */
package ui.sections

import android.view.LayoutInflater
import android.view.View
import app.action.PageItem
import app.binding.LinearRowBinding
import app.sections.ItemListSectionBuilder
import app2.R
import com.squareup.picasso.Picasso
import news.NewsItem
import news.NewsItemRepository
import sections.CarouselSection
import sections.SectionViewHolder

class SelectionList(
        id: String?,
        viewType: Int,
        private val data: ItemListSectionBuilder.Data
) : CarouselSection<NewsItem, SelectionList.ItemHolder>(id, viewType, data) {

    override val navigator: PageItem
        get() = TODO("Not yet implemented")

    private val key: String = data.sectionTitle
    override val title: String get() = key

    val isSelectable: Boolean = true
    private val entities: List<NewsItem> = data.newsItems
    private val favorites = NewsItemRepository.builder().build()



    override fun bindItem(viewHolder: ItemHolder, entity: NewsItem) {
        // Only BindingHolder instances are bound; any other ItemHolder is left untouched.
        if (viewHolder is BindingHolder) {
            bindRow(viewHolder, entity)
        }
    }

    override fun onItemClicked(view: View, entity: NewsItem) {
        val newsItems = this.data.newsItems
        val ids = newsItems.map { it.id2 }
        // indexOf gives -1 if the entity is not in the data list, and returns the first match when
        // items are equal.
        val selection = newsItems.indexOf(entity)
        val page = pageManager.newsItemStoriesPageItem()
                .setNewsItemIds(ids)
                .setItemCount(selection)
                .build()
        page.showCurrentPage()
    }


    override fun createViewHolder(view: View, viewType: Int): BindingHolder {
       // The binding is inflated from the given view's context with no parent attached; the view
       // only supplies the context.
       val binding=LinearRowBinding.inflate(LayoutInflater.from(view.context))
        return BindingHolder(binding)
    }


    override val items: List<NewsItem> get() {
        return this.entities
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onDestroy() {
        favorites.close()
        super.onDestroy()
    }

    override fun hasContent(): Boolean {
        return !this.data.newsItems.isEmpty()
    }

    fun getKey(): String {
        return this.key
    }

    public override fun onStop() {
        super.onStop()
        if (this.isBound()) {
            unbind()
        }
    }

    private fun bindRow(holder: BindingHolder, entity: NewsItem) {
        val binding = holder.binding
        val category = entity.category
        // For items without a category, nothing is set on the row, including its background.
        if (category == null) {
            return
        }
        binding.label.text = category.name
        if (category.imageUrl == null) {
            binding.icon.setImageResource(R.drawable.category_placeholder)
        } else {
            Picasso.with(holder.view.context).load(category.imageUrl).into(binding.icon)
        }
        // Example: a favorite item gets the highlighted background, and any other item gets the
        // plain one.
        if (!favorites.contactRecordFor(entity).isFavorite()) binding.container.setBackgroundResource(R.drawable.item_background) else binding.container.setBackgroundResource(R.drawable.item_background_highlighted)
    }


    abstract class ItemHolder(view: View) : SectionViewHolder<NewsItem, ItemHolder>(view)

    class BindingHolder(viewBinding: LinearRowBinding) : ItemHolder(viewBinding.root) {
        val binding: LinearRowBinding = viewBinding
    }


    companion object

}
