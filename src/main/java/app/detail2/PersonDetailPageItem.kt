/*
 * Builds the detail page for one person from the configured section blocks, pairing the loaded
 * Person entity with data from createSortedPair into mergedPerson and reading most displayed
 * values from that merged view. setPersonId must run before the entity is loaded, and loadEntity
 * must succeed before any method that reads mergedPerson, because that lateinit property is
 * assigned only there. After onCreate, a logged-in user with a match profile gets a coroutine that
 * stores a push token, refreshes the realm, rebuilds the data-dependent blocks and posts an update
 * event. Favorite toggling and share events are redirected to the linked person record when the
 * shown entity is the match profile itself. onDestroyPage cancels that coroutine scope and closes
 * the repository.
 */
package app.detail2

import android.view.Menu
import android.view.View
import android.widget.ImageView
import app.badge.Category
import app.contacts.MatchPersonView
import app.contacts.TextFormatter
import app.detail.DetailPageStickyHeaderConfig
import app.favorites.FavoriteChange
import logging.createLoggingScope
import app.match.event.FavoriteChangedEvent
import app.match.event.MatchPersonUpdatedEvent
import app.match.event.TargetHolder
import app.persistence.Person
import app.persistence.PersonRepository
import app.realm.ContactRecord
import app.realm2.RealmUtils
import app.sections.DescriptionSection
import app.util.findLeafCategories
import app.sections.InfoSection
import app.sections.ItemSection
import app.sections.ItemsSection
import app.sections.LinkSection
import app.sections.MatchConnectionList
import app.sections.MixedListSection
import app.sections.PersonListSection
import app.sections.SectionBlock
import app.sections.SocialMediaSection
import app.sections.TicketSection
import app.sections.TitleHeaderSection
import app.text.StringUtils
import app2.App
import app2.R
import app2.ShareContent
import de.elmenex.messeapp.core.AnalyticsTracker
import de.elmenex.messeapp.core.AppConfig
import de.elmenex.messeapp.core.match.BackendHelper
import de.elmenex.messeapp.core.match.data.MatchConnectionStatus
import de.elmenex.messeapp.core.tools.CoreUtils
import java.util.Date
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import sections.Section
import ui.sections.DetailHeaderItem

class PersonDetailPageItem @Inject constructor() : DetailPageItem<Person>(), CoroutineScope {

    /**
     * Each page instance gets its own scope; coroutineContext delegates to it, so the launch in
     * updateMatchProfile runs here and is stopped by the cancel in onDestroyPage.
     */
    private val scope = createLoggingScope("PersonDetail")

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    companion object

    /**
     * Computed on first access only, by joining the screen path text and entityId, so entityId
     * must already be set by then; a later setPersonId call does not change the cached key.
     */
    private val cacheKey = lazy {
        AnalyticsTracker.ScreenPath.PERSON_DETAILS.toString() + entityId
    }

    override fun getContentLayoutId() = R.drawable.person_detail_icon

    override fun getTitleRes() = R.drawable.person_title_icon

    val cacheKeyValue: String
        get() = cacheKey.value

    /**
     * The registration key is the same string as the cache key, so both follow the lazy rule
     * above.
     */
    override fun getRegistrationKey() = cacheKeyValue

    override fun getEntityClass(): Class<Person> =
        Person::class.java

    override val analyticsPrefix = "person"

    /**
     * Set only through setPersonId; reading it earlier throws because it is lateinit.
     */
    override lateinit var entityId: String

    /**
     * Assigned only when loadEntity succeeds; every method that reads it depends on that having
     * happened first.
     */
    private lateinit var mergedPerson: MatchPersonView;

    /**
     * Read from the config once, when the page is constructed, and returned unchanged by
     * getSectionBlocks.
     */
    private val sections3: Array<SectionBlock> = AppConfig.getInstance().personSections

