/*
 * Shows one kind of match list (relevant, requested, connected or chat, chosen by
 * matchConnectionType, which must be set before initialize reads it) as a paged list of person,
 * exhibitor and message rows held in matchItems. loadData returns matchItems once loaded;
 * otherwise fetchNextPage fetches a page of 25 from BackendHelper on the IO dispatcher, and
 * processMatchItems appends it on the main thread and updates loaded, hasMore and pageOffset.
 * reset clears that state, and posting a RoutePathEvent with routePath makes the list load again,
 * so most event handlers change or reset matchItems and then post one. In CHAT mode, LiveData
 * observers move rows as messages and mute states change; close detaches them and cancels the
 * coroutine scope.
 */
package person

import android.Manifest
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.action.PageItemBubbler
import app.action.PageManager
import app.chat.ChatManager
import app.chat.MatchListResult
import app.chat.ProfileStore
import app.contacts.ContactHelper
import app.contacts.ContactHelper.Contact
import app.error.InvalidAppDeviceException
import app.exhibitor.Exhibitor
import app.exhibitor.ExhibitorPersistenceHelper
import app.exhibitor.cells.ExhibitorCellBinder
import app.exhibitor.cells.MatchItemBinder
import app.list.BaseListFragment
import loader.DataLoader.ResultCallback
import loader.ListInfo
import logging.createLoggingScope
import app.match.event.InvalidAppDeviceEvent
import app.match.event.AppEnteredBackgroundEvent
import app.match.event.MatchConnectionRequestSuccessfulEvent
import app.match.event.MatchPersonUpdatedEvent
import app.match.event.MatchPersonViewedEvent
import app.match.pages.MatchListsPageItem
import app.persistence.ChatMessage
import app.persistence.Person
import app.persistence.PersonRepository
import app.realmlist.ExhibitorResultList
import app.realmlist.RealmResultList
import app.events.RoutePathEvent
import app.settings.SponsorBannerProvider
import app.ui.list.RefreshListener
import app2.App
import app2.R
import de.elmenex.messeapp.core.AnalyticsTracker
import de.elmenex.messeapp.core.list.ListUtils
import de.elmenex.messeapp.core.list.ListUtils.SectionMode
import de.elmenex.messeapp.core.match.BackendHelper
import de.elmenex.messeapp.core.match.MatchRemoteDataSource
import de.elmenex.messeapp.core.tools.CoreUtils
import de.elmenex.messeapp.core.view.BottomSheetBuilder
import de.elmenex.messeapp.core.view.BottomSheetBuilder.BottomSheetButton
import de.elmenex.module.android.bannerengine.BannerPlace
import de.elmenex.module.android.listengine.recycler.EmptyViewConfig
import de.elmenex.module.android.listengine.recycler.RecyclerListAdapter
import de.elmenex.module.android.listengine.recycler.ItemActionBuilder
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MatchItemsListPageItem @Inject constructor(
    pageManager: PageManager,
    bannerHandler: SponsorBannerProvider,
    private val userProfileHelper: ProfileStore,
    private val pageItemBubbler: PageItemBubbler,
    private val chatManager: ChatManager
) : BaseListFragment<TaggedValue<*>>(pageManager, bannerHandler), RefreshListener, CoroutineScope {

    /**
     * All coroutines launched here (fetches and their retries) run in this scope, so cancelling it
     * in onDestroyPage or close stops pending work.
     */
    private val scope = createLoggingScope(TAG)

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * Both delegates and both cell binders are set only in initialize, and only when an activity
     * exists; bindView, getLayoutId and the click handlers throw
     * UninitializedPropertyAccessException before that.
     */
    private lateinit var exhibitorListDataDelegate: RealmResultList<Exhibitor, ExhibitorPersistenceHelper>
    private lateinit var personListDataDelegate: RealmResultList<Person, PersonRepository>

    private lateinit var personCellManager: MatchItemBinder
    private lateinit var exhibitorCellManager: ExhibitorCellBinder

    lateinit var matchConnectionType: MatchRemoteDataSource.MatchItemType
    /**
     * True after a page has been processed; loadData then returns matchItems without fetching,
     * until reset clears it.
     */
    private var loaded = false
    /**
     * Page index sent with the next fetch; processMatchItems sets it to the result's pageCount + 1
     * while the backend reports more pages.
     */
    private var pageOffset = 0
    private var lastSearchQuery: String? = null
    private var hasMore = false
    /**
     * Set when the app goes to the background and cleared after the next page is processed; item
     * clicks are dropped in between.
     */
    private var backgrounded = false
    /**
     * Address book contacts keyed by contact id, filled after the last backend page of a relevant
     * filter; showPersonActions finds a contact only through this map.
     */
    private var addressBookMatches: Map<String, Contact>? = null
    var isRelevantFilter = false
    private var fetchJob: Job? = null

    /**
     * Rows in display order; each row's position is its section key for fillListInfo. It is read
     * and changed on the main thread.
     */
    private val matchItems = mutableListOf<TaggedValue<*>>()
    /**
     * Section key of address book rows and their empty message, which use the same -1337 position,
     * so they appear under the second RELEVANT section.
     */
    private val emptyItemId = -1337
    private val supportsRefresh = true
    private val screenTitle = AnalyticsTracker.ScreenPath.MATCH_LIST.toString()
    val profileRoute: String get() = "match/persons/list"
    /**
     * The tag of this list's fragment: a RoutePathEvent with it makes the list load again.
     */
    private val routePath get() = fragmentTag
    /**
     * Both observers are attached with observeForever in CHAT mode only, and must be removed in
     * close, because LiveData holds them beyond the view's lifecycle.
     */
    private val personChangedObserver = Observer<Pair<String, List<ChatMessage>>> { onPersonUpdated(it) }
    private val exhibitorChangedObserver = Observer<Pair<String, Boolean>> { onExhibitorUpdated(it) }
    private val sectionOffsets = mutableMapOf<Int, Int>()
    private var closed = false
    private var swipeContainer: SwipeRefreshLayout? = null

    init {
        requiresMatch = false
        swipeable2 = true
    }

    /**
     * The banner key is derived from profileRoute once, on first call, before the base class
     * resolves the place; the sponsor tab and bottom banners follow the same pattern.
     */
    override fun getTopBannerPlace(): BannerPlace? {
        if (topBannerKey2 == null) {
            topBannerKey2 = "${profileRoute}_SponsorSplashscreen"
        }
        return super.getTopBannerPlace()
    }

    override fun isSearchTextEmpty(): Boolean = searchText.isNullOrEmpty()

    override fun getScreenPath(): String = screenTitle

    override fun getEmptyTitle(): String? = null

    /**
     * Without a match-ready profile, both empty states show the text from getEmptyMessage instead
     * of the base configuration.
     */
    override fun getEmptyViewConfig(): EmptyViewConfig {
        return if (userProfileHelper.isMatchReady()) {
            super.getEmptyViewConfig()
        } else {
            createBasicListConfig()
        }
    }

    /**
     * canShowList decides between the normal empty texts and the texts asking for a profile; each
     * branch covers all four list types.
     */
    override fun getEmptyMessage(): String = when {
        canShowList() -> when (matchConnectionType) {
            MatchRemoteDataSource.MatchItemType.RELEVANT -> CoreUtils.getString(R.string.chat_no_matches_all)
            MatchRemoteDataSource.MatchItemType.REQUESTED -> CoreUtils.getString(R.string.chat_no_matches_incoming)
            MatchRemoteDataSource.MatchItemType.CONNECTED -> CoreUtils.getString(R.string.chat_no_matches_connected)
            MatchRemoteDataSource.MatchItemType.CHAT -> CoreUtils.getString(R.string.chat_no_matches)
        }
        else -> when (matchConnectionType) {
            MatchRemoteDataSource.MatchItemType.RELEVANT -> CoreUtils.resResolveStringReferences(R.string.chat_no_matches_all_without_profile_message)
            MatchRemoteDataSource.MatchItemType.REQUESTED -> CoreUtils.resResolveStringReferences(R.string.chat_no_matches_incoming_without_profile_message)
            MatchRemoteDataSource.MatchItemType.CONNECTED -> CoreUtils.resResolveStringReferences(R.string.chat_no_matches_connected_without_profile_message)
            MatchRemoteDataSource.MatchItemType.CHAT -> CoreUtils.resResolveStringReferences(R.string.chat_no_matches_without_profile_message)
        }
    }

    override fun isReadyForDisplay() = userProfileHelper.isMatchReady()

    override fun onBeforeDisplay() {
        setRefreshable2(isViewPagerPage)
    }

    /**
     * A standalone page, not one inside a view pager, sends a user without a match-ready profile
     * straight to the profile settings page.
     */
    override fun onPageShown() {
        super.onPageShown()
        if (!isViewPagerPage && !userProfileHelper.isMatchReady()) {
            dataSource
                .profileSettingsPageItemBuilder
                .build()
                .showPageIn()
        }
    }

    override fun bindView(view: View, data: TaggedValue<*>) {
        when (data) {
            is PersonListItem -> personCellManager.bindItem(view, data.value)
            is ExhibitorListItem -> exhibitorCellManager.bind(view, data.value)
            is MessageListItem -> view.findViewById<TextView>(R.id.empty_view).text = data.message
            else -> {
            }
        }
    }

    /**
     * The check order matters only for classes that extend more than one row type; any other row
     * class throws, so new row types need a layout here.
     */
    override fun getLayoutId(itemClass: Class<out TaggedValue<*>>): Int = when {
        ExhibitorListItem::class.java.isAssignableFrom(itemClass) -> exhibitorCellManager.layoutId
        PersonListItem::class.java.isAssignableFrom(itemClass) -> personCellManager.layoutId
        MessageListItem::class.java.isAssignableFrom(itemClass) -> R.layout.list_item_empty_view
        else -> throw IllegalArgumentException("unsupported item class: $itemClass")
    }

    override fun getSpanSize(itemClass: Class<out TaggedValue<*>>) =
        if (MessageListItem::class.java.isAssignableFrom(itemClass)) 0 else super.getSpanSize(itemClass)

    @Throws(InterruptedException::class)
    override fun getTotalCount(): Int {
        if (matchConnectionType == MatchRemoteDataSource.MatchItemType.RELEVANT) return 0
        return BackendHelper.getCachedCounts()?.let {
            (if (matchConnectionType == MatchRemoteDataSource.MatchItemType.REQUESTED) it.first else it.second).toInt()
        } ?: 0
    }

    override fun getItemCount() = matchItems.size

    /**
     * Match items come from the backend, not from a realm list.
     */
    override fun getListStore(): Nothing? = null

    /**
     * Returns early without an activity, which leaves the delegates and binders unset. Both realm
     * lists use the activity's topic realm for content and its default realm for user data.
     */
    override fun initialize() {
        val activity = currentActivity ?: return
        exhibitorListDataDelegate = ExhibitorResultList(Exhibitor::class.java, emptyMap())
        personListDataDelegate = RealmResultList(Person::class.java)

        exhibitorListDataDelegate.configure(
            ExhibitorPersistenceHelper
                .builder()
                .setRealm(activity.topicRealm)
                .withUserContentRealm(activity.defaultRealm)
        )

        personListDataDelegate.configure(
            PersonRepository
                .builder()
                .setRealm(activity.topicRealm)
                .setMetaRealm(activity.defaultRealm)
        )

        exhibitorCellManager = ExhibitorCellBinder(dataSource, exhibitorListDataDelegate.getListHandle())
        personCellManager = MatchItemBinder(dataSource, personListDataDelegate.getListHandle())

        showHeader = false

        // Only chat lists switch the person binder to chat mode and listen for new messages and
        // mute changes.
        if (matchConnectionType == MatchRemoteDataSource.MatchItemType.CHAT) {
            personCellManager.setMode(MatchItemBinder.Mode.CHAT)
            chatManager.getConversationMessages().observeForever(personChangedObserver)
            chatManager.getMuteStatusLiveData().observeForever(exhibitorChangedObserver)
        }
    }

    override fun inflateMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_match_list, menu)
    }

    override fun onItemAction(position: Int, data: TaggedValue<*>, callback: RecyclerListAdapter.ActionCallback?) {
        when (val item = data.value) {
            is Person -> personCellManager.onItemAction(position, item, callback)
            is Exhibitor -> exhibitorCellManager.onOptionSelected(position, item, callback)
            else -> {
            }
        }
    }

    override fun addBadge(options: ItemActionBuilder, data: TaggedValue<*>): Int {
        return when (val item = data.value) {
            is Person -> personCellManager.addBadge(options, item)
            is Exhibitor -> exhibitorCellManager.getOptionsCount(options, item)
            else -> 0
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.profile_settings) {
            dataSource
                .profileSettingsPageItemBuilder
                .build()
                .showPageIn()
            return true
        }
        return false
    }

    /**
     * Lowers this page's bubble count by one and marks the matching loaded person as enabled, so
     * it is not counted as unviewed again.
     */
    fun markProfileViewed(viewedProfileId: String) {
        if (!isLoaded) return
        pageItemBubbler.bubblePageItem(this, bubbleCount - 1)
        matchItems.mapNotNull { it.value as? Person }
            .firstOrNull { it.realmId == viewedProfileId }
            ?.let {
                it.enabled = true
            }
    }

    override val isLoaded get() = supportsRefresh

    /**
     * A changed search query drops all loaded pages first, so results for two queries are never
     * mixed.
     */
    override fun loadData(callback: ResultCallback<TaggedValue<*>>?, query: String?) {
        if (query != lastSearchQuery) {
            reset()
            lastSearchQuery = query
        }

        // If the list may not be shown, the callback still gets the now empty list, so the empty
        // view appears.
        if (!canShowList()) {
            reset()
            callback?.onResult(matchItems)
            return
        } else if (loaded) {
            callback?.onResult(matchItems)
        } else {
            fetchNextPage(callback, query)
        }
        // Stops a pull-to-refresh spinner when loadData returns, even while a fetch it started is
        // still running, and drops the reference so a later load does not touch it.
        swipeContainer?.isRefreshing = false
        swipeContainer = null
    }

    /**
     * A refresh clears the list and posts a reload event rather than fetching directly; the reload
     * reaches loadData with loaded false, which starts a fetch.
     */
    override fun onRefreshLayout(swipeContainer: SwipeRefreshLayout) {
        if (canShowList()) {
            this.swipeContainer = swipeContainer
            reset()
            EventBus.getDefault().post(RoutePathEvent(routePath))
        } else {
            swipeContainer.isRefreshing = false
        }
    }

    /**
     * Clicks arriving after the app was backgrounded are ignored until a new page has loaded,
     * because reset has already emptied the rows behind them.
     */
    override fun onItemClick(view: View, matchItem: TaggedValue<*>) {
        if (backgrounded) {
            Log.d(TAG, "item click discarded")
            return
        }
        when (val item = matchItem.value) {
            is Person -> onPersonClicked(view, item)
            is Exhibitor -> onExhibitorClicked(view, item)
            else -> {
            }
        }
        // A tap on the no-match view asks for a reload.
        if (view.id == R.id.grund_ic_no_match) {
            EventBus.getDefault().post(RoutePathEvent(routePath))
        }
    }

    override fun onDestroyPage() {
        super.onDestroyPage()
        cancel()
    }

    /**
     * Setting closed first makes any later fetchNextPage call, including a pending retry, return
     * without work.
     */
    override fun close() {
        closed = true
        exhibitorListDataDelegate.close()
        personListDataDelegate.close()
        coroutineContext.cancel()
        chatManager.getConversationMessages().removeObserver(personChangedObserver)
        chatManager.getMuteStatusLiveData().removeObserver(exhibitorChangedObserver)
    }

    /**
     * Each call cancels the fetch still running, so only the newest request can add rows.
     */
    override fun fetchNextPage(callback: ResultCallback<TaggedValue<*>>?, query: String?) {
        if (closed) return
        // An invalid app device is reported once through an event and not retried; any other error
        // schedules the same request again after 10000 ms in this scope, so close or page
        // destruction also stops the retry.
        val exceptionHandler = CoroutineExceptionHandler { _, e ->
            when (e) {
                is InvalidAppDeviceException -> {
                    Log.e(TAG, "Fetch data failed: invalid app device", e)
                    EventBus.getDefault().post(InvalidAppDeviceEvent())
                }

                else -> {
                    Log.e(TAG, "Error fetching page, retry in 10s", e)
                    launch {
                        delay(10000)
                        fetchNextPage(callback, query)
                    }
                }
            }
        }
        fetchJob?.cancel(CancellationException("New request triggered -> previous jobs are obsolete"))
        fetchJob = launch(Dispatchers.IO + exceptionHandler) {
            // The device is synced before every page request, so its failure goes through the same
            // handler.
            BackendHelper.syncAppDevice()
            val page = BackendHelper.fetchMatchItemsPage(matchConnectionType, pageOffset, 25, query)
            // yield throws if this job was cancelled during the network call, so an obsolete page
            // never reaches processMatchItems.
            yield()
            // Rows and fetchJob are changed only on the main thread, where loadData and reset also
            // use them.
            withContext(Dispatchers.Main) {
                processMatchItems(page, query, callback)
                fetchJob = null
            }
        }
    }

    /**
     * Section headers are looked up by each row's position; for example, a REQUESTED row with
     * position 2 falls under the incoming-read header.
     */
    override fun fillListInfo(info: ListInfo) {
        info.hasMore = hasMore
        val sections = when (matchConnectionType) {
            MatchRemoteDataSource.MatchItemType.RELEVANT -> mapOf(
                0 to R.string.list_section_new_matches,
                emptyItemId to R.string.list_section_all_exhibitor_matches
            )
            MatchRemoteDataSource.MatchItemType.REQUESTED -> mapOf(
                0 to R.string.list_section_chatrequests_incoming_new,
                1 to R.string.list_section_chatrequests_incoming_unread,
                2 to R.string.list_section_chatrequests_incoming_read,
                3 to R.string.list_section_chatrequests_outgoing
            )
            MatchRemoteDataSource.MatchItemType.CONNECTED -> mapOf(
                0 to R.string.list_section_connections_active,
                1 to R.string.list_section_connections_archived
            )
            MatchRemoteDataSource.MatchItemType.CHAT -> mapOf(
                0 to R.string.list_section_chats_active,
                1 to R.string.list_section_chats_archived
            )
        }.map { it.key to CoreUtils.resResolveStringReferences(it.value) }.toMap()
        ListUtils.buildSections(info, matchItems, { sections[it.position] }, SectionMode.FORCE_SECTIONS)
    }

    override fun getSponsorTabBannerPlace(): BannerPlace? {
        if (sponsorTabKey2 == null) {
            sponsorTabKey2 = "${profileRoute}_SponsorTabBar"
        }
        return super.getSponsorTabBannerPlace()
    }

    override fun getBottomBannerPlace(): BannerPlace? {
        if (bottomBannerKey2 == null) {
            bottomBannerKey2 = "${profileRoute}_SponsorSandwichBanner"
        }
        return super.getBottomBannerPlace()
    }

    /**
     * Clears all paging state and cancels a running fetch, so the next loadData starts again at
     * page 0; it does not reload by itself.
     */
    fun reset() {
        pageOffset = 0
        matchItems.clear()
        loaded = false
        hasMore = false
        fetchJob?.cancel()
        sectionOffsets.clear()
        addressBookMatches = null
    }

    private fun createBasicListConfig(): EmptyViewConfig {
        val config = EmptyViewConfig.Content(
            null,
            getEmptyMessage(),
            emptyIconRes
        )
        return EmptyViewConfig(config, config)
    }

    /**
     * A match-ready profile shows every list; a complete profile is enough for CONNECTED lists,
     * and CHAT lists are shown regardless of profile state.
     */
    private fun canShowList(): Boolean {
        return userProfileHelper.isMatchReady()
                || matchConnectionType == MatchRemoteDataSource.MatchItemType.CONNECTED && userProfileHelper.isProfileComplete()
                || matchConnectionType == MatchRemoteDataSource.MatchItemType.CHAT
    }

    /**
     * Runs on the main thread, where matchItems is also read, reset and reordered.
     */
    private suspend fun processMatchItems(h: MatchListResult, s1: String?, g1: ResultCallback<TaggedValue<*>>?) {
        // Rows are appended, so pages build up in order until reset clears them.
        matchItems.addAll(h.matchItems)
        // A relevant filter with an empty page gets an explanatory row with position -13337, a key
        // that fillListInfo does not map.
        if (h.matchItems.isEmpty() && matchConnectionType == MatchRemoteDataSource.MatchItemType.RELEVANT && isRelevantFilter) {
            val s2 = CoreUtils.getString(R.string.empty_list_match_participants)
            matchItems.add(MessageListItem(s2, -13337))
        }
        if (h.hasMore) {
            // For example, a result with pageCount 2 and more pages makes the next fetch ask for
            // page 3.
            pageOffset = h.pageCount + 1
        } else if (isRelevantFilter) {
            // Address book contacts follow only after the last backend page, and the contact query
            // runs here.
            loadAddressBookContacts(s1)
        }
        hasMore = h.hasMore
        sectionOffsets.clear()

        // On the first page of non-relevant lists, the page's bubble count is set from the result.
        if (h.pageCount == 0 && matchConnectionType != MatchRemoteDataSource.MatchItemType.RELEVANT) {
            withContext(Dispatchers.Main) { pageItemBubbler.bubblePageItem(this@MatchItemsListPageItem, h.page) }
        }
        withContext(Dispatchers.Main) { g1?.onResult(matchItems) }

        // Marked loaded only after the callback, and backgrounded is cleared here so clicks work
        // again on the fresh rows.
        loaded = true
        backgrounded = false
    }

    /**
     * Updates the connection status of the first loaded person with the event's target id in
     * place; nothing happens if that person is not loaded.
     */
    private fun updateMatchStatus(event: MatchConnectionRequestSuccessfulEvent) {
        matchItems
            .mapNotNull { it.value as? Person }
            .firstOrNull { it.id == event.targetId }
            ?.setConnectionStatus(event.connectionStatus.name)
    }

    /**
     * Shows nothing without the contacts permission or an activity. Otherwise it stores the search
     * results by id and adds one person row per contact, or a single message row if none match,
     * all in the -1337 section.
     */
    private fun loadAddressBookContacts(query: String?) {
        if (!App.component.getTracker().hasPermission(Manifest.permission.READ_CONTACTS)) {
            Log.i(TAG, "No contact permission: address book contacts are not shown.")
            return
        }
        val activity = currentActivity
        if (activity == null) {
            Log.i(TAG, "Activity is null: address book contacts are not shown.")
            return
        }

        val contacts: List<Contact> = ContactHelper.searchContacts(activity, query)
        addressBookMatches = contacts.map {
            it.id to it
        }.toMap()

        if (contacts.isEmpty()) {
            matchItems.add(MessageListItem(CoreUtils.getString(R.string.empty_list_match_addressbook), -1337))
        }
        for (contact in contacts) {
            // Contact persons are built with synced true, which onPersonClicked uses to offer
            // contact actions instead of opening a chat.
            matchItems.add(PersonListItem(Person().apply {
                realmId = contact.id
                displayName = contact.displayName
                lastName = contact.secondaryName
                organization = contact.company2
                photoUrl = contact.photoUri?.toString()
                synced = true
                buildFullName()
                buildDisplayName()
            }, -1337))
        }
    }

    /**
     * Only persons found in addressBookMatches get the sheet; email and SMS buttons are added only
     * when the contact has addresses or numbers.
     */
    private fun showPersonActions(person: Person) {
        val contact = addressBookMatches?.get(person.getRealmId()) ?: return
        val activity = currentActivity ?: return
        val sheet = BottomSheetBuilder(activity)
            .setTitle(CoreUtils.getString(R.string.chat_options_dialog_title, person.getDisplayName()))

        if (contact.emails.isNotEmpty()) {
            val title = CoreUtils.getString(R.string.chat_options_dialog_email_message, person.getDisplayName())
            sheet.addButton(BottomSheetButton()
                .setIconRes(R.drawable.ic_email)
                .setTextRes(R.string.chat_option_email)
                .setListener { dialog, _ ->
                    dialog.cancel()
                    showChoiceDialog(title, contact.emails) { showEmailError(it) }
                })
        }

        if (contact.phones.isNotEmpty()) {
            val title = CoreUtils.getString(R.string.chat_options_dialog_phone_message, person.getDisplayName())
            sheet.addButton(
                BottomSheetButton()
                    .setIconRes(R.drawable.ic_sms)
                    .setTextRes(R.string.chat_option_sms)
                    .setListener { dialog, _ ->
                        dialog.cancel()
                        showChoiceDialog(title, contact.phones) { dialPhone(it) }
                    })
        }

        sheet.show()
    }

    /**
     * A single entry runs the action at once without a dialog. Otherwise each pair becomes one
     * button labelled with both parts joined by ": ", and the action gets the pair's second part.
     */
    private fun showChoiceDialog(s1: String, list: List<Pair<String, String>>, l: (String) -> Unit) {
        if (list.size == 1) {
            l(list[0].second)
            return
        }
        val activity = currentActivity ?: return
        val builder = BottomSheetBuilder(activity).setTitle(s1)

        for ((s2, s3) in list) {
            val s4 = CoreUtils.joinStrings(": ", s2, s3)
            builder.addButton(BottomSheetButton().setText(s4).setGravity(Gravity.CENTER).setListener { dialog, _ ->
                dialog.cancel()
                l(s3)
            })
        }
        builder.show()
    }

    /**
     * Called for chat message updates with a person id and its messages; the last message in the
     * list is taken as the newest.
     */
    private fun onPersonUpdated(pair: Pair<String, List<ChatMessage>>) {
        val personId = pair.first
        val chatMessages = pair.second
        // if position is not found, reset is needed
        val (position, item) = matchItems.filterIsInstance<PersonListItem>().withIndex().find { (_, value) -> value.value.id == personId } ?: run {
            // A person that is not loaded means the list is out of date, so it is reset and
            // reloaded.
            reset()
            EventBus.getDefault().post(RoutePathEvent(routePath))
            return
        }
        if (position < 0) {
            EventBus.getDefault().post(RoutePathEvent(routePath))
            return
        }
        val latestMessage = chatMessages.last()
        // Without a stored last message, or if the new one is not newer, nothing changes.
        val oldLatestMessage = item.value.getLastMessage() ?: return
        if (latestMessage.sentDate > oldLatestMessage.sentDate) {
            item.value.setLastMessage(latestMessage)
        } else {
            return
        }
        // only update position if the item was not at the top before
        if (position > 0) {
            matchItems.remove(item)
            matchItems.add(0, item)
        }
        EventBus.getDefault().post(RoutePathEvent(routePath))
    }

    /**
     * Handles a mute change by moving the row to section 1 if muted or 0 if not, since
     * true.compareTo(false) is 1.
     */
    private fun onExhibitorUpdated(pair: Pair<String, Boolean>) {
        val exhibitorId = pair.first
        val muted = pair.second
        val pItem = matchItems.filterIsInstance<PersonListItem>().withIndex().find { (_, v) -> v.value.id == exhibitorId }
        if (pItem != null) {
            val item = pItem.value
            item.value.isMuted = muted
            item.position = muted.compareTo(false)
            matchItems.removeAt(pItem.index)
            val lastMessageDate = item.value.lastMessage?.sentDate?.time ?: 0L
            // Finds the first row in the target section whose last message is older than this one;
            // a missing date counts as 0. For example, with section-1 rows dated 100 and 50 and a
            // moved row dated 80, it goes before the row dated 50.
            val oldIndex =
                matchItems.indexOfFirst {
                    val itemMessageDate = (it.value as Person).lastMessage?.sentDate?.time ?: 0L
                    it.position == item.position && itemMessageDate < lastMessageDate
                }
            if (oldIndex < 0) {
                // If no older row is loaded but more pages exist, the row may belong to an
                // unloaded page, so the list is reset instead.
                if (hasMore) {
                    reset()
                } else {
                    // No more pages to load -> insert after the last item of the same section
                    val i = matchItems.indexOfLast { it.position == item.position }
                    // indexOfLast gives -1 when the section has no rows, so the row then goes to
                    // the top.
                    matchItems.add(i + 1, item)
                }
            } else {
                matchItems.add(oldIndex, item)
            }
        } else {
            // An id that is not loaded also resets the list before the reload.
            reset()
        }
        EventBus.getDefault().post(RoutePathEvent(routePath))
    }

    private fun onExhibitorClicked(view: View, exhibitor: Exhibitor) {
        exhibitorCellManager.onClick(view, exhibitor)
    }

    /**
     * Chat lists always open the person's detail page. Elsewhere, address book persons get contact
     * actions and backend matches open a chat.
     */
    private fun onPersonClicked(view: View, person: Person) {
        if (matchConnectionType == MatchRemoteDataSource.MatchItemType.CHAT) {
            App.component.getUserStore()
                .personDetailPageItem()
                .setPersonId(person.getRealmId())
                .build()
                .showPageIn()
            return
        }

        if (person.synced) {
            showPersonActions(person)
        } else {
            personCellManager.openChat(view, person)
            // The first view of an unlinked person is reported to the backend. A parent
            // MatchListsPageItem is told by event, a standalone list lowers its own badge, and
            // enabled stops a second report.
            if (!person.isLinked() && !person.enabled) {
                BackendHelper.markPersonViewed(person.realmId)
                if (parentPage is MatchListsPageItem) {
                    EventBus.getDefault().post(MatchPersonViewedEvent(person.realmId, person.getConnectionStatus()))
                } else {
                    markProfileViewed(person.realmId)
                }
                person.enabled = true
            }
        }
    }

    private fun showEmailError(email: String) {
        CoreUtils.sendEmail(CoreUtils.getString(R.string.chat_email_subject),
            CoreUtils.getString(R.string.chat_email_body), email, false)
    }

    private fun dialPhone(phone: String) {
        CoreUtils.sendSmsWithBody(phone, CoreUtils.getString(R.string.chat_email_body))
    }

    /**
     * Going to the background empties the list and blocks clicks until a new page is loaded.
     */
    @Subscribe
    fun onAppEnteredBackgroundEvent(event: AppEnteredBackgroundEvent) {
        backgrounded = true
        reset()
    }

    /**
     * Replaces the updated person's row in place, keeping its section position; unknown ids are
     * ignored.
     */
    @Subscribe
    fun onMatchPersonUpdatedEvent(event: MatchPersonUpdatedEvent) {
        val i = matchItems.indexOfFirst { (it.value as? Person)?.id == event.profileId }
        if (i == -1) {
            return
        }
        val c = matchItems.removeAt(i)
        matchItems.add(i, PersonListItem(event.matchProfile, c.position))
        EventBus.getDefault().post(RoutePathEvent(routePath))
    }

    /**
     * Depending on list type and action, the person's status is updated in place or the list is
     * reset so it reloads from the backend; a reload event is posted in every case.
     */
    @Subscribe
    fun onPersonConnectionRequestSuccessfulEvent(event: MatchConnectionRequestSuccessfulEvent) {
        when (matchConnectionType) {
            MatchRemoteDataSource.MatchItemType.RELEVANT -> updateMatchStatus(event)
            MatchRemoteDataSource.MatchItemType.REQUESTED -> when (event.action) {
                MatchRemoteDataSource.ConnectionAction.REQUEST -> reset()
                MatchRemoteDataSource.ConnectionAction.ACCEPT,
                MatchRemoteDataSource.ConnectionAction.SUSPEND,
                MatchRemoteDataSource.ConnectionAction.CANCEL -> updateMatchStatus(event)
                else -> {
                }
            }

            MatchRemoteDataSource.MatchItemType.CONNECTED -> when (event.action) {
                MatchRemoteDataSource.ConnectionAction.REQUEST,
                MatchRemoteDataSource.ConnectionAction.CANCEL -> updateMatchStatus(event)
                MatchRemoteDataSource.ConnectionAction.ACCEPT,
                MatchRemoteDataSource.ConnectionAction.SUSPEND -> reset()
                else -> {
                }
            }
            else -> {
            }
        }
        EventBus.getDefault().post(RoutePathEvent(routePath))
    }

    companion object {
        private const val TAG = "MatchItemsListPageItem"
    }
}
