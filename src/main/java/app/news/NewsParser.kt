/*
 * Downloads the news feed for one NewsSource and rewrites that source's news items in Realm.
 * syncNews fetches the feed, stops early on a forbidden or unmodified response, and otherwise
 * calls unbindExistingNews, importNewsItems and commitStores in that order. importNewsItems builds
 * each NewsItem from its JSON, attaches categories, media, links, persons, tags and an exhibitor
 * through the attach helpers, saves the item and indexes the stored copy. All stores share the
 * constructor's Realm, and the category, person, function and exhibitor stores are used only for
 * lookups.
 */
package app.news

import android.util.Log
import app.badge.CategoryBindingStore
import app.badge.CategoryPersistence
import app.badge.CategoryRef
import app.badge.CategoryType
import app.links.LinkStore
import app.links.NewsLink
import app.localfile.LocalFileSummary
import app.localfile.UnconfirmedDataHandler
import app.persistence.PersonBindingStore
import app.persistence.PersonDetails
import app.persistence.PersonFunctionStore
import app.persistence.PersonRepository
import tags.Tag
import app.tags.TagStore
import app.util.isModified
import app.util.storeEtag
import app.realm2.RealmUtils
import app.exhibitor.ExhibitorPersistenceHelper
import app2.App
import core.AppModule.NEWS
import de.elmenex.messeapp.core.tools.CoreUtils
import de.elmenex.messeapp.core.update.json.CategoryRefJson
import de.elmenex.messeapp.core.update.json.JsonS3Webservice
import de.elmenex.messeapp.core.update.json.LinkJson
import de.elmenex.messeapp.core.update.json.MediaJson
import de.elmenex.messeapp.core.update.json.NewsItemJson
import de.elmenex.messeapp.core.update.json.PersonJson
import de.elmenex.messeapp.core.update.json.TagJson
import io.realm.Realm
import io.realm.RealmList
import news.ItemType
import news.NewsItem
import news.NewsItemRepository
import news.NewsSource
import java.net.HttpURLConnection.HTTP_FORBIDDEN
import java.util.ArrayList
import java.util.Locale
import javax.inject.Inject

open class NewsParser(realm: Realm, newsSource: NewsSource) {

	/**
	 * Field-injected; if it is still unset when syncNews runs, the lateinit access throws, which
	 * syncNews catches and reports as false.
	 */
	@Inject lateinit var jsonS3Webservice: JsonS3Webservice
	val newsSource: NewsSource
	private val newsItemPersistenceHelper: NewsItemRepository
	private val categoryBindingStore: CategoryBindingStore
	private val personBindingStore: PersonBindingStore
	private val mediaStore: UnconfirmedDataHandler
	private val linkStore: LinkStore
	private val tagStore: TagStore
	private val categories: CategoryPersistence
	private val persons: PersonRepository
	private val functions: PersonFunctionStore
	private val exhibitors: ExhibitorPersistenceHelper

	/**
	 * Every store is built on the same Realm; only the six stores that receive news data are also
	 * given the NEWS data source.
	 */
	init {
		this.newsSource = newsSource
		newsItemPersistenceHelper = NewsItemRepository.builder().dataSource(NEWS).setRealm(realm).build()
		categoryBindingStore = CategoryBindingStore.builder().withDataSource(NEWS).withDefaultRealm(realm).build()
		personBindingStore = PersonBindingStore.builder().setSource(NEWS).setRealm(realm).build()
		mediaStore = UnconfirmedDataHandler.builder().setDataSource(NEWS).setRealm(realm).build()
		linkStore = LinkStore.builder().withDataSource(NEWS).withDefaultRealm(realm).build()
		tagStore = TagStore.builder().withDataSource(NEWS).withDefaultRealm(realm).build()
		categories = CategoryPersistence.builder().setRealm(realm).build()
		persons = PersonRepository.builder().setRealm(realm).build()
		functions = PersonFunctionStore.builder().setRealm(realm).build()
		exhibitors = ExhibitorPersistenceHelper.builder().setRealm(realm).build()
		App.component.registerCallbackB(this)
	}

	/**
	 * Calls getUnconfirmed on the six stores the import writes to and on none of the lookup
	 * stores; syncNews runs it only after importNewsItems has finished.
	 */
	protected fun commitStores() {
		newsItemPersistenceHelper.getUnconfirmedItems()
		categoryBindingStore.getUnconfirmed()
		personBindingStore.getUnconfirmed()
		mediaStore.getUnconfirmed()
		linkStore.getUnconfirmed()
		tagStore.getUnconfirmed()
	}

	protected fun closeStores() {
		newsItemPersistenceHelper.close()
		categories.close()
		categoryBindingStore.close()
		personBindingStore.close()
		mediaStore.close()
		linkStore.close()
		persons.close()
		functions.close()
		exhibitors.close()
		tagStore.close()
	}