    /**
     * Built in a field initializer, so defaultRealm and userContentRealm must be usable at
     * construction time; the repository is closed in onDestroyPage.
     */
    private val adapter = PersonRepository.builder()
        .setRealm(defaultRealm)
        .setMetaRealm(userContentRealm)
        .build()

    override fun getSectionBlocks(): Array<SectionBlock> =
        sections3

    /**
     * The sticky header takes the merged company, phone and formatted person name, and shows its
     * logo round with center-crop scaling.
     */
    override fun getDefaultSection(): DetailPageStickyHeaderConfig
        {
            val logoUrl = mergedPerson.company
            val number = mergedPerson.phone
            return DetailPageStickyHeaderConfig(logoUrl, null, null, number, TextFormatter.formatPersonName(mergedPerson), DetailPageStickyHeaderConfig.LogoMode.ROUND, ImageView.ScaleType.CENTER_CROP)
        }

    /**
     * The button opens the chat page labelled with entityId; buildOpenChatSection offers it only
     * when canOpenChat is true.
     */
    private fun createOpenChatButton() = LinkSection.Data(
            CoreUtils.getString(R.string.detail_block_match_open_chat_title),
            CoreUtils.getString(R.string.detail_block_match_open_chat),
            {
                App.component.getUserStore().chatPageItem().setLabel(entityId).build().showCurrentPage()
            }
    )

    /**
     * Chooses which phone goes first: with showSearch on, primary is primaryPhone and important is
     * secondaryPhone; with it off they swap. Example: showSearch on, primaryPhone "A",
     * secondaryPhone blank, extraContact "E" gives primary A, important E, secondary null; with
     * secondaryPhone "B" it gives important B, secondary E.
     */
    private fun createInfoHeader(): InfoSection.Data {
        val primary: String
        var secondary: String? = null;
        var important: String? = null;

        if (AppConfig.getInstance().showSearch) {
            primary = entity.primaryPhone
            important = entity.secondaryPhone
            // A value that the helper does not report as non-blank becomes null, so an empty slot
            // can be taken by the extra contact below.
            if (!StringUtils.isNotBlank(important)) {
                important = null
            }
        } else {
            primary = entity.secondaryPhone;
            important = entity.primaryPhone
            if (!StringUtils.isNotBlank(important)) {
                important = null
            }
        }

        var extraContact: String? = entity.extraContact
        if (!StringUtils.isNotBlank(extraContact)) {
            extraContact = null
        }

        // The extra contact fills the important slot if that is empty, otherwise the secondary one
        if (extraContact != null) {
            if (important == null) {
                important = extraContact
            } else {
                secondary = extraContact
            }
        }

        // The second argument is the negation of showSearch, so it flips together with the phone
        // order chosen above.
        return InfoSection.Data(primary, !AppConfig.getInstance().showSearch, important, secondary)
    }

    private fun createAreaOfResponsibilityHeader() = InfoSection.Data(
            CoreUtils.getString(R.string.detail_block_area_of_responsibility),
            null,
            entity.areaOfResponsibility
    )

    /**
     * Requires the cache flag and match access; the own profile never offers a chat, and other
     * profiles do only when a match profile is attached.
     */
    private fun canOpenChat(): Boolean {
        if (!AppConfig.getInstance().cacheEnabled || !BackendHelper.hasMatchAccess()) {
            return false
        }
        val other = if (mergedPerson.isOwnProfile) null else mergedPerson
        return other?.matchProfile != null
    }

