/*
 * Base for a detail page that loads one entity from a Realm by its realmId, builds its sections
 * from it, and runs an options menu for share, favorite, note, planner, calendar and contact
 * actions. The user's own state for that entity lives in a ContactRecord in a second realm:
 * favorite flag, notes, calendar event id and contact lookup key. Menu preparation and actions
 * read this record through getUserContent and write it back only inside userContentRealm
 * transactions. EventBus handlers for calendar, contact, favorite and schedule events update the
 * record and invalidate the menu. Calendar and contact actions first check permissions, and when
 * one is missing they continue in onPermissionsResult.
 */
package app.detail2

import android.Manifest
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.CalendarContract
import android.provider.ContactsContract
import android.util.Log
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import app.content.ActionModeCallback
import app.contacts.CalendarEventInfo
import app.contacts.ContactHelper
import app.contacts.ContactInfo
import app.detail.ConfigException
import app.detail.DetailPageStickyHeaderConfig
import app.detail4.DetailPageFragment
import app.match.event.DatePayload
import app.match.event.FavoriteChangedEvent
import app.match.event.SourceHolder
import app.match.event.TargetHolder
import app.match.event.TargetMessageHolder
import app.model.Entity
import app.favorites.FavoriteChange
import permissions.PermissionCallback
import app.realm.ContactRecord
import app.realm2.RealmUtils
import app.request.RequestCode
import app.sections.NotesSection
import app.sections.PlannerSection
import app.sections.SectionBlock
import app.sections.TitleHeaderSection
import app2.App
import app2.R
import de.elmenex.messeapp.core.AnalyticsTracker
import de.elmenex.messeapp.core.AnalyticsTracker.AnalyticsEvent
import de.elmenex.messeapp.core.AppConfig
import de.elmenex.messeapp.core.activities.BaseActivity
import de.elmenex.messeapp.core.tools.CoreUtils
import io.realm.Realm
import io.realm.RealmModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import sections.Section
import java.util.Date

/**
 * Base for detail pages whose entity type is both RealmModel and Entity. Both realms are obtained at
 * construction and closed in onDestroyPage.
 */
@Suppress("JoinDeclarationAndAssignment")
abstract class DetailPageItem<T> : SectionedPageItem(), ActionModeCallback, PermissionCallback where T : RealmModel, T : Entity {
    companion object {}

    /**
     * Set only by a successful loadEntity. Anything that reads it before then throws
     * UninitializedPropertyAccessException, including section building, getUserContent and the
     * analytics helpers.
     */
    lateinit var entity: T

    /**
     * The entity itself is queried from defaultRealm. Every write to the user's record happens in
     * transactions on userContentRealm.
     */
    protected val defaultRealm: Realm = App.component.getEvents()
    protected val userContentRealm: Realm = App.component.getFavoriteIds()

    abstract var entityId: String

    abstract val analyticsPrefix: String

    protected abstract fun getEntityClass(): Class<T>

    /**
     * loadEntity matches this value against the "realmId" field. By default it is entityId, and
     * subclasses may supply another key.
     */
    protected open val realmIdField: String get() = entityId

    abstract fun getTitleRes(): Int

    abstract fun getContentLayoutId(): Int

    /**
     * True when any section block is a visible TitleHeaderSection. getSectionIfActive uses it to
     * decide whether to return a sticky header config.
     */
    fun hasActiveSection() = getSectionBlocks().any { it is TitleHeaderSection && it.visible }

    override fun createSectionsFromList(sectionBlock: SectionBlock.Branding) = sectionBlock.buildSections(SectionBlock.Branding.Data(entity))

    override fun buildFragment() = DetailPageFragment<T>()