	/**
	 * Covers only items whose newsSource.realmId matches this parser's source, so other sources'
	 * news is not passed on. Each binding list is flattened over all those items and deduplicated
	 * with distinct(), so a record shared by several items reaches its store once.
	 */
	protected fun unbindExistingNews() {
		val news = newsItemPersistenceHelper.getRealm()
				.where(NewsItem::class.java)
				.equalTo(RealmUtils.joinWithDots("newsSource", "realmId"), newsSource.realmId)
				.findAll()

		newsItemPersistenceHelper.setRead(false, news)
		categoryBindingStore.setConfirmedCollection(false, news.flatMap { it.categoryBindings }.distinct())
		personBindingStore.setConfirmedCollection(false, news.flatMap { it.personBindings }.distinct())
		mediaStore.updateFlagsFor(false, news.flatMap { it.media }.distinct())
		linkStore.setConfirmedCollection(false, news.flatMap { it.links }.distinct())
		tagStore.setConfirmedCollection(false, news.flatMap { it.tags }.distinct())
	}

	/**
	 * Collects snippets from sourceUrl, subtitle and every tag's realmId, lowercases each with the
	 * English locale and ends each with a semicolon; snippets "Fair" and "Hall" give "fair;hall;".
	 * Tags must already be attached, or their snippets are missing.
	 */
	private fun buildSearchIndex(newsItem: NewsItem) {
		val sb = StringBuilder()
		val segments = RealmUtils.extractUmlautSnippets(newsItem.sourceUrl)
		segments.addAll(RealmUtils.extractUmlautSnippets(newsItem.subtitle))
		newsItem.tags.forEach {
			segments.addAll(RealmUtils.extractUmlautSnippets(it.realmId))
		}
		segments.forEach {
			sb.append("${it.lowercase(Locale.ENGLISH)};")
		}
		newsItem.setSearchIndex(sb.toString())
	}

	protected fun importNewsItems(newsItems: ArrayList<NewsItemJson>) {
		for (oldNewsItem in newsItems) {
			val newsItem = NewsItem(
			).apply {
				source = this@NewsParser.newsSource
				id = oldNewsItem.id
				realmId = oldNewsItem.id // the key that the readers query (findItemById, detail, links)
				title = oldNewsItem.title
				searchTitle = RealmUtils.getSectionKey(oldNewsItem.title)
				subtitle = oldNewsItem.subtitle
				summary = oldNewsItem.text
				link = oldNewsItem.url
				sourceUrl = oldNewsItem.url // read by the search index and the news notification
				publishedDate = oldNewsItem.date
				imageUrl = oldNewsItem.logo
				backgroundImageUrl = oldNewsItem.backgroundImageUrl

				// A null type becomes DEFAULT silently; a name that valueOf does not match
				// exactly, including a different letter case, is logged and also becomes DEFAULT,
				// so type is never null.
				val oldNewsType = oldNewsItem.type
				val newsType = if (oldNewsType == null)
					null
					else try {
						ItemType.valueOf(oldNewsType)
					} catch (e: Exception) {
						Log.w(TAG, "unknown type name '$oldNewsType', setting to DEFAULT")
						ItemType.DEFAULT
					}
				type = newsType ?: ItemType.DEFAULT

				// Bindings are attached before saveItemSafely, so they are part of the stored
				// item.
				attachCategories(this, oldNewsItem.categoryIds)
				// The helpers read realmId, set above, for CategoryRef names and warnings, and
				// each saves its new records to its own store before the item itself is saved.
				attachMedia(this, oldNewsItem.mediaItems)
				attachLinks(this, oldNewsItem.links)
				attachPersons(this, oldNewsItem.persons)
				attachTags(this, oldNewsItem.tags)
				attachExhibitor(this, oldNewsItem.exhibitorId)
			}
			val storedNewsItem = newsItemPersistenceHelper.saveItemSafely(newsItem)

			// Built from the stored copy returned by saveItemSafely, after all bindings exist.
			buildSearchIndex(storedNewsItem)
		}
	}

	/**
	 * Each idRef is looked up only among NEWS categories; an unknown one is logged and skipped, so
	 * the item can hold fewer bindings than the JSON lists, or none for a null list. Each
	 * CategoryRef takes the item's realmId as its name and is enabled when direct is null.
	 */
	private fun attachCategories(newsItem: NewsItem, categoryRefs: ArrayList<CategoryRefJson>?) {
		var categoryRef: CategoryRef
		val categoryRefs1 = RealmList<CategoryRef>() // not categories(!)
		categoryRefs?.forEach {
			val category = this.categories.findCategory(it.idRef) { c -> c.type == CategoryType.NEWS }
			if (category == null) {
				Log.w(TAG, "unknown category for news item '${newsItem.realmId}', category: ${it.idRef}")
				return@forEach
			}
			categoryRef = CategoryRef().apply {
				this.setCategory(category)
				setName(newsItem.realmId)
				this.isEnabled = if (it.direct != null) it.direct!! else true
			}
			categoryRefs1.add(categoryRef)
		}
		newsItem.categoryBindings = categoryRefs1
		categoryBindingStore.saveAll(categoryRefs1)
	}