    /**
     * Dispatches on the block's runtime type and returns null for any type not handled here. The
     * contact record is looked up on each call; the ticket branch captures it for saving notes.
     */
    override fun createSectionsForBlock(sectionBlock: SectionBlock.TypedSectionBlock<*>): List<Section>? {
        // Create data for the sections
        val userContent = adapter.contactRecordFor(entity)
        return when (sectionBlock) {
            is TitleHeaderSection -> sectionBlock.buildSections(
                    TitleHeaderSection.TitleHeaderData(
                            mergedPerson.phone,
                            null,
                            mergedPerson.company,
                            DetailHeaderItem.HeaderStyle.ROUND,
                            View.OnClickListener {
                                // The header click goes through this class's toggleFavorite
                                // override, so it can act on the linked person instead of the
                                // entity.
                                toggleFavorite()
                            }
                    )
            )
            is InfoSection -> buildInfoSection(sectionBlock)
            is LinkSection -> buildOpenChatSection(sectionBlock)
            is MatchConnectionList -> {
                // Name, web and email of the other person are passed only when the connection
                // status is CONNECTED; for any other status those four values are null. personId
                // is null on the own profile.
                val hasMutatedContact = mergedPerson.connectionStatus == MatchConnectionStatus.CONNECTED
                val personId = if (mergedPerson.isOwnProfile) null else mergedPerson.matchProfile?.realmId

                sectionBlock.buildSections(
                        MatchConnectionList.Data(
                                this@PersonDetailPageItem.entityId,
                                CoreUtils.getString(R.string.detail_block_match_connection),
                                personId,
                                null,
                                mergedPerson.comment,
                                mergedPerson.connectionStatus,
                                if (hasMutatedContact) mergedPerson.firstName else null,
                                if (hasMutatedContact) mergedPerson.web else null,
                                if (hasMutatedContact) mergedPerson.email else null,
                                if (hasMutatedContact) mergedPerson.lastName else null,
                                analyticsPrefix
                        )
                )
            }
            // The configured address and website blocks of the contact card, and the person's categories.
            is sections.AddressSection -> sectionBlock.buildSections(SocialMediaSection.ContactData(entityId))
            is sections.WebsiteSection -> sectionBlock.buildSections(SocialMediaSection.ContactData(entityId, web = mergedPerson.web))
            is app.sections.CategorySection -> sectionBlock.buildSections(app.sections.CategorySection.Data(entityId,
                    currentActivity?.topicRealm?.findLeafCategories(app.badge.CategoryType.PERSON) ?: emptyList(),
                    app.badge.CategoryType.PERSON, entity.tags.orEmpty().map { it.category }, mergedPerson.phone))
            is SocialMediaSection -> {
                // Each contact value needs a linked person and is shown if the two are not
                // connected, or if the matching hasSame flag holds; for example, connected with
                // the flag false gives null for that value.
                val hasPerson = mergedPerson.hasPerson
                val hasMutatedContact = mergedPerson.connectionStatus == MatchConnectionStatus.CONNECTED
                val person = mergedPerson.person
                sectionBlock.buildSections(SocialMediaSection.ContactData(
                        this@PersonDetailPageItem.entityId,
                        null,
                        null,
                        (if (hasPerson && (!hasMutatedContact || mergedPerson.hasSameFirstName)) person?.phone else null),
                        mergedPerson.country,
                        (if (hasPerson && (!hasMutatedContact || mergedPerson.hasSameEmail)) person?.email else null),
                        (if (hasPerson && (!hasMutatedContact || mergedPerson.hasSameLastName)) person?.website else null),
                        null,
                        analyticsPrefix
                ))
            }
            is ItemsSection -> {
                // Interests are the categories of the merged connections, ordered by short name
                // through SortKeyComparator.
                sectionBlock.buildSections(
                        ItemsSection.ItemsData(
                                this@PersonDetailPageItem.entityId,
                                CoreUtils.getString(R.string.detail_block_list_interests),
                                mergedPerson.connections.map { categoryConnection -> categoryConnection.category }.sortedWith(SortKeyComparator())
                        )
                )
            }
            is ItemSection -> {
                // A null list of linked persons becomes an empty list, so the section always
                // receives a list.
                sectionBlock.buildSections(
                        ItemSection.ItemSectionData(
                                CoreUtils.getString(R.string.detail_block_connected_colleagues),
                                mergedPerson.linkedPersons ?: emptyList()
                        )
                )
            }
            is DescriptionSection -> sectionBlock.buildSections(
                    DescriptionSection.ExhibitorDescriptionWrapper(
                            mergedPerson.description,
                            null,
                            CoreUtils.getString(R.string.detail_block_description),
                            mergedPerson.phone
                    )
            )
            is PersonListSection -> sectionBlock.buildSections(
                    PersonListSection.PersonDataWrapper(
                            this@PersonDetailPageItem.entityId,
                            mergedPerson.phone,
                            mergedPerson.linkedItems ?: emptyList()
                    )
            )
            is TicketSection -> sectionBlock.buildSections(
                    TicketSection.TicketSectionData(
                            this@PersonDetailPageItem.entityId,
                            userContent.notes,
                            analyticsPrefix,
                            { note ->
                                userContentRealm.executeTransaction { _ ->
                                    userContent.noteTimestamp = Date().time
                                    // The timestamp and the note are written in the same
                                    // transaction, so both values are committed together.
                                    userContent.notes = note
                                }
                            }
                    )
            )
            else -> null
        }
    }

