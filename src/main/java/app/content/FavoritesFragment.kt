/*
 * Builds the favorites screen as a tabbed pager whose tabs depend on which kinds of content exist
 * in the current event data. loadPageItems probes the events realm once per entity type and adds a
 * favorites list tab for each type that has at least one stored record. It then always appends a
 * notes tab. The options menu behaves as on the appointments screen.
 */
package app.content

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import app.action.PageItem
import app.action.PageItemBuilder
import app.event.data.EventDate
import app.list.ListMode
import app.persistence.Person
import app2.App
import app2.R
import de.elmenex.messeapp.core.fragments.pager.ViewPagerFragment
import de.elmenex.messeapp.core.tools.CoreUtils
import app.exhibitor.Exhibitor
import news.NewsItem
import org.androidannotations.annotations.EFragment
import app.product.Product
import app.trademark.Trademark

@EFragment(resName = "tabbed_viewpager")
open class FavoritesFragment : ViewPagerFragment(){
	override fun getViewPagerResId() = R.id.viewPager
	override val tabLayoutResId = R.id.tabLayout
	val hasTabs = true
	override val tabMode = 0

	override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
		super.onCreateOptionsMenu(menu, inflater)
		inflater.inflate(R.menu.options_menu, menu)
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		return if (item.itemId == R.id.options_menu_action) {
			App.component.optionsMenuHandler().handleMenuAction()
			true
		} else {
			super.onOptionsItemSelected(item)
		}
	}

	override fun getPageTitle(): CharSequence {
		// Uses the title supplied through the base class when there is one, and otherwise the
		// localized favorites label.
		return super.getPageTitle() ?: CoreUtils.getString(R.string.tab_favorites)
	}

	override suspend fun loadPageItems(): List<PageItemBuilder<*, out PageItem>> {
		// Without an events realm no tab is built at all, not even the notes tab.
		val realm = App.component.events ?: return emptyList()
		val list = ArrayList<PageItemBuilder<*, out PageItem>>()

		// findFirst serves only as a presence check: a non-null result means this type has data,
		// so its tab is added. Tab order is fixed as exhibitors, dates, news, persons, products,
		// trademarks, then notes.
		realm
				.where(Exhibitor::class.java)
				.findFirst()
				?.run {
					list += pageManager
							.standBindingsListPageItem()
							.withTab(ListMode.FAVORITES)
							.withTitleRes(R.string.fav_exhibitors)
				}

		realm
				.where(EventDate::class.java)
				.findFirst()
				?.run {
					list += pageManager
							.eventDatesListPageItem()
							.withFavorites()
							.withTitleRes(R.string.fav_dates)
				}

		realm
				.where(NewsItem::class.java)
				.findFirst()
				?.run {
					list += pageManager
							.newsItemsListPageItem()
							.withFavoritesOnly()
							.withTitleRes(R.string.fav_news)
				}

		realm
				.where(Person::class.java)
				.findFirst()
				?.run {
					list += pageManager
							.personsListPageItem()
							.withFavoritesOnly()
							.withTitleRes(R.string.fav_persons)
				}

		realm
				.where(Product::class.java)
				.findFirst()
				?.run {
					list += pageManager
							.productsListPageItem()
							.withFavoritesOnly()
							.withTitleRes(R.string.fav_products)
				}

		realm
				.where(Trademark::class.java)
				.findFirst()
				?.run {
					list += pageManager
							.trademarksListPageItem()
							.onlyFavorites()
							.withTitleRes(R.string.fav_trademarks)
				}

		// Notes are added unconditionally, so a loaded realm always yields at least this one tab.
		list += pageManager
				.notesListPageItem()
				.withTitleRes(R.string.fav_notes)
		return list
	}

	fun getPageTitle2(): String {
		return "favorites"
	}
}