	/**
	 * A null id, or one that findByRealmId does not resolve, leaves the exhibitor unset; only the
	 * second case is logged.
	 */
	private fun attachExhibitor(newsItem: NewsItem, exhibitorId: String?) {
		if (exhibitorId == null) return
		val exhibitor = this.exhibitors.findByRealmId(exhibitorId)
		if (exhibitor == null) {
			Log.w(TAG, "unknown person for news item '${newsItem.realmId}', exhibitor: ${exhibitorId}")
			return
		}
		newsItem.exhibitor = exhibitor
	}

	/**
	 * A person that findByRealmId does not resolve is logged and skipped; a resolved one gets as
	 * its profile whatever functions.getByRealmId returns for functionIdRef.
	 */
	private fun attachPersons(newsItem: NewsItem, persons: ArrayList<PersonJson>?) {
		var personDetails: PersonDetails
		val bindings = RealmList<PersonDetails>() // not Person(!)
		persons?.forEach {
			personDetails = PersonDetails()
			val person = this.persons.findByRealmId(it.idRef)
			if (person == null) {
				Log.w(TAG, "unknown person for news item '${newsItem.realmId}', person: ${it.idRef}")
				return@forEach
			}
			personDetails.person = person
			personDetails.profile = functions.getByRealmId(it.functionIdRef)
			bindings.add(personDetails)
		}
		newsItem.personBindings = bindings
		personBindingStore.saveAll(bindings)
	}

	private fun attachMedia(newsItem: NewsItem, mediaItems: ArrayList<MediaJson>?) {
		val media = RealmList<LocalFileSummary>()
		mediaItems?.forEach {
			val summary = LocalFileSummary().apply {
				setPath(it.url)
				setMimeType(it.contentType ?: "image/*")
			}
			media.add(summary)
		}
		newsItem.setMedia(media)
		mediaStore.saveFiles(media)
	}

	/**
	 * Every link is kept; a missing type falls back to "url".
	 */
	private fun attachLinks(newsItem: NewsItem, links: ArrayList<LinkJson>?) {
		val coll = RealmList<NewsLink>()
		links?.forEach {
			val link = NewsLink().apply {
				setType(it.type ?: "url")
				setTitle(it.title)
				setTarget(it.target)
			}
			coll.add(link)
		}
		newsItem.setLinks(coll)
		linkStore.saveAll(coll)
	}

	/**
	 * One new Tag per TagJson, named after tagName; equal names are not merged here.
	 */
	private fun attachTags(newsItem: NewsItem, tags: ArrayList<TagJson>?) {
		val coll = RealmList<Tag>()
		tags?.forEach {
			val tag = Tag().apply {
				setName(it.tagName)
			}
			coll.add(tag)
		}
		newsItem.tags = coll
		tagStore.saveAll(coll)
	}

	/**
	 * Returns true on a forbidden answer, on a skipped unmodified feed and after a full import;
	 * returns false for a null body or any Throwable. Because the stores are closed on return,
	 * later calls on the same instance reach closed stores.
	 */
	open fun syncNews(forced: Boolean): Boolean {
		try {
			val newsWebservice = jsonS3Webservice.news()

			val response = newsWebservice.execute()
			val ecode = CoreUtils.getEffectiveId(response.raw())
			val requestUrl = newsWebservice.request().url.toString()
			when (ecode) {
				HTTP_FORBIDDEN -> {
					Log.w(TAG, "webservice not available: $requestUrl")
					return true
				}
				else -> {
					// forced bypasses the modification check; on the skip path the ETag is still
					// stored and no items change.
					if (!response.raw().isModified() && !forced) {
						Log.i(TAG, "skip unmodified webservice: $requestUrl")
						response.raw().storeEtag()
						return true
					}

					// A null body returns false before unbindExistingNews, so stored items keep
					// their state.
					val newsResponse = response.body() ?: return false

					// The order matters: reset existing items, import, commit, then close.
					// closeStores() runs in the finally block on every path.
					unbindExistingNews()
					importNewsItems(newsResponse.newsItems)
					commitStores()
					response.raw().storeEtag()
				}
			}

		} catch (t: Throwable) {
			Log.e(TAG, "failed", t)
			return false
		} finally {
			closeStores()
		}
		return true
	}

	companion object Helpers {
		private const val TAG = "NewsParser"
	}
}