    /**
     * An empty list means the block was handled but shows nothing; null is returned for info types
     * this page does not build. The INFO header is hidden whenever hasActiveSection() is true.
     */
    private fun buildInfoSection(section: InfoSection): List<Section>? = when (section.type) {
        InfoSection.SectionType.INFO -> {
            if (hasActiveSection()) emptyList() else section.buildSections(createInfoHeader())
        }
        InfoSection.SectionType.AREA_OF_RESPONSIBILITY -> section.buildSections(createAreaOfResponsibilityHeader())
        else -> null
    }

    /**
     * The open-chat link yields an empty list when chat is not allowed and null for other link
     * types.
     */
    private fun buildOpenChatSection(section: LinkSection): List<Section>? = when (section.type) {
        LinkSection.LinkType.OPEN_CHAT -> {
            if (canOpenChat()) section.buildSections(createOpenChatButton()) else emptyList()
        }
        else -> null
    }

    /**
     * Identity comparison: only when the entity is the very match profile instance does the
     * favorite state come from the linked person's user content. It only switches the title and
     * icon to the active state; otherwise what super set stays.
     */
    override fun prepareEditMenuItems(menu: Menu, userContent: ContactRecord) {
        super.prepareEditMenuItems(menu, userContent)
        val featureMenuItem = menu.findItem(R.id.menu_favorite)
        val shareItem = menu.findItem(R.id.menu_favorite_icon)
        if (entity === mergedPerson.matchProfile) {
            mergedPerson.person?.let { person ->
                val featureContent = RealmUtils.findUserContentOf(userContentRealm, person, true)
                if (featureContent.isFavorite) {
                    featureMenuItem.setTitle(R.string.remove_from_favorites)
                    shareItem.setIcon(R.drawable.ic_favorite_active)
                }
            }
        }
    }

    /**
     * For a match profile with a linked person, the favorite is stored on that person's user
     * content: the change records the current time and current favorite flag, is applied in a
     * transaction, is announced on the event bus, and a sync is scheduled. The return skips super,
     * which handles every other case.
     */
    override fun toggleFavorite() {
        if (entity === mergedPerson.matchProfile) {
            mergedPerson.person?.let {
                val userContent = RealmUtils.findUserContentOf(userContentRealm, it, true)
                val change = FavoriteChange(Date().time, userContent.isFavorite)
                userContentRealm.executeTransaction {
                    userContent.applyFavoriteChange(change)
                }

                EventBus.getDefault().post(FavoriteChangedEvent())

                App.component.getFavorites().scheduleSync()
                return
            }
        }
        super.toggleFavorite()
    }