    init {
        // Subscribing in init means events can arrive as soon as the page exists. Handlers that
        // call getUserContent read entity, so they depend on loadEntity having succeeded.
        // onDestroyPage must unregister, or the bus keeps delivering to this page.
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Unregisters, so a cancelled request does not leave this page registered.
     */
    override fun onPermissionRequestCancelled() = App.component.getTracker().removeCallback(this)

    // The user content lookup throws IllegalArgumentException when it cannot be resolved
    protected fun getUserContent(): ContactRecord? = try {
        // Callers treat a null result as "nothing to do" and return early.
        RealmUtils.findUserContentOf(userContentRealm, entity, true)
    } catch (e: IllegalArgumentException) {
        null
    }

    open fun isContactInContacts(): Boolean {
        // hasContact may also clear a lookup key that no longer resolves, so this check can write
        // to the realm.
        val existingContact = getUserContent() ?: return false
        return hasContact(existingContact)
    }

    /**
     * The item is visible when showWelcome is false. The title switches to "show" when the stored
     * event still exists. Otherwise, if calendar read permission is granted, the stored id is
     * reset to 0, the value hasCalendarEvent treats as "no event".
     */
    protected fun prepareCalendarMenuItem(menu: Menu, userContent: ContactRecord) {
        menu.findItem(R.id.calendarMenuItem).isVisible = !AppConfig.getInstance().showWelcome

        if (hasCalendarEvent(userContent)) {
            menu.findItem(R.id.calendarMenuItem).setTitle(R.string.showCalendarEvent)
        } else if (App.component.getTracker().hasPermission(Manifest.permission.READ_CALENDAR) && !hasCalendarEvent(userContent)) {
            userContentRealm.executeTransaction { getUserContent()?.calendarEventId = 0 }
        }
    }

    /**
     * Mirrors the calendar item. The lookup key is cleared to an empty string only when contact
     * read permission is granted.
     */
    protected fun prepareContactMenuItem(menu: Menu, userContent: ContactRecord) {
        menu.findItem(R.id.contactMenuItem).isVisible = !AppConfig.getInstance().showOfflineMenu

        if (hasContact(userContent)) {
            menu.findItem(R.id.contactMenuItem).setTitle(R.string.showContact)
        } else if (App.component.getTracker().hasPermission(Manifest.permission.READ_CONTACTS)) {
            userContentRealm.executeTransaction { getUserContent()?.contactLookupKey = "" }
        }
    }

    /**
     * Only a favorite record changes the inflated title and icon. A non-favorite keeps the menu
     * resource defaults.
     */
    protected open fun prepareEditMenuItems(menu: Menu, userContent: ContactRecord) {
        menu.findItem(R.id.favoriteMenuItem).isVisible = !AppConfig.getInstance().showMap
        menu.findItem(R.id.favoriteIconMenuItem).isVisible = !AppConfig.getInstance().showMap

        if (userContent.isFavorite) {
            menu.findItem(R.id.favoriteMenuItem).setTitle(R.string.removeFavorite)
            menu.findItem(R.id.favoriteIconMenuItem).setIcon(R.drawable.favorite_active_icon)
        }
    }

    protected fun prepareNoteMenuItem(menu: Menu, userContent: ContactRecord) {
        menu.findItem(R.id.noteMenuItem).isVisible = AppConfig.getInstance().showStartupHint

        // A non-blank note turns the item into "edit note".
        if (!CoreUtils.isBlank(userContent.notes)) {
            menu.findItem(R.id.noteMenuItem).setTitle(R.string.editNote)
        }
    }

    protected fun prepareCalendarAndShareMenuItems(menu: Menu, userContent: ContactRecord) {
        // Both planner items are shown unless the configured visibility is NONE. The icon item
        // gets the active drawable when the record is scheduled.
        menu.findItem(R.id.plannerMenuItem).isVisible = AppConfig.getInstance().visibility != AppConfig.Visibility.NONE
        menu.findItem(R.id.plannerIconMenuItem).isVisible = AppConfig.getInstance().visibility != AppConfig.Visibility.NONE

        if (userContent.isScheduled) {
            menu.findItem(R.id.plannerIconMenuItem).setIcon(R.drawable.planner_active_icon)
        }
    }

    protected fun prepareShareMenuItem(menu: Menu) {
        menu.findItem(R.id.shareMenuItem).isVisible = AppConfig.getInstance().showHeader
    }

    /**
     * Share is handled before the activity check by posting a TargetHolder with the entity. Every
     * other known item needs currentActivity and is reported as consumed (true) even when there is
     * none. Unknown ids return false so other handlers can take them.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.shareMenuItem) {
            EventBus.getDefault().post(TargetHolder(entity))
            return true
        }

        val activity = currentActivity ?: return true

        if (item.itemId == R.id.favoriteMenuItem || item.itemId == R.id.favoriteIconMenuItem) {
            toggleFavorite()
            return true
        } else if (item.itemId == R.id.noteMenuItem) {
            // The keyboard task needs the page fragment found by fragmentTag. If that fragment is
            // missing, the click is logged and consumed without scrolling.
            val task = ShowKeyboardTask(activity.supportFragmentManager.findFragmentByTag(fragmentTag) as DetailPageFragment<*>? ?: run {
                Log.e("DetailPageItem", "cannot find detail page fragment")
                return true
            }
            , activity)

            // Flattens every configured section list, in order, into one list so the index is a
            // position across all sections. For example, groups [[A, B], [Notes]] give index 2. A
            // missing NotesSection gives -1, and nothing scrolls.
            val index = configuredSections.values.fold(mutableListOf<Section>()) { result, section ->
                result.addAll(section)
                result
            }.indexOfFirst { it is NotesSection }
            if (index >= 0) {
                scrollTo(index, task)
            }

            return true
        } else if (item.itemId == R.id.calendarMenuItem) {
            requestCalendarPermission()

            return true
        } else if (item.itemId == R.id.contactMenuItem) {
            requestContactPermission()

            return true
        } else if (item.itemId == R.id.plannerMenuItem || item.itemId == R.id.plannerIconMenuItem) {
            // Without a user record the click is consumed silently. The request carries the
            // record's contentId. Its action scrolls to the first PlannerSection only when
            // scheduledTopicDays is not empty, using the same flattening as the note item.
            val existingContact = getUserContent() ?: return true
            val showEventDialogRequest = App.component.requestFactory().newRequest()
                    .withIds(setOf(existingContact.contentId))
                    .setCancelable(true)
                    .setAction {
                        if (existingContact.scheduledTopicDays.isNotEmpty()) {
                            val index = configuredSections.values.fold(mutableListOf<Section>()) { result, section ->
                                result.addAll(section)
                                result
                            }.indexOfFirst { it is PlannerSection }
                            if (index >= 0) {
                                scrollTo(index)
                            }
                        }
                    }.build()

            showEventDialogRequest.showRequest()

            return true
        }

        return false
    }

    /**
     * The analytics event is chosen from the state before the toggle, so a current favorite logs
     * FAVORITE_REMOVE. The change records the current time and the old flag and is applied in a
     * transaction. After that, a FavoriteChangedEvent makes every registered page refresh its
     * menu, and a favorites sync is scheduled.
     */
    protected open fun toggleFavorite() {
        val existingContact = getUserContent() ?: return

        logFavoriteToggle(existingContact.isFavorite)

        val change = FavoriteChange(Date().time, existingContact.isFavorite)
        userContentRealm.executeTransaction { existingContact.applyFavoriteChange(change) }
        EventBus.getDefault().post(FavoriteChangedEvent())
        App.component.getFavorites().scheduleSync()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first keeps repeated calls from stacking duplicate items.
        menu.clear()
        inflater.inflate(R.menu.detail_menu, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Every item starts hidden. Items appear only if an override turns them back on, for
        // example through the prepare helpers above.
        for (i: Int in 0 until menu.size()) {
            menu.getItem(i).isVisible = false
        }
    }

    override fun onPermissionsResult(grantedPermissions: Set<String>, deniedPermissions: Set<String>) {
        // The callback is removed before acting, so one request result is handled once. Calendar
        // and contact grants are checked independently, so both flows run if both permissions
        // arrive together.
        App.component.getTracker().removeCallback(this)

        if (grantedPermissions.contains(Manifest.permission.READ_CALENDAR)) {
            openCalendarOrPrompt()
        }
        if (grantedPermissions.contains(Manifest.permission.READ_CONTACTS)) {
            addContactOrPrompt()
        }
    }

    private fun requestCalendarPermission() {
        val permissionChecker = App.component.getTracker()
        // With the permission already granted, the flow continues directly. Otherwise the callback
        // is added before the request so the result reaches onPermissionsResult.
        if (permissionChecker.hasPermission(Manifest.permission.READ_CALENDAR)) {
            openCalendarOrPrompt()
        } else {
            permissionChecker.addCallback(this)
            permissionChecker.requestPermissions(Manifest.permission.READ_CALENDAR)
        }
    }

    open fun requestContactPermission() {
        val permissionChecker = App.component.getTracker()
        if (permissionChecker.hasPermission(Manifest.permission.READ_CONTACTS)) {
            addContactOrPrompt()
        } else {
            permissionChecker.addCallback(this)
            permissionChecker.requestPermissions(Manifest.permission.READ_CONTACTS)
        }
    }

    private fun openCalendarOrPrompt() {
        val existingContact = getUserContent()
        // A positive stored event id opens that event. A missing record or an id of 0 starts
        // creating a new event instead.
        if (existingContact != null && existingContact.calendarEventId > 0) {
            openCalendarEvent(existingContact)
        } else {
            addCalendarEvent()
        }
    }

    private fun addContactOrPrompt() {
        val existingContact = getUserContent()
        // A non-blank lookup key opens the linked contact. Otherwise a new contact insert is
        // started.
        if (existingContact != null && !CoreUtils.isBlank(existingContact.contactLookupKey)) {
            openContact(existingContact)
        } else {
            addContact()
        }
    }

    private fun openContact(existingContact: ContactRecord) {
        if (hasContact(existingContact)) {
            val intent = Intent(Intent.ACTION_VIEW)
            // Builds the contact URI from the encoded lookup key appended to
            // ContactsContract.Contacts.CONTENT_URI.
            intent.data = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, Uri.encode(existingContact.contactLookupKey))
            App.component.getLegacyConfig()!!.startActivityForResult(intent, RequestCode.ADD_CONTACT_REQUEST_CODE.code)
        } else {
            CoreUtils.showToastResource(R.string.contactNotFound)
        }
    }

    private fun openCalendarEvent(existingContact: ContactRecord) {
        if (hasCalendarEvent(existingContact)) {
            val intent = Intent(Intent.ACTION_VIEW)
            val uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, existingContact.calendarEventId)
            intent.data = uri
            App.component.getLegacyConfig()!!.startActivityForResult(intent, RequestCode.CALENDAR_REQUEST_CODE.code)
        } else {
            // The stale id is reset to 0 so later menu preparation and openCalendarOrPrompt treat
            // the record as having no event.
            userContentRealm.executeTransaction { existingContact.calendarEventId = 0 }
            CoreUtils.showToastResource(R.string.calendarEventNotFound)
        }
    }