    @Subscribe
    fun onShareButtonClickedEvent(event: TargetHolder) {
        // The event is handled only if its target is the same instance as the match profile or the
        // linked person.
        if (event.target !== mergedPerson.matchProfile && event.target !== mergedPerson.person) {
            // we are no target of the event
            return
        }
        // The phone value fills the "#personname" placeholder in subject and text; null becomes an
        // empty string so the replacement still works.
        val personName: String = mergedPerson.phone ?: ""
        val subjectTemplate = CoreUtils.getString(R.string.recommend_default_subject_person)
        val subject = subjectTemplate.replace("#personname", personName)
        val message = CoreUtils.getString(R.string.recommend_default_text_person)
        val text = message.replace("#personname", personName)
        val shareContent = ShareContent()
        shareContent.subject = subject
        shareContent.text = text
        shareContent.share()
        // The tracked content id is "person_" followed by the entity's realm id, e.g. "person_42"
        // for realm id 42.
        AnalyticsTracker.getInstance().trackContentSelection(
                AnalyticsTracker.AnalyticsEvent.SOCIAL_MEDIA_POST,
                "person",
                "person_" + entity.realmId
        )
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        // The share item is prepared always; the edit, contact and note items only when user
        // content exists for this page.
        prepareShareMenuItem(menu)

        getUserContent()?.also { userContent ->
            prepareEditMenuItems(menu, userContent)
            prepareContactMenuItem(menu, userContent)
            prepareNoteMenuItem(menu, userContent)
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Runs after super.onCreate and reads mergedPerson, so the entity must have been loaded
        // successfully by then.
        updateMatchProfile()
    }

    override fun onDestroyPage() {
        // The scope is cancelled first so a running update does not touch the page while the base
        // class tears it down; the repository is closed last.
        scope.cancel()
        super.onDestroyPage()
        adapter.close()
    }

    fun setPersonId(personId: String) {
        entityId = personId
    }

    override fun loadEntity(): Boolean {
        val success = super.loadEntity()
        if(success) {
            // mergedPerson stays unset on failure, so callers must not read it when this returns
            // false.
            mergedPerson = entity.createSortedPair()
        }
        return success
    }

    private fun updateMatchProfile() {
        // Without a login nothing is stored or refreshed, and the page keeps the data it loaded.
        if(!BackendHelper.isLoggedIn())
            return

        mergedPerson.matchProfile?.let { matchProfile ->
            launch {
                BackendHelper.storePushToken(matchProfile.realmId)

                // Update the data:
                defaultRealm.refresh()

                // Collects the positions of blocks whose content depends on the refreshed data;
                // info blocks count only for the INFO and AREA_OF_RESPONSIBILITY types. Example:
                // blocks [TitleHeader, Link, Info(INFO)] give indices [0, 2].
                val indicesToUpdate = getSectionBlocks()
                        .mapIndexed { index, block -> index to block }
                        .filter {
                            return@filter (it.second is TitleHeaderSection ||
                                    it.second is SocialMediaSection ||
                                    it.second is MatchConnectionList ||
                                    it.second is ItemSection ||
                                    it.second is MixedListSection ||
                                    it.second is DescriptionSection ||
                                    it.second is InfoSection && listOf(InfoSection.SectionType.INFO, InfoSection.SectionType.AREA_OF_RESPONSIBILITY).contains((it.second as InfoSection).type)
                                    )
                        }
                        .map { it.first }
                        .toIntArray()

                recreateBlockSections(*indicesToUpdate)

                // The copy detached from the realm is what subscribers receive with the event,
                // together with the profile's realm id.
                val copy = defaultRealm.copyFromRealm(matchProfile)
                EventBus.getDefault().post(MatchPersonUpdatedEvent(matchProfile.realmId, copy))
            }
        }

    }

    /**
     * compareValues puts a null short name before any non-null one, so sorting never fails on
     * missing names.
     */
    private class SortKeyComparator : Comparator<Category> {
        override fun compare(a: Category, b: Category): Int {
            return compareValues(a.shortName, b.shortName)
        }
    }

}