    /**
     * A null or empty key returns false at once. Otherwise the contact provider is queried for the
     * _ID column only, and any first row means the contact exists. With no current activity it
     * returns false without touching the key. When the query finds no row, the key is cleared so
     * later calls stop at the empty check.
     */
    open fun hasContact(userContent: ContactRecord): Boolean {
        val lookupKey = userContent.contactLookupKey
        if (lookupKey == null || lookupKey.isEmpty()) {
            return false
        }

        val uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, Uri.encode(lookupKey))
        val PROJECTION = arrayOf(ContactsContract.Contacts._ID)

        val activity = App.component.getCurrentActivity() ?: return false
        activity.contentResolver.query(uri, PROJECTION, null, null, null).use {
            if (it != null && it.moveToFirst()) {
                return true
            }
        }

        userContentRealm.executeTransaction { userContent.contactLookupKey = "" }

        return false
    }

    private fun hasCalendarEvent(existingContact: ContactRecord): Boolean {
        val eventId = existingContact.calendarEventId
        // An id of 0 means no linked event. Any other id counts only if findEvent still returns an
        // event for it.
        if (eventId == 0L) {
            return false
        }
        val event = App.component.getAccountSettings().findEvent(eventId)
        return event != null
    }

    private fun logContactAdd() {
        AnalyticsTracker.getInstance().trackContentSelection(AnalyticsEvent.CONTACT_ADD, analyticsPrefix + "Details_optionButtonContact", analyticsPrefix + "_" + entity.id)
    }

    private fun logFavoriteToggle(isFavorite: Boolean) {
        // Receives the flag from before the toggle: true logs a removal, false logs an addition.
        AnalyticsTracker.getInstance().trackContentSelection(if(isFavorite) { AnalyticsEvent.FAVORITE_REMOVE } else { AnalyticsEvent.FAVORITE_ADD }, analyticsPrefix + "Details_optionButtonFavorite", analyticsPrefix + "_" + entity.id)
    }

    protected fun logCalendarAdd() {
        AnalyticsTracker.getInstance().trackContentSelection(AnalyticsEvent.CALENDAR_DATE_ADD, analyticsPrefix + "Details_optionButtonEvent", analyticsPrefix + "_" + entity.id)
    }

    override fun onDestroyPage() {
        // After the realms are closed, records obtained from them can no longer be used.
        // Unregistering first stops handlers from running against closed realms.
        super.onDestroyPage()
        EventBus.getDefault().unregister(this)
        defaultRealm.close()
        userContentRealm.close()
    }

    @Subscribe
    @Suppress("UNUSED_PARAMETER")
    open fun onCalendarStatusChangedEvent(unused: SourceHolder?) {
        val existingContact = getUserContent() ?: return
        val calendarEventQuery = App.component.getAccountSettings()
        val oldId = existingContact.calendarEventId
        if (oldId > 0) {
            val existingEvent = calendarEventQuery.findEvent(oldId)
            if (existingEvent == null) {
                userContentRealm.executeTransaction { existingContact.calendarEventId = 0 }
                currentActivity?.invalidateOptionsMenu()
                return
            }
        }

        val maxId = calendarEventQuery.findMaxId()
        val oldMaxId = CoreUtils.getPreferences().getLong("lastCalendarEventId", 0)
        if (maxId > oldMaxId) {
            CoreUtils.getPreferences().edit().putLong("lastCalendarEventId", maxId).apply()
            userContentRealm.executeTransaction { existingContact.calendarEventId = maxId }
            currentActivity?.invalidateOptionsMenu()
        }
    }

    @Subscribe
    open fun onContactDataChangedEvent(event: TargetMessageHolder) {
        val existingContact = getUserContent() ?: return
        if (event.message == null) {
            if (!isContactInContacts()) {
                userContentRealm.executeTransaction { existingContact.contactLookupKey = "" }
                currentActivity?.invalidateOptionsMenu()
            }
        } else {
            userContentRealm.executeTransaction { existingContact.contactLookupKey = event.message!! }
            currentActivity?.invalidateOptionsMenu()
        }
    }

    @Subscribe
    @Suppress("UNUSED_PARAMETER")
    open fun onFavoriteStatusChangedEvent(result: FavoriteChangedEvent?) {
        currentActivity?.invalidateOptionsMenu()
    }

    @Subscribe
    @Suppress("UNUSED_PARAMETER")
    open fun onScheduledStatusChangedEvent(result: DatePayload?) {
        currentActivity?.invalidateOptionsMenu()
    }

    /**
     * Takes the first object of the entity class whose realmId equals realmIdField. On false,
     * entity stays unset.
     */
    open fun loadEntity(): Boolean {
        val result = defaultRealm.where(getEntityClass()).equalTo("realmId", realmIdField).findFirst()
        if (result == null) {
            return false
        } else {
            entity = result
            return true
        }
    }

    fun getSectionIfActive(): DetailPageStickyHeaderConfig? {
        return if (hasActiveSection()) {
            getDefaultSection()
        } else {
            null
        }
    }

    /**
     * A null default makes getSectionIfActive return null even when a title header is visible.
     */
    protected open fun getDefaultSection(): DetailPageStickyHeaderConfig? {
        return null
    }

    /**
     * A null default makes addContact return without starting anything.
     */
    protected open fun getContactData(): ContactInfo? {
        return null
    }

    /**
     * A null default makes addCalendarEvent return before writing preferences or starting an
     * insert.
     */
    protected open fun getCalendarEventData(): CalendarEventInfo? {
        return null
    }

    private fun addContact() {
        // Needs both contact data and the page fragment. The insert is started for a result with
        // the add-contact request code, and it is logged only after it has been started.
        val contactInfo = getContactData() ?: return

        val fragment = currentActivity?.supportFragmentManager?.findFragmentByTag(fragmentTag) ?: return
        ContactHelper.startInsertContact(fragment, contactInfo, RequestCode.ADD_CONTACT_REQUEST_CODE.code)

        logContactAdd()
    }

    protected open fun addCalendarEvent() {
        val eventInfo = getCalendarEventData() ?: return

        val title = eventInfo.title
        val standBindings = eventInfo.standBindings

        // Saves the current highest event id before the insert screen opens, so
        // onCalendarStatusChangedEvent can recognise a higher id as the event the user just
        // created.
        val lastEventId = App.component.getAccountSettings().findMaxId()
        CoreUtils.getPreferences().edit().putLong("lastCalendarEventId", lastEventId).apply()

        val intent = Intent(Intent.ACTION_INSERT)
        intent.data = CalendarContract.Events.CONTENT_URI

        try {
            intent.putExtra(CalendarContract.Events.TITLE, title)
        } catch (ignored: ConfigException) {
        }

        // Begin and end are both set to the current time. The location is the stand bindings
        // joined with ", ".
        val startDate = Date()
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startDate.time)
        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, startDate.time)
        intent.putExtra(CalendarContract.Events.EVENT_LOCATION, CoreUtils.joinWithSeparator(", ", standBindings))

        val activity = App.component.getCurrentActivity()
        val fragment = activity?.supportFragmentManager?.findFragmentByTag(fragmentTag)

        // Without the page fragment no insert starts and nothing is logged, but the saved highest
        // id has already been updated.
        if (fragment != null) {
            fragment.startActivityForResult(intent, RequestCode.CALENDAR_REQUEST_CODE.code)

            logCalendarAdd()
        }
    }

    /**
     * Passed as a plain function, for example to scrollTo. Each call posts the focus step to the
     * main looper, so it runs after the work already queued there.
     */
    private class ShowKeyboardTask constructor(private val fragment: DetailPageFragment<*>, private val activity: BaseActivity) : () -> Unit {
        override fun invoke() {
            Handler(Looper.getMainLooper()).post({
                focusAndShowKeyboard(fragment, activity)
            })
        }

        companion object {
            private fun focusAndShowKeyboard(fragment: DetailPageFragment<*>, activity: BaseActivity) {
                // A detached fragment has no view. In that case the error is logged and the
                // keyboard is not shown.
                val view = fragment.view ?: run {
                    Log.e("DetailPageItem", "cannot find detail page fragment view")
                    return
                }
                val text = view.findViewById<EditText>(R.id.editTextNotes)
                // The notes field is found in the fragment view and given focus, then the input
                // method manager is asked to show the soft keyboard for it. Both calls are
                // null-safe.
                val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                text?.requestFocus()
                inputMethodManager?.showSoftInput(text, 0)
            }
        }
    }
}
